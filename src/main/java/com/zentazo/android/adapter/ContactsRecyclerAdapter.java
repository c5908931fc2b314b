/*
 * Base adapter for contact lists that can be filtered by text and whose entries can be selected.
 * It keeps two lists: mOriginal holds every contact and mData holds the subset currently shown.
 * addInternal and clear update both lists, and the Filter rebuilds mData from a copy of mOriginal.
 * Selection state lives in mSelectionMap keyed by contact. onPictureClickListener toggles it with
 * a flip animation and reports each change to an optional SelectionCallback. Subclasses create the
 * holders, attach the listeners and tag views with R.id.position, which both click listeners read.
 */
package com.zentazo.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;

import com.zentazo.android.R;
import com.zentazo.android.animators.FlipObjectAnimator;
import com.zentazo.android.utils.ViewUtils;
import com.zentazo.android.widgets.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class ContactsRecyclerAdapter<E extends ContactsRecyclerAdapter.ContactProvider> extends BaseRecyclerAdapter<E, BaseRecyclerAdapter.ViewHolderBinder>
        implements Filterable {
    /**
     * Full, unfiltered contact list, which also serves as the lock shared with the filtering
     * thread.
     */
    protected List<E> mOriginal;
    @Nullable
    protected SelectionCallback<E> mSelectionCallback;
    /**
     * Keyed by contact rather than position, so selections survive filtering that moves rows;
     * lookups rely on E's equals and hashCode.
     */
    protected HashMap<E, Boolean> mSelectionMap;

    public ContactsRecyclerAdapter(@NonNull Context context) {
        this(context, null);
    }

    public ContactsRecyclerAdapter(@NonNull Context context, @Nullable List<E> data) {
        super(context);
        // The caller's list becomes mOriginal itself, while mData is a separate list filled with
        // the same contents.
        mOriginal = data;
        if (mOriginal == null) {
            mOriginal = new ArrayList<>();
        }
        mData.addAll(mOriginal);
        mSelectionMap = new HashMap<>();
        // The default item click clicks the row's R.id.picture view, so a row tap behaves like an
        // avatar tap.
        setOnItemClickListener((baseRecyclerAdapter, v, position, item) ->
                v.findViewById(R.id.picture).performClick());
    }

    public void setSelectable(boolean selectable) {
        // Iterates mOriginal, so contacts hidden by the current filter change too; visible rows
        // show the new flag when they are next bound.
        for (E realContact : mOriginal) {
            realContact.setSelectable(selectable);
        }
    }

    public int getFilteredItemCount() {
        return mData.size();
    }

    public int getActualItemCount() {
        return mOriginal.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same view type, 101.
        return 101;
    }

    @Override
    public void clear() {
        // clear both data and filtered set too
        super.clear();
        synchronized (mOriginal) {
            mOriginal.clear();
        }
        // Clearing the data also drops all selections and tells the callback.
        clearSelection();
    }

    public void clearSelection() {
        // clear selection
        mSelectionMap.clear();
        if (mSelectionCallback != null) {
            mSelectionCallback.onContactSelectionClear();
        }
    }

    @Override
    protected void addInternal(@NonNull E data) {
        super.addInternal(data);
        // Taken under the same lock that performFiltering copies under, so the copy never sees a
        // half-finished add.
        synchronized (mOriginal) {
            mOriginal.add(data);
        }
    }

    @Override
    protected void addInternal(@NonNull List<E> data) {
        super.addInternal(data);
        synchronized (mOriginal) {
            mOriginal.addAll(data);
        }
    }

    protected View.OnClickListener onContactClickListener = view -> {
        // simulate click on the contact's avatar
        int position = (int) view.getTag(R.id.position);
        ContactsRecyclerAdapter.ViewHolder holder = (ContactsRecyclerAdapter.ViewHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
        holder.picture.performClick();
    };

    public void setOnContactClickListener(View.OnClickListener contactClickListener) {
        // onCreateViewHolder reads this field when it attaches listeners, so only holders created
        // after this call use the new listener.
        onContactClickListener = contactClickListener;
    }

    public void setSelectionCallback(SelectionCallback<E> selectionCallback) {
        mSelectionCallback = selectionCallback;
    }

    protected View.OnClickListener onPictureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag(R.id.position);
            E contact = getItem(position);
            // getItem returns null once the position is at or past the end of mData.
            if (contact == null || !contact.isSelectable()) {
                // adapter has changed in meantime and we have not same data anymore,
                // do not perform selection change!
                // or contact is not selectable
                return;
            }
            ContactsRecyclerAdapter.ViewHolder holder = (ContactsRecyclerAdapter.ViewHolder) mRecyclerView.findViewHolderForAdapterPosition(position);

            Boolean selected;

            FlipObjectAnimator animator = new FlipObjectAnimator();
            // A missing or false entry counts as unselected, so the first tap selects.
            if (Boolean.TRUE.equals(mSelectionMap.get(contact))) {
                // actually selected - change to unselected (flip selected view to photo view)
                selected = false;
                animator.setPrimaryView(holder.checkbox);
                animator.setSecondaryView(holder.picture);
                // Deselecting flips the checkbox back to the picture left to right; selecting
                // flips picture to checkbox right to left.
                animator.setRightToLeft(false);
            } else {
                // actually not selected - change to selected (flip photo view to selected view)
                selected = true;
                animator.setPrimaryView(holder.picture);
                animator.setSecondaryView(holder.checkbox);
                animator.setRightToLeft(true);
            }
            animator.start();

            // store the selection state
            mSelectionMap.put(contact, selected);

            // notify callback for changing selection
            if (mSelectionCallback != null) {
                mSelectionCallback.onContactSelectionChanged(contact, selected);
            }
        }
    };

    @Override
    public Filter getFilter() {
        // The same Filter instance is returned on every call.
        return mFilter;
    }

    /**
     * performFiltering runs off the UI thread and reads a copy of mOriginal there; publishResults
     * runs on the UI thread and replaces mData as a whole.
     */
    protected Filter mFilter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // filtered data list
            List<ContactsRecyclerAdapter.ContactProvider> newData = new ArrayList<>();

            // create internal data object for filter purposes
            FilterResults filterResults = new FilterResults();
            // The list is attached before it is filled, so the results always carry a non-null
            // list.
            filterResults.values = newData;

            // The contacts are copied under the lock that the UI thread's additions take.
            List<E> original;
            synchronized (mOriginal) {
                original = new ArrayList<>(mOriginal);
            }

            // apply the filtering; if filter constrain is whitespace only then return original data
            String constraintString = constraint.toString().toLowerCase().trim();
            if (constraintString.isEmpty()) {
                newData.addAll(original);
            } else {
                // filter by words
                String[] words = constraintString.split("\\s+");
                // A contact is kept if any word occurs in its lowercased name or in its display
                // phone. The phone is compared as it is, without lowercasing.
                for (E contact : original) {
                    // The labelled block lets a match skip the remaining words, so each contact is
                    // added at most once.
                    contactLoop:
                    {
                        for (String word : words) {
                            if (contact.getName().toLowerCase().contains(word)
                                    || contact.getDisplayPhone().contains(word)) {
                                newData.add(contact);
                                break contactLoop;
                            }
                        }
                    }
                }
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results.values != null) {
                // update adapter data by this filtered set
                mData.clear();
                mData.addAll((List) results.values);
                // Any row may have changed, so the whole data set is reported as changed.
                notifyDataSetChanged();
            }
        }
    };

    public boolean filter(String constraint) {
        // Filtering runs asynchronously: the return value is always true, and mData changes later
        // when publishResults runs.
        mFilter.filter(constraint);
        return true;
    }

    public boolean clearFilters() {
        // "" trims to empty, so every contact in mOriginal is shown again.
        return filter(""); // empty string will display all data inside this adapter
    }

    public static class ViewHolder extends ExpandableRecyclerAdapter.ViewHolderChildBinder {
        @BindView(R.id.picture)
        public RoundedImageView picture;
        @BindView(R.id.checkbox)
        public ImageButton checkbox;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.number)
        public TextView number;

        /**
         * One constructor per adapter kind lets this holder serve both flat and expandable contact
         * lists.
         */
        public ViewHolder(BaseRecyclerAdapter baseRecyclerAdapter, View itemView) {
            super(baseRecyclerAdapter, itemView);
        }

        public ViewHolder(ExpandableRecyclerAdapter expandableRecyclerAdapter, View itemView) {
            super(expandableRecyclerAdapter, itemView);
        }

        public void bind(ContactsRecyclerAdapter.ContactProvider contact, @Nullable Boolean selected) {
            name.setText(contact.getName());
            number.setText(contact.getDisplayPhone());
            picture.setBackgroundDrawable(ViewUtils.USER_AVATAR_PRIMARY_DRAWABLE);
            ViewUtils.loadPicturePrimary(picture, contact);

            // set expanded image to original state.. flipping animation could leave it in unknown state
            if (contact.isSelectable() && Boolean.TRUE.equals(selected)) {
                picture.setVisibility(View.GONE);
                picture.setRotationY(0);
                checkbox.setVisibility(View.VISIBLE);
                checkbox.setRotationY(0);
            } else {
                checkbox.setVisibility(View.GONE);
                checkbox.setRotationY(0);
                picture.setVisibility(View.VISIBLE);
                picture.setRotationY(0);
            }
        }
    }

    /**
     * Supplies what the adapter uses: name and phone for display and filtering, picture data for
     * the avatar, and a selectable flag that gates toggling.
     */
    public interface ContactProvider {

        boolean isSelectable();

        void setSelectable(boolean selectable);

        String getName();

        String getDisplayPhone();

        String getPictureUrl();

        Bitmap getPictureBitmap();

        String tag();
    }

    /**
     * onContactSelectionClear fires from clearSelection, including via clear.
     * onContactSelectionChanged fires after each toggle with the new state.
     */
    public interface SelectionCallback<E extends ContactProvider> {
        void onContactSelectionClear();

        void onContactSelectionChanged(E contact, boolean selected);
    }
}
