package com.zentazo.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.zentazo.android.R;

import java.util.List;

/**
 * This is an adapter class which handles pagination callbacks.
 * <p/>
 * <p>This adapter can be used f.e. in a {@link android.support.v7.widget.RecyclerView} to implement endless scrolling
 * to display items, f.e. in a {@link android.support.v7.widget.StaggeredGridLayoutManager}.</p>
 */
public abstract class PaginationRecyclerAdapter<E> extends BaseRecyclerAdapter<E, BaseRecyclerAdapter.ViewHolderBinder> {

    /**
     * Any view type other than EMPTY (1001) and LOADING (1002) goes to onCreateTypeViewHolder, so
     * subclass view types must not use those two values.
     */
    protected static final int ITEM_VIEW_TYPE_EMPTY = 1001;
    protected static final int ITEM_VIEW_TYPE_LOADING = 1002;
    protected static final int ITEM_VIEW_TYPE_UNKNOWN = 1000;
    protected static final int ITEM_VIEW_TYPE_DEFAULT = 0;
    /**
     * A load is requested once lastVisible + mThreshold > itemCount. With 2 and 20 rows, only
     * position 19 (the last row) qualifies, because 18 + 2 = 20 is not greater than 20.
     */
    protected int mThreshold = 2;
    protected Callback mCallback = null;
    protected ScrollListener mScrollListener = null;
    protected boolean showLoading = false;
    protected boolean showEmptyPlaceholder = false;
    protected boolean isLoading = false;
    protected boolean isLoadedAllItems = false;

    /**
     * Constructor
     *
     * @param context the context
     * @param data    the data list
     */
    public PaginationRecyclerAdapter(@NonNull Context context, @Nullable List<E> data) {
        super(context, data);
    }

    /**
     * Counts data items only, without the loading or empty placeholder rows that getItemCount may
     * add.
     */
    public int getActualItemCount() {
        return mData.size();
    }

    /**
     * Clears all items located in data list. If data is currently being loaded, the loading state is reset first.
     */
    @Override
    public void clear() {
        // Leaving loading first has to happen while mData still holds items, because setLoading
        // only notifies removal of the loading row when the data count is above zero.
        if (isLoading) {
            setLoading(false);
        }
        int oldCount = mData.size();
        mData.clear();
        setLoadedAllItems(false); // TODO: is this OK here?
        // Row 0 is rebound as the empty placeholder instead of being removed, since the
        // placeholder takes that position once the data is empty.
        if (showEmptyPlaceholder) {
            notifyItemRangeRemoved(1, oldCount - 1);
            notifyItemChanged(0);
        } else {
            notifyItemRangeRemoved(0, oldCount);
        }
    }

    @Override
    public void add(E data) {
        int oldCount = mData.size();

        addInternal(data);
        // With existing items while loading, the row at oldCount is the loading row; it is rebound
        // as the new item.
        if (oldCount > 0 && isLoading && showLoading) {
            notifyItemChanged(oldCount);        // change Loading to an item
            notifyItemInserted(oldCount + 1);   // add Loading to new last position
        } else if (oldCount > 0 || !showEmptyPlaceholder) {
            notifyItemInserted(oldCount);
        } else {
            // With no prior items, row 0, which held the empty placeholder, is rebound as the
            // first item.
            notifyItemChanged(0);
        }
    }

    @Override
    public void add(@Nullable List<E> data) {
        // null check
        if (data == null) {
            return;
        }
        int oldCount = mData.size();

        addInternal(data);

        if (oldCount > 0) {
            if (isLoading) {
                notifyItemChanged(oldCount); // change Loading to an item
                notifyItemRangeInserted(oldCount, data.size()); // change Loading to last position
            } else {
                notifyItemRangeInserted(oldCount, data.size());
            }
        } else if (data.size() > 0 && showEmptyPlaceholder) {
            // row 0, the empty placeholder, is rebound as the first item
            notifyItemChanged(0);
            notifyItemRangeInserted(1, data.size() - 1);
        } else {
            notifyItemRangeInserted(0, data.size());
        }
    }

    /**
     * Returns whether the empty placeholder is displayed or not.
     *
     * @return true if the empty placeholder is displayed
     */
    public boolean isShowEmptyPlaceholder() {
        return showEmptyPlaceholder;
    }

