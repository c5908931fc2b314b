package com.zentazo.android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.zentazo.android.R;
import com.zentazo.android.database.DatabaseEntity;
import com.zentazo.android.helpers.SimpleDividerItemDecoration;
import com.zentazo.android.network.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps its rows in mData. Changes should go through add/remove/clear so RecyclerView gets
 * matching notifications; subclasses can mirror changes by overriding the
 * addInternal/removeInternal hooks.
 */
public abstract class BaseRecyclerAdapter<M, VH extends BaseRecyclerAdapter.ViewHolderBinder> extends RecyclerView.Adapter<VH> {
    protected Context mContext;
    @Nullable
    private OnItemClickListener<M> onItemClick;
    protected LayoutInflater mInflater;
    /**
     * Data of this adapter
     */
    @NonNull
    protected List<M> mData;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected RecyclerView mRecyclerView;

    public BaseRecyclerAdapter(Context context) {
        this(context, null);
    }

    public BaseRecyclerAdapter(Context context, @Nullable List<M> data) {
        mContext = context;
        // A passed list becomes the backing list itself, so adapter changes show up in it; null
        // gives a fresh empty list.
        mData = data == null ? new ArrayList<M>() : data;
    }

    public void initAdapter(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
        // A null layoutManager falls back to a LinearLayoutManager built from the context.
        recyclerView.setLayoutManager(layoutManager != null ? layoutManager : new LinearLayoutManager(mContext));
        initAdapter(recyclerView);
    }

    public void initAdapter(RecyclerView recyclerView) {
        // Must run before rows are created, since mInflater is only set here. The adapter is
        // attached last so the inflater already exists when holders are inflated. The recycler
        // must already have a layout manager; several helpers below cast it to
        // LinearLayoutManager.
        mInflater = LayoutInflater.from(mContext);
        mRecyclerView = recyclerView;
        mLayoutManager = mRecyclerView.getLayoutManager();
        mRecyclerView.setAdapter(this);
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener<M> onItemClickListener) {
        onItemClick = onItemClickListener;
    }

    public boolean isEmpty() {
        return mData.isEmpty();
    }

    /**
     * DO NOT modify this list directly, use methods like {@link #update(List)} to change its contents instead
     */
    @NonNull
    public List<M> getData() {
        return mData;
    }

