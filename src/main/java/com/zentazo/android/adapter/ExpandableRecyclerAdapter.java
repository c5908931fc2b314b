/*
 * Shows a two-level list in a RecyclerView. mData is the flat row list, where each parent is
 * followed by its children only while that parent is expanded, and mParents holds every parent in
 * order, expanded or not. The structural methods change the parent's own child list and the rows
 * in mData together, then send fine-grained RecyclerView notifications. Most of them catch any
 * exception, log it and fall back to notifyDataSetChanged, and postUpdates also schedules a full
 * redraw one second later. Clicks reach the adapter through the position tag on each row, and
 * subclasses create and bind holders per view type.
 */
package com.zentazo.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.zentazo.android.R;
import com.zentazo.android.database.DatabaseEntity;
import com.zentazo.android.network.Logger;
import com.zentazo.android.widgets.AppTintImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable Recycler Adapter
 */
public abstract class ExpandableRecyclerAdapter<P extends ExpandableRecyclerAdapter.ExpandableItemParent, C extends ExpandableRecyclerAdapter.ExpandableItem>
        extends BaseRecyclerAdapter<ExpandableRecyclerAdapter.ExpandableItem, BaseRecyclerAdapter.ViewHolderBinder> {

    /**
     * Returned by getItemViewType and passed on to the subclass hooks onCreateTypeViewHolder and
     * onBindTypeViewHolder.
     */
    static final int ITEM_VIEW_TYPE_PARENT = 101;
    static final int ITEM_VIEW_TYPE_CHILD = 102;

    /**
     * Kept in step with mData by the addInternal and removeInternal overrides below, so it follows
     * adds and removes of parent rows. Collapsed parents stay here even though their children have
     * no rows.
     */
    protected List<P> mParents = new ArrayList<>();

    /**
     * By default a parent click toggles that parent. Setting null through setOnParentClickListener
     * turns off parent clicks, including the toggling.
     */
    @Nullable
    private OnItemClickListener<P> onParentClick = (adapter, view, position, item) -> toggleItem(position);

    @Nullable
    private OnItemClickListener<C> onChildClick;

    /**
     * The row position comes from the R.id.position tag on the clicked view, and nothing happens
     * without that tag. Any exception, including one thrown by the listener, is logged and
     * answered with a full redraw.
     */
    private View.OnClickListener onParentClickListener = v -> {
        if (onParentClick != null) {
            try {
                Object positionObj = v.getTag(R.id.position);
                if (positionObj != null) {
                    int position = (int) positionObj;
                    //noinspection unchecked
                    P item = (P) getItem(position);
                    if (item != null) {
                        onParentClick.onItemClick(ExpandableRecyclerAdapter.this, v, position, item);
                    }
                }
            } catch (Exception e) {
                Logger.ERROR(e);
                Logger.WARN("Adapter onParentItemClick failure");
                notifyDataSetChanged();
            }
        }
    };

    /**
     * Same flow as the parent listener, but it has no default, so child clicks do nothing until
     * setOnChildClickListener is called.
     */
    private View.OnClickListener onChildClickListener = v -> {
        if (onChildClick != null) {
            try {
                Object positionObj = v.getTag(R.id.position);
                if (positionObj != null) {
                    int position = (int) positionObj;
                    //noinspection unchecked
                    C item = (C) getItem(position);
                    if (item != null) {
                        onChildClick.onItemClick(ExpandableRecyclerAdapter.this, v, position, item);
                    }
                }
            } catch (Exception e) {
                Logger.ERROR(e);
                Logger.WARN("Adapter onChildItemClick failure");
                notifyDataSetChanged();
            }
        }
    };

    public ExpandableRecyclerAdapter(@NonNull Context context) {
        super(context);
    }

    public void setOnParentClickListener(@Nullable OnItemClickListener<P> onParentClick) {
        this.onParentClick = onParentClick;
    }

    public void setOnChildClickListener(@Nullable OnItemClickListener<C> onChildClick) {
        this.onChildClick = onChildClick;
    }

    /**
     * Does nothing while mRecyclerView is null. Otherwise it adds a full redraw one second after
     * the precise notifications each method has already sent.
     */
    public void postUpdates() {
        if (mRecyclerView != null) {
            mRecyclerView.postDelayed(this::notifyDataSetChanged, 1000);
        }
    }

    /**
     * mData is filled directly rather than through addInternal, because addInternal would add each
     * parent to mParents a second time after the addAll above. For example, A expanded with [a1,
     * a2] and B collapsed with [b1] give the rows [A, a1, a2, B].
     */
    public void setParents(List<P> parents) {
        clear();
        mParents.addAll(parents);

        for (P p : parents) {
            // An expanded parent's children are added right after it; a collapsed one's have no
            // rows until it is expanded.
            mData.add(p);
            if (p.isExpanded()) {
                mData.addAll(p.getChildren());
            }
        }

        notifyDataSetChanged();
    }

    public List<P> getParents() {
        return mParents;
    }

    public int getParentsCount() {
        return mParents.size();
    }

    /**
     * Counts children of every parent, collapsed ones included, so it can be larger than the
     * number of child rows.
     */
    public int getChildCount() {
        int size = 0;
        for (P p : mParents) {
            size += p.size();
        }
        return size;
    }

    @Override
    public void clear() {
        super.clear();
        mParents.clear();
    }

    @Override
    protected void addInternal(@NonNull ExpandableItem object) {
        super.addInternal(object);

        if (object instanceof ExpandableItemParent) {
            mParents.add((P) object);
        }
    }

    @Override
    protected void addInternal(@NonNull List<ExpandableItem> objects) {
        super.addInternal(objects);

        for (ExpandableItem item : objects) {
            if (item instanceof ExpandableItemParent) {
                mParents.add((P) item);
            }
        }
    }

    /**
     * The item is read before super removes it, because afterwards that position would hold a
     * different row.
     */
    @Override
    protected void removeInternal(int position) {
        ExpandableItem item = (ExpandableItem) getItem(position);
        if (item instanceof ExpandableItemParent) {
            mParents.remove(item);
        }

        super.removeInternal(position);
    }

    @Override
    protected void removeInternal(@NonNull ExpandableItem object) {
        if (object instanceof ExpandableItemParent) {
            mParents.remove(object);
        }

        super.removeInternal(object);
    }

    @Override
    protected void removeInternal(@NonNull List<ExpandableItem> objects) {
        for (ExpandableItem item : objects) {
            if (item instanceof ExpandableItemParent) {
                mParents.remove(item);
            }
        }

        super.removeInternal(objects);
    }

    public int indexOfParent(P parent) {
        return mParents.indexOf(parent);
    }

    /**
     * Returns the position inside the parent's own child list, not an adapter row. parentIndex
     * counts parents only, not rows.
     */
    public int indexOfChild(int parentIndex, ExpandableItem child) {
        return indexOfChild(mParents.get(parentIndex), child);
    }

    private int indexOfChild(P parent, ExpandableItem child) {
        return parent.indexOf(child);
    }

    /**
     * The first pass matches through each parent's indexOf. The second pass lets a different
     * instance of the same DatabaseEntity record find its parent by id. In both passes the first
     * parent in mParents order wins, and null means no parent holds the item.
     */
    @Nullable
    public P getParent(ExpandableItem item) {
        for (P p : mParents) {
            if (p.indexOf(item) > -1) {
                return p;
            }
        }

        if (item instanceof DatabaseEntity) {
            P found = null;
            long id = ((DatabaseEntity) item).getId();
            loop:
            for (P p : mParents) {
                for (ExpandableItem c : p.getChildren()) {
                    if (((DatabaseEntity) c).getId().equals(id)) {
                        found = p;
                        break loop;
                    }
                }
            }
            return found;
        }

        return null;
    }

    /**
     * parentIndex is taken before the add, so it is the row where the new parent lands at the end
     * of the list. For example, with 4 rows and an expanded parent with 2 children, 3 rows are
     * reported inserted starting at row 4.
     */
    public void addParent(P parent) {
        try {
            int parentIndex = mData.size();
            addInternal(parent);

            if (parent.isExpanded()) {
                addInternal((List) parent.getChildren());
                notifyItemRangeInserted(parentIndex, parent.size() + 1);
            } else {
                notifyItemInserted(parentIndex);
            }

            // notify all follow items
            int viewItemSize = maximumPossibleVisibleItemsOnScreen(parentIndex);
            notifyItemRangeChanged(parentIndex, viewItemSize);

            postUpdates();
        } catch (Exception e) {
            Logger.ERROR(e);
            notifyDataSetChanged();
        }
    }

    /**
     * The row is read before removal. Child rows are removed only when the parent is expanded,
     * since a collapsed parent's children have none.
     */
    public void removeParent(P parent) {
        try {
            int parentIndex = indexOf(parent);
            removeInternal(parent);

            if (parent.isExpanded()) {
                removeInternal((List) parent.getChildren());
                notifyItemRangeRemoved(parentIndex, parent.size() + 1);
            } else {
                notifyItemRemoved(parentIndex);
            }

            // notify all follow items
            int viewItemSize = maximumPossibleVisibleItemsOnScreen(parentIndex);
            notifyItemRangeChanged(parentIndex, viewItemSize);

            postUpdates();

        } catch (Exception e) {
            Logger.ERROR(e);
            notifyDataSetChanged();
        }
    }

    /**
     * The new row goes just after the parent's current last child, or just after the parent when
     * it has no children, capped at mData.size(). parent.last() has to be read before parent.add,
     * or it would return the new child itself. For example, rows [P0, a, P1] with P0 expanded: a
     * is at 1, so x goes in at 2, giving [P0, a, x, P1].
     */
    public void addChild(P parent, ExpandableItem child) {
        try {
            int parentIndex = indexOf(parent);
            if (parent.isExpanded()) {
                // find index of last child of parent
                int childIndex = parent.isEmpty() ? parentIndex : indexOf(parent.last());
                int start = childIndex + 1;
                // addInternal at end
                int end = mData.size();
                if (start >= end) {
                    start = end;
                }
                addInternal(start, child);

                parent.add(child);

                // The parent row is rebound so that it reflects its changed child list.
                notifyItemChanged(indexOf(parent));
                notifyItemInserted(start);
            } else {
                // parent isn't expanded, so child is not important for user, just addInternal it to list of children
                parent.add(child);
                notifyItemChanged(indexOf(parent));
                notifyItemChanged(parentIndex);
            }

            postUpdates();

        } catch (Exception e) {
            Logger.ERROR(e);
            notifyDataSetChanged();
        }
    }

    /**
     * Works the same way as addChild, but the whole list goes in as one block at start and
     * childs.size() rows are reported.
     */
    public void addChildren(P parent, List<? extends ExpandableItem> childs) {
        try {
            int parentIndex = indexOf(parent);
            if (parent.isExpanded()) {
                // find index of last child of parent
                int childIndex = parent.isEmpty() ? parentIndex : indexOf(parent.last());
                int start = childIndex + 1;
                // addInternal at end
                int end = mData.size();
                if (start >= end) {
                    start = end;
                }
                addInternal(start, (List) childs);

                parent.addAll(childs);

                notifyItemChanged(indexOf(parent));
                notifyItemRangeInserted(start, childs.size());
            } else {
                // parent isn't expanded, so child is not important for user, just addInternal it to list of children
                parent.addAll(childs);

                notifyItemChanged(indexOf(parent));
                notifyItemChanged(parentIndex);
            }

            postUpdates();

        } catch (Exception e) {
            Logger.ERROR(e);
            notifyDataSetChanged();
        }
    }

    /**
     * Finds the owner with getParent, including the id fallback. When there is no owner nothing is
     * removed, but the delayed redraw is still posted.
     */
    public void removeChild(ExpandableItem child) {
        try {
            P parent = getParent(child);
            if (parent != null) {
                removeChild(parent, child);
            }

            postUpdates();
        } catch (Exception e) {
            Logger.ERROR(e);
            notifyDataSetChanged();
        }
    }

    public void removeChild(P p, ExpandableItem child) {
        try {
            // A child of a collapsed parent has no row, so indexOf returns -1 and it is removed
            // from the parent alone. Only the first child with a matching id is removed.
            int childIndex = indexOf(child);
            if (childIndex > -1) {
                removeChildInternal(p, child, childIndex);
            }
            // fall back to matching a DatabaseEntity by its id
            else if (child instanceof DatabaseEntity) {
                long id = ((DatabaseEntity) child).getId();
                for (ExpandableItem c : p.getChildren()) {
                    if (((DatabaseEntity) c).getId().equals(id)) {
                        childIndex = indexOf(c);
                        removeChildInternal(p, c, childIndex);
                        break;
                    }
                }
            } else if (!p.isExpanded()) {
                removeChildInternal(p, child, childIndex);
            }

            postUpdates();

        } catch (Exception e) {
            Logger.ERROR(e);
            notifyDataSetChanged();
        }
    }

    /**
     * Always removes the child from the parent's own list first. The row at childIndex is removed
     * only when the parent is expanded, so the caller must pass the child's current row in that
     * case.
     */
    private void removeChildInternal(P p, ExpandableItem child, int childIndex) {
        p.remove(child);
        if (p.isExpanded()) {
            removeInternal(childIndex);
            notifyItemChanged(indexOf(p));
            notifyItemRemoved(childIndex);
            // notify all follow items
            int viewItemSize = maximumPossibleVisibleItemsOnScreen(childIndex);
            notifyItemRangeChanged(childIndex, viewItemSize);

        } else {
            notifyItemChanged(indexOf(p));
        }
    }

    public void moveChild(P fromParent, P toParent, ExpandableItem child) {
        try {
            int childIndex = indexOf(child);
            int toParentIndex = indexOf(toParent);
            // start is the row of the target group's last child, or the target parent's own row
            // when the group is empty. The row is needed only when the target is expanded.
            int start = toParent.isEmpty() ? toParentIndex : indexOf(toParent.last());


            // Worked example: rows [P0, a, P1, b, P2, c], moving a from P0 to P2. childIndex is 1
            // and start is 5, the row of c. The child goes in after that row, at 6, which drops
            // to 5 because removing row 1 shifts later rows down. The result is [P0, P1, b, P2,
            // c, a]. A child of a collapsed parent has no row to remove (childIndex is -1).
            int min = Math.min(childIndex, start);

            // calculate insert position if moving from forward to backward
            start = childIndex > -1 && childIndex < start ? start : start + 1;

            // Both parents' lists are updated before the rows. Each branch below then matches the
            // rows to what is visible. If both parents are collapsed, no rows change and only the
            // parent rows are redrawn.
            fromParent.remove(child);
            toParent.add(child);
            if (fromParent.isExpanded() && toParent.isExpanded()) {
                removeInternal(childIndex);
                addInternal(start, child);
                notifyItemMoved(childIndex, start);
                // notify moved items
                int viewItemSize = maximumPossibleVisibleItemsOnScreen(min);
                notifyItemRangeChanged(min, viewItemSize);
            } else if (fromParent.isExpanded()) {
                // hide from list
                removeInternal(childIndex);
                notifyItemRemoved(childIndex);
            } else if (toParent.isExpanded()) {
                // show in list
                addInternal(start, child);
                notifyItemInserted(start);
            }
            notifyItemChanged(indexOf(fromParent));
            notifyItemChanged(indexOf(toParent));

            postUpdates();
        } catch (Exception e) {
            Logger.ERROR(e);
            notifyDataSetChanged();
        }
    }

    /**
     * parentIndex is moved to the first child row while the expanded branch runs, then moved back
     * so the last notify hits the parent row. The old rows are removed while getChildren still
     * returns the old children, before parent.clear(). For example, a parent at row 3 going from 2
     * to 4 children loses rows 4 and 5, then 4 rows are inserted at row 4.
     */
    public void updateParent(P parent, List<? extends ExpandableItem> childs) {
        try {
            int parentIndex = indexOf(parent);
            int oldSize = parent.size();
            int newSize = childs.size();
            if (parent.isExpanded()) {
                parentIndex++;
                // removeInternal all old items
                if (oldSize > 0) {
                    // Removed a group of data at the same position from the data set
                    removeInternal((List) parent.getChildren());
                    notifyItemRangeRemoved(parentIndex, oldSize);
                }
                // addInternal new items
                if (newSize > 0) {
                    addInternal(parentIndex, (List) childs);
                    notifyItemRangeInserted(parentIndex, newSize);
                }
                // notify all follow items
                int viewItemSize = maximumPossibleVisibleItemsOnScreen(parentIndex);
                notifyItemRangeChanged(parentIndex, viewItemSize);

                parentIndex--;
            }
            parent.clear();
            parent.addAll(childs);

            notifyItemChanged(parentIndex);

            postUpdates();
        } catch (Exception e) {
            Logger.ERROR(e);
            notifyDataSetChanged();
        }
    }

    /**
     * Changes no rows. It rebinds the parent and, when expanded, its child rows that follow it.
     */
    public void refreshParent(P parent) {
        try {
            int parentIndex = indexOf(parent);
            if (parent.isExpanded()) {
                @SuppressWarnings("unchecked")
                List<C> childs = (List<C>) parent.getChildren();

                notifyItemRangeChanged(parentIndex, childs.size() + 1);
            } else {
                notifyItemChanged(parentIndex);
            }
            postUpdates();
        } catch (Exception e) {
            Logger.ERROR(e);
            notifyDataSetChanged();
        }
    }

    /**
     * The parent must have a row in mData. This method has no catch, so a parent that is not in
     * mData makes mData.get fail.
     */
    public void toggleItem(P parent) {
        toggleItem(mData.indexOf(parent));
    }

    /**
     * Chooses between collapsing and expanding from the parent's current flag.
     */
    private void toggleItem(int parentIndex) {
        P item = (P) mData.get(parentIndex);
        if (item.isExpanded()) {
            hideItem(parentIndex, item);
        } else {
            showItem(parentIndex, item);
        }
    }

    public void showItem(P parent) {
        showItem(mData.indexOf(parent), parent);
    }

    public void showItem(int parentIndex) {
        showItem(parentIndex, (P) mData.get(parentIndex));
    }

    /**
     * Expects a collapsed parent. It does not check the flag, so toggleItem is the path that keeps
     * the rows and the flag consistent. The children are inserted directly after the parent row,
     * the icon turns to 0 degrees for the expanded state, and the list scrolls to the parent.
     */
    private void showItem(int parentIndex, P parent) {
        try {
            List<? extends ExpandableItem> childs = parent.getChildren();

            ViewHolderParentBinder holder = (ViewHolderParentBinder)
                    mRecyclerView.findViewHolderForAdapterPosition(parentIndex);

            // the holder is null while the parent is off screen
            if (holder != null && holder.expand != null) {
                holder.expand.animate().rotation(0);
            }

            if (!childs.isEmpty()) {
                mData.addAll(parentIndex + 1, childs);

                notifyItemRangeInserted(parentIndex + 1, childs.size());

                // notify all follow items
                int viewItemSize = maximumPossibleVisibleItemsOnScreen(parentIndex);
                notifyItemRangeChanged(parentIndex + 1, viewItemSize);
            }

            parent.setExpanded(true);

            mLayoutManager.scrollToPosition(parentIndex);

            postUpdates();
        } catch (Exception e) {
            Logger.ERROR(e);
            notifyDataSetChanged();
        }
    }

    public void hideItem(P parent) {
        hideItem(mData.indexOf(parent), parent);
    }

    public void hideItem(int parentIndex) {
        hideItem(parentIndex, (P) mData.get(parentIndex));
    }

    /**
     * The icon turns to 180 degrees for the collapsed state. removeAll matches children by
     * equality, while the range notification assumes they sit directly after the parent, which is
     * true while the parent is expanded.
     */
    private void hideItem(int parentIndex, P parent) {
        try {
            List<? extends ExpandableItem> childs = parent.getChildren();

            ViewHolderParentBinder holder = (ViewHolderParentBinder)
                    mRecyclerView.findViewHolderForAdapterPosition(parentIndex);

            // the holder is null while the parent is off screen
            if (holder != null && holder.expand != null) {
                holder.expand.animate().rotation(180);
            }

            if (!childs.isEmpty()) {
                // Removed a group of data at the same position from the data set
                mData.removeAll(childs);
                notifyItemRangeRemoved(parentIndex + 1, childs.size());
                // notify all follow items
                int viewItemSize = maximumPossibleVisibleItemsOnScreen(parentIndex);
                notifyItemRangeChanged(parentIndex + 1, viewItemSize);
            }

            parent.setExpanded(false);

            postUpdates();

        } catch (Exception e) {
            Logger.ERROR(e);
            notifyDataSetChanged();
        }
    }

    /**
     * A position past the end of mData, or a null item, falls back to the base adapter's view
     * type.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < mData.size()) {
            ExpandableItem item = mData.get(position);
            if (item instanceof ExpandableItemParent) {
                return ITEM_VIEW_TYPE_PARENT;
            } else if (item != null) {
                return ITEM_VIEW_TYPE_CHILD;
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * Final, so subclasses must go through onCreateTypeViewHolder and onBindTypeViewHolder.
     */
    @Override
    public final BaseRecyclerAdapter.ViewHolderBinder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return onCreateTypeViewHolder(viewGroup, viewType);
    }

    @Override
    public final void onBindViewHolder(BaseRecyclerAdapter.ViewHolderBinder holder, int position) {
        // The type is recomputed from the item at bind time and passed on, so subclasses do not
        // need to call getItemViewType themselves.
        int type = getItemViewType(position);
        onBindTypeViewHolder(holder, position, type);
    }

    public abstract ViewHolderBinder onCreateTypeViewHolder(ViewGroup viewGroup, int viewType);
    public abstract void onBindTypeViewHolder(BaseRecyclerAdapter.ViewHolderBinder holder, int position, int type);

    /**
     * A marker type for everything the adapter can hold, whether parent or child.
     */
    public interface ExpandableItem {
    }

    /**
     * A parent owns its child list and its expanded flag, and the adapter reads isExpanded to
     * decide whether the children have rows. Changing the flag or the list directly, without the
     * adapter's methods, leaves mData out of step.
     */
    public interface ExpandableItemParent extends ExpandableItem {

        boolean isExpandable();

        void setExpandable(boolean expandable);

        boolean isExpanded();

        void setExpanded(boolean expanded);

        void clear();

        List<? extends ExpandableItem> getChildren();

        void add(ExpandableItem child);

        void addAll(List<? extends ExpandableItem> childs);

        void remove(ExpandableItem child);

        void removeAll(List<? extends ExpandableItem> childs);

        ExpandableItem first();

        ExpandableItem last();

        boolean isEmpty();

        int size();

        ExpandableItem get(int index);

        int indexOf(ExpandableItem object);
    }

    /**
     * The constructor that runs is chosen by the static type of the adapter argument. Only the
     * ExpandableRecyclerAdapter overload attaches the parent click listener.
     */
    public static class ViewHolderParentBinder extends BaseRecyclerAdapter.ViewHolderBinder {
        @Nullable
        @BindView(R.id.expand)
        AppTintImageView expand;

        public ViewHolderParentBinder(BaseRecyclerAdapter adapter, View view) {
            super(adapter, view);
        }

        public ViewHolderParentBinder(ExpandableRecyclerAdapter adapter, View view) {
            super(adapter, view);
            // A click acts only when the R.id.position tag is set on itemView, because the
            // listener reads its position from that tag.
            itemView.setOnClickListener(adapter.onParentClickListener);
        }
    }

    public static class ViewHolderChildBinder extends BaseRecyclerAdapter.ViewHolderBinder {
        public ViewHolderChildBinder(BaseRecyclerAdapter adapter, View view) {
            super(adapter, view);
        }

        /**
         * As with parents, only this overload wires child clicks. It relies on the same
         * R.id.position tag.
         */
        public ViewHolderChildBinder(ExpandableRecyclerAdapter adapter, View view) {
            super(adapter, view);
            itemView.setOnClickListener(adapter.onChildClickListener);
        }
    }
}