    /**
     * Sets whether the empty placeholder should be displayed or not.
     * CAUTION: If True the mData list should be empty for 'Empty list view' to appear!
     *
     * @param showEmptyPlaceholder true if the empty placeholder should be displayed
     */
    public void setShowEmptyPlaceholder(boolean showEmptyPlaceholder) {
        // Only acts on an actual change of the flag. Rows are notified only while the data is
        // empty, because that is the only time the placeholder row exists.
        if (this.showEmptyPlaceholder ^ showEmptyPlaceholder) {
            this.showEmptyPlaceholder = showEmptyPlaceholder;

            int currCount = mData.size();
            if (currCount == 0 && showEmptyPlaceholder) {
                notifyItemInserted(currCount);
            } else if (currCount == 0) {
                notifyItemRemoved(currCount);
            }
        }
    }

    /**
     * Returns whether the loading placeholder is displayed or not.
     *
     * @return true if the loading placeholder should be displayed
     */
    public boolean isShowLoading() {
        return showLoading;
    }

    /**
     * Sets whether the loading placeholder should be displayed or not.
     *
     * @param showLoading whether the loading placeholder should be displayed or not
     */
    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    /**
     * Returns whether data is currently being loaded or not
     *
     * @return true if data is currently being loaded
     */
    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Sets a state indicating that the method {@link Callback#onLoadMore()} has been called and it is loading data.
     *
     * @param loading is currently loading data
     */
    public void setLoading(boolean loading) {
        // Only acts on an actual change. The loading row appears or disappears in the view only
        // when showLoading is set and there is data, matching getItemCount. The row sits at index
        // mData.size().
        if (isLoading ^ loading) {
            isLoading = loading;
            if (showLoading) {
                int currCount = mData.size();
                if (currCount > 0) {
                    if (isLoading) {
                        notifyItemInserted(currCount); // change last item to 'Loading' position
                    } else {
                        notifyItemRemoved(currCount); // remove 'Loading' from last position
                    }
                }
            }
        }
    }

    public boolean isLoadedAllItems() {
        return isLoadedAllItems;
    }

    /**
     * Sets a state indicating that all items has been loaded.
     *
     * @param loadedAllItems true if all items has been loaded
     */
    public void setLoadedAllItems(boolean loadedAllItems) {
        this.isLoadedAllItems = loadedAllItems;
    }

    /**
     * Returns the callback
     *
     * @return the callback
     */
    public Callback getCallback() {
        return mCallback;
    }

    /**
     * Sets the callback
     *
     * @param callback the callback
     */
    public void setCallback(@NonNull Callback callback) {
        this.mCallback = callback;
        // The scroll listener is registered only once; later calls just replace the callback.
        // mRecyclerView must already be set, because it is dereferenced here.
        if (mScrollListener == null) {
            mScrollListener = new ScrollListener(this);
            mRecyclerView.addOnScrollListener(mScrollListener);
        }
    }

    /**
     * Gets the threshold value which defines the place in the list from which the request for new list of data is sent.
     *
     * @return the threshold
     */
    public int getThreshold() {
        return mThreshold;
    }

    /**
     * Sets the threshold value which defines the place in the list from which the request for new list of data is sent.
     * Default value is '2';
     *
     * @param threshold the threshold
     */
    public void setThreshold(int threshold) {
        mThreshold = threshold;
    }


    /**
     * The method to clear the last item count to forcibly reset it.
     * Although it temporarily resets the value, with the next call of the method {@link Callback#onLoadMore()} the value
     * is set accordingly.
     */
    public void onPageLoadError() {
        // Resetting the last count lets the next threshold hit call onLoadMore again even though
        // the item count is unchanged. Requires setCallback to have run first, since it creates
        // mScrollListener.
        mScrollListener.mLastCallbackItemCount = 0;
    }

    @Override
    public int getItemCount() {
        // The two placeholders never appear together: loading needs data, and the empty row needs
        // no data and no load in progress. Example: 10 items while loading with showLoading gives
        // 11.
        int count = mData.size();
        if (count > 0) {
            if (isLoading && showLoading) {
                count += 1; // include 'Loading more...' view to the list of data
            }
        } else {
            // if there is no data
            if (!isLoading && showEmptyPlaceholder) {
                count += 1; // include 'Empty List' view to the list of data
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int count = mData.size();
        // Data positions are always DEFAULT. Past the data, a row is EMPTY when there is no data
        // and the placeholder is enabled, LOADING at index count, and UNKNOWN otherwise.
        return (position >= count)
                ? ((count == 0 && showEmptyPlaceholder)
                ? ITEM_VIEW_TYPE_EMPTY
                : (position == count && isLoading && showLoading)
                ? ITEM_VIEW_TYPE_LOADING
                : ITEM_VIEW_TYPE_UNKNOWN)
                : ITEM_VIEW_TYPE_DEFAULT;
    }

    protected View onInflateLoadingView(ViewGroup parent) {
        return mInflater.inflate(R.layout.list_item_loading, parent, false);
    }

    protected View onInflateEmptyView(ViewGroup parent) {
        return mInflater.inflate(R.layout.list_item_empty, parent, false);
    }

    @Override
    public final ViewHolderBinder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolderBinder viewHolder = null;
        switch (viewType) {
            case ITEM_VIEW_TYPE_EMPTY:
                viewHolder = new ViewHolderBinder(this, onInflateEmptyView(parent));
                break;

            case ITEM_VIEW_TYPE_LOADING:
                viewHolder = new ViewHolderBinder(this, onInflateLoadingView(parent));
                break;

            default:
                viewHolder = onCreateTypeViewHolder(parent, viewType);
                break;
        }
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(ViewHolderBinder holder, int position) {
        // The view type is recomputed from the current position, so placeholder rows are never
        // passed to onBindTypeViewHolder.
        int viewType = getItemViewType(position);

        switch (viewType) {
            case ITEM_VIEW_TYPE_EMPTY:
            case ITEM_VIEW_TYPE_LOADING:
                // no binding neccessary
                break;

            default:
                onBindTypeViewHolder(holder, position, viewType);
                break;
        }
    }

    abstract public ViewHolderBinder onCreateTypeViewHolder(ViewGroup parent, int viewType);

    abstract public void onBindTypeViewHolder(ViewHolderBinder holder, int position, int viewType);

    public interface Callback {
        void onLoadMore();
    }

    private static class ScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Starts at the item count when the listener is created. A threshold hit at that same
         * count does not fire until the count changes or onPageLoadError resets it.
         */
        private int mLastCallbackItemCount;

        private PaginationRecyclerAdapter mAdapter;

        /**
         * The callback is posted rather than called directly, so it runs after onScrolled returns,
         * outside the scroll callback where RecyclerView disallows adapter change notifications.
         */
        private Runnable onLoadMoreRunnable = new Runnable() {
            @Override
            public void run() {
                mAdapter.mCallback.onLoadMore();
            }
        };

        /**
         * Constructor.
         */
        public ScrollListener(PaginationRecyclerAdapter adapter) {
            mAdapter = adapter;
            mLastCallbackItemCount = mAdapter.getActualItemCount();
        }

        public int findLastVisibleItemPosition() {
            // Stays -1 for other layout managers. The threshold test then passes only if
            // mThreshold - 1 > itemCount.
            int lastVisibleItemPosition = -1;

            if (mAdapter.mLayoutManager instanceof StaggeredGridLayoutManager) {
                int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) mAdapter.mLayoutManager).findLastVisibleItemPositions(null);
                // StaggeredGridLayoutManager reports one last position per span, so the largest of
                // them is taken.
                lastVisibleItemPosition = 0;
                // get maximum element within the list
                for (int i = 0; i < lastVisibleItemPositions.length; i++) {
                    if (i == 0) {
                        lastVisibleItemPosition = lastVisibleItemPositions[i];
                    } else if (lastVisibleItemPositions[i] > lastVisibleItemPosition) {
                        lastVisibleItemPosition = lastVisibleItemPositions[i];
                    }
                }
            } else if (mAdapter.mLayoutManager instanceof GridLayoutManager) {
                lastVisibleItemPosition = ((GridLayoutManager) mAdapter.mLayoutManager).findLastVisibleItemPosition();
            } else if (mAdapter.mLayoutManager instanceof LinearLayoutManager) {
                lastVisibleItemPosition = ((LinearLayoutManager) mAdapter.mLayoutManager).findLastVisibleItemPosition();
            }

            return lastVisibleItemPosition;
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            // No request is made while a load is running or after all items are loaded.
            if (mAdapter.isLoadedAllItems || mAdapter.isLoading) {
                return;
            }

            int lastVisibleItemPosition = findLastVisibleItemPosition();
            // The layout manager's count includes any placeholder row.
            int itemCount = mAdapter.mLayoutManager.getItemCount();

            if (itemCount > 0 && (lastVisibleItemPosition + mAdapter.mThreshold) > itemCount) {
                onThresholdReached();
            }
        }

        /**
         * Notifies the callback to fetch more data and posts a {@link #onLoadMoreRunnable} to the queue.
         *
         * <p>Designed to prevent overloading of the callback function.</p>
         */
        private synchronized void onThresholdReached() {
            // At most one request is sent per distinct data size; further scroll events at the
            // same count are ignored.
            int newCount = mAdapter.getActualItemCount();
            if (mLastCallbackItemCount != newCount) {
                mLastCallbackItemCount = newCount;
                mAdapter.mRecyclerView.post(onLoadMoreRunnable);
            }
        }
    }
}