    /**
     * This method allows to pass different list type than is {@link #mData}
     *
     * @param data list for adapter, all entries will be added to {@link #mData},
     *             empty list will clear adapter
     */
    public void setData(List<? extends M> data) {
        // Entries are appended through addInternal, so subclass overrides of it also receive them.
        clear();
        //noinspection unchecked
        addInternal((List<M>) data);
        notifyItemRangeInserted(0, mData.size());
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Checks if position is before the end of the list and returns item or null
     *
     * @param position position for get item
     * @return item on position or null if position is beyond the end of the list
     */
    @Nullable
    public M getItem(int position) {
        // Only the upper bound is checked; a negative position still throws from the list.
        return position >= mData.size() ? null : mData.get(position);
    }

    public int indexOf(M item) {
        return mData.indexOf(item);
    }

    /**
     * In this method it is assumed that underlying data source object is instance of
     * {@link DatabaseEntity} and the find of the object is based on the id field of it
     *
     * @param item object to find
     * @return index of object with same id as given or -1
     */
    public int indexById(M item) {
        // Items that are not DatabaseEntity, or that have a null id, are never found and give -1.
        // Example: an item with id 7 matches the first entry whose getId() equals 7, even if it is
        // another object.
        Long id = null;
        if (item instanceof DatabaseEntity) {
            id = ((DatabaseEntity) item).getId();
        }

        if (id != null) {
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i) instanceof DatabaseEntity) {
                    if (id.equals(((DatabaseEntity) mData.get(i)).getId())) {
                        return i;
                    }
                }
            }
        }

        return -1;
    }

    protected void addInternal(@NonNull M data) {
        mData.add(data);
    }

    protected void addInternal(int index, @NonNull M data) {
        mData.add(index, data);
    }

    protected void addInternal(@NonNull List<M> data) {
        mData.addAll(data);
    }

    protected void addInternal(int index, @NonNull List<M> data) {
        mData.addAll(index, data);
    }

    protected void removeInternal(int index) {
        mData.remove(index);
    }

    protected void removeInternal(@NonNull M data) {
        mData.remove(data);
    }

    protected void removeInternal(@NonNull List<M> data) {
        mData.removeAll(data);
    }

    /**
     * Clears this adapter contents
     */
    public void clear() {
        int startPosition = mData.size();
        mData.clear();
        notifyItemRangeRemoved(0, startPosition);
    }

    /**
     * @param data list to update this adapter contents with
     */
    public void update(@Nullable List<M> data) {
        clear();
        add(data);
    }

    public void add(M data) {
        int startPosition = mData.size();
        addInternal(data);
        if (startPosition > 0) {
            notifyItemInserted(startPosition);
        } else {
            notifyItemChanged(0);
        }
    }

    public void add(int index, M data) {
        int startPosition = mData.size();
        addInternal(index, data);
        if (startPosition > 0) {
            notifyItemInserted(index);
        } else {
            notifyItemChanged(index);
        }
    }

    public void add(M... data) {
        add(Arrays.asList(data));
    }

    public void add(int index, M... data) {
        add(index, Arrays.asList(data));
    }

    public void add(@Nullable List<M> data) {
        // null check
        if (data == null) {
            return;
        }
        // add elements
        int startPosition = mData.size();
        addInternal(data);
        notifyItemRangeInserted(startPosition, data.size());
    }

    public void add(int index, @Nullable List<M> data) {
        // null check
        if (data == null) {
            return;
        }
        // add elements
        int startPosition = mData.size();
        addInternal(index, data);
        notifyItemRangeInserted(index, data.size());
    }

    public void remove(int index) {
        int startPosition = mData.size();
        removeInternal(index);
        if (startPosition > 0) {
            notifyItemRemoved(index);
            // Rebinds the rows that shifted up into the removed slot, limited to what can be on
            // screen.
            notifyItemRangeChanged(index, maximumPossibleVisibleItemsOnScreen(index));
        } else {
            notifyItemChanged(index);
        }
    }

    public void remove(M data) {
        int index = indexOf(data);
        removeInternal(data);
        if (index > -1) {
            notifyItemRemoved(index);
        } else {
            notifyItemChanged(0);
        }
    }

    public void remove(M... data) {
        remove(Arrays.asList(data));
    }

    /**
     * The passed list is changed in place: leading entries not present in this adapter are removed
     * from it.
     */
    public void remove(@Nullable List<M> data) {
        // null check
        if (data == null || data.isEmpty()) {
            // nothing to remove
            return;
        }

        // skip leading entries which are not present in this adapter
        int startIndex = indexOf(data.get(0));
        while (startIndex < 0 && !data.isEmpty()) {
            data.remove(0);
            startIndex = data.isEmpty() ? -1 : indexOf(data.get(0));
        }

        // choose method to optimize data updating
        boolean continuous = false;
        // Each entry must equal the adapter item at the next consecutive position. Example: with
        // [a,b,c,d] and data [b,c], startIndex is 1 and one range removal of 2 items at 1 is sent.
        if (startIndex > -1) {
            continuous = true;
            int source = startIndex;
            for (int i = 0; i < data.size(); i++) {
                if (source >= mData.size() || !mData.get(source++).equals(data.get(i))) {
                    continuous = false;
                    break;
                }
            }
        }
        if (continuous) {
            // data are sequential in this adapter, we can change them all at once
            removeInternal(data);
            notifyItemRangeRemoved(startIndex, data.size());
        } else {
            // elements are spread across adapter, so any optimizing is not possible
            for (M entry : data) {
                // The index is looked up after each earlier removal, so every notification matches
                // the list at that moment.
                int index = indexOf(entry);
                if (index > -1) {
                    removeInternal(index);
                    notifyItemRemoved(index);
                }
            }
        }
    }

    /**
     * Returns difference between last and first visible item positions
     */
    protected int numberOfVisibleItemsOnScreen() {
        // Requires a LinearLayoutManager; any other layout manager throws ClassCastException here.
        // The result is last minus first, one less than the number of visible rows.
        return ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition()
                - ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
    }

    protected int maximumPossibleVisibleItemsOnScreen(int index) {
        // Adds 2 of slack and never goes past the list end. Example: first visible 3, last 8, size
        // 10, index 6 gives min(5 + 2, 10 - 6) = 4.
        return Math.min(numberOfVisibleItemsOnScreen() + 2, mData.size() - index);
    }

    public void addItemDivider(@NonNull Drawable divider) {
        SimpleDividerItemDecoration dividerItemDecoration = new SimpleDividerItemDecoration(divider, mLayoutManager);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
    }

    /**
     * Adds default divider for LinearLayoutManager item decoration.
     */
    public void addItemDividerDefault() {
        addItemDividerDefault(null);
    }

    /**
     * Adds default divider for LinearLayoutManager item decoration.
     */
    public void addItemDividerDefault(@Nullable Drawable divider) {
        // Also needs a LinearLayoutManager to read the orientation; a null divider keeps the
        // default DividerItemDecoration drawable.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext,
                ((LinearLayoutManager) mLayoutManager).getOrientation());
        if (divider != null) {
            dividerItemDecoration.setDrawable(divider);
        }
        mRecyclerView.addItemDecoration(dividerItemDecoration);
    }

    /**
     * Reads the position tag set while binding; a position past the end gives no item and is
     * ignored. Any exception, including one thrown by the listener or caused by a bad tag, is
     * logged and the whole list is redrawn.
     */
    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemClick != null) {
                try {
                    Object position = v.getTag(R.id.position);
                    if (position != null) {
                        int intPosition = (int) position;
                        M item = getItem(intPosition);
                        if (item != null) {
                            onItemClick.onItemClick(BaseRecyclerAdapter.this, v, intPosition, item);
                        }
                    }
                } catch (Exception e) {
                    Logger.ERROR(e);
                    Logger.WARN("Adapter onItemClick failure");
                    notifyDataSetChanged();
                }
            }
        }
    };

    public interface OnItemClickListener<M> {
        void onItemClick(BaseRecyclerAdapter<? super M, ?> adapter, View v, int position, @NonNull M item) throws Exception;
    }

    /**
     * Binds ButterKnife fields, then routes item clicks to the adapter's listener; a subclass that
     * sets its own item click listener afterwards replaces this routing.
     */
    public static class ViewHolderBinder extends RecyclerView.ViewHolder {
        public ViewHolderBinder(BaseRecyclerAdapter baseRecyclerAdapter, View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(baseRecyclerAdapter.onItemClickListener);
        }
    }
}
