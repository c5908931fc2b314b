/*
 * Shows contact groups as header rows, each followed by its member rows, and lets the user select
 * members by tapping a picture that flips to a checkbox. Bind steps tag row views with their
 * adapter position so the shared click listener can map a tap back to its entry in mData.
 * Selection state lives in mSelectionMap, and each toggle or clear is reported through the
 * SelectionCallback. The filter rebuilds mData from mParents as one flat list of groups and
 * matching members and republishes it.
 */
package com.zentazo.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import butterknife.BindView;

import com.zentazo.android.R;
import com.zentazo.android.animators.FlipObjectAnimator;
import com.zentazo.android.data.Contact;
import com.zentazo.android.data.ContactGroup;
import com.zentazo.android.data.ContactGroupMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public abstract class GroupsRecyclerAdapter extends ExpandableRecyclerAdapter<ContactGroup, ContactGroupMember> implements Filterable {
    protected SelectionCallback mSelectionCallback;
    /**
     * Maps a member to whether it is selected; a missing key counts as unselected, and a
     * deselected member stays in the map with false until clearSelection empties it.
     */
    protected HashMap<ContactGroupMember, Boolean> mSelectionMap = new HashMap<>();
    protected View.OnClickListener onRemoveContactClickListener;

    public GroupsRecyclerAdapter(@NonNull Context context) {
        super(context);
        // A tap anywhere on a member row is forwarded to that row's picture, so it runs the same
        // selection toggle as tapping the picture itself.
        setOnChildClickListener((parent, view, position, id) -> {
            ContactsRecyclerAdapter.ViewHolder holder = (ContactsRecyclerAdapter.ViewHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
            holder.picture.performClick();
        });
    }

    /**
     * Changes only the contact flags and notifies nothing: taps read isSelectable when they
     * happen, but bound rows show new flags only after being bound again. A null member list
     * leaves the group unchanged.
     */
    public void setProperties(ContactGroup group, boolean selectable, boolean removeable) {
        List<ContactGroupMember> members = group.getMembers();
        if (members != null) {
            for (ContactGroupMember member : members) {
                Contact contact = member.getContact();
                contact.setSelectable(selectable);
                contact.setRemovable(removeable);
            }
        }
    }

    /**
     * Selection is cleared after the base data, so the callback hears a clear notice on every
     * clear.
     */
    public void clear() {
        super.clear();
        clearSelection();
    }

    /**
     * Rows already bound keep their checked look until they are bound again, since no rebind is
     * requested here.
     */
    public void clearSelection() {
        mSelectionMap.clear();
        if (mSelectionCallback != null) {
            mSelectionCallback.onContactSelectionClear();
        }
    }

    public void setOnRemoveContactClickListener(View.OnClickListener onRemoveContactClickListener) {
        this.onRemoveContactClickListener = onRemoveContactClickListener;
    }

    public void setSelectionCallback(@NonNull SelectionCallback selectionCallback) {
        mSelectionCallback = selectionCallback;
    }

    @Override
    public ViewHolderBinder onCreateTypeViewHolder(ViewGroup parent, int viewType) {
        ViewHolderBinder holder = null;
        switch (viewType) {
            // The parent type is the group header row and the child type the member row. Picture
            // and checkbox share one listener because they are the two faces of the flip toggle.
            case ITEM_VIEW_TYPE_PARENT:
                holder = new ViewHolderParent(this, mInflater.inflate(R.layout.item_group_list, parent, false));
                break;
            case ITEM_VIEW_TYPE_CHILD:
                holder = new ContactsRecyclerAdapter.ViewHolder(this, mInflater.inflate(R.layout.item_group_contact, parent, false));
                ((ContactsRecyclerAdapter.ViewHolder) holder).picture.setOnClickListener(onPictureClickListener);
                ((ContactsRecyclerAdapter.ViewHolder) holder).checkbox.setOnClickListener(onPictureClickListener);
                break;
        }
        return holder;
    }

    @Override
    public void onBindTypeViewHolder(ViewHolderBinder viewHolder, int position, int viewType) {
        switch (viewType) {
            case ITEM_VIEW_TYPE_PARENT:
                ViewHolderParent parentHolder = (ViewHolderParent) viewHolder;
                parentHolder.itemView.setTag(R.id.position, position);
                ContactGroup group = (ContactGroup) mData.get(position);
                parentHolder.name.setText(group.getName());
                // Example: three members show " (3)"; Locale.ENGLISH keeps ASCII digits whatever
                // the device locale.
                parentHolder.count.setText(String.format(Locale.ENGLISH, " (%d)", group.getMembers().size()));
                if (parentHolder.expand != null) {
                    // Expanded groups show the arrow at 0 degrees and collapsed ones at 180; it is
                    // set on every bind because holders are recycled.
                    if (group.isExpanded()) {
                        parentHolder.expand.setRotation(0);
                    } else {
                        parentHolder.expand.setRotation(180);
                    }
                }
                parentHolder.count.setVisibility(group.isShowCount() ? View.VISIBLE : View.GONE);
                parentHolder.expand.setVisibility(group.isExpandable() ? View.VISIBLE : View.GONE);
                break;
            case ITEM_VIEW_TYPE_CHILD:
                ContactsRecyclerAdapter.ViewHolder contactHolder = (ContactsRecyclerAdapter.ViewHolder) viewHolder;
                // All three views carry the position because the selection listener reads it from
                // whichever view was tapped.
                contactHolder.itemView.setTag(R.id.position, position);
                contactHolder.picture.setTag(R.id.position, position);
                contactHolder.checkbox.setTag(R.id.position, position);
                ContactGroupMember groupMember = (ContactGroupMember) mData.get(position);
                Contact contact = groupMember.getContact();
                // A member with no map entry binds unchecked, since Boolean.TRUE.equals(null) is
                // false.
                contactHolder.bind(contact, Boolean.TRUE.equals(mSelectionMap.get(groupMember)));
                break;
        }
    }

    /**
     * Toggles the member at the tapped view's position, and only when its contact is selectable; a
     * null item or contact is ignored. Selecting flips from picture to checkbox with
     * setRightToLeft true, deselecting flips back the other way, and the map is updated before the
     * callback hears the new state.
     */
    protected View.OnClickListener onPictureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = ((Integer) view.getTag(R.id.position));
            ContactGroupMember groupMember = (ContactGroupMember) getItem(position);
            if (groupMember != null) {
                Contact contact = groupMember.getContact();
                if (contact != null && contact.isSelectable()) {
                    ContactsRecyclerAdapter.ViewHolder holder = (ContactsRecyclerAdapter.ViewHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
                    FlipObjectAnimator flipAnimator = new FlipObjectAnimator();
                    Boolean selected = mSelectionMap.get(groupMember);
                    if (Boolean.TRUE.equals(selected)) {
                        selected = false;
                        flipAnimator.setPrimaryView(holder.checkbox);
                        flipAnimator.setSecondaryView(holder.picture);
                        flipAnimator.setRightToLeft(false);
                    } else {
                        selected = true;
                        flipAnimator.setPrimaryView(holder.picture);
                        flipAnimator.setSecondaryView(holder.checkbox);
                        flipAnimator.setRightToLeft(true);
                    }

                    flipAnimator.start();

                    mSelectionMap.put(groupMember, selected);
                    mSelectionCallback.onContactSelectionChanged(groupMember, selected);
                }
            }
        }
    };

    //region Filterable implementation

    protected Filter mFilter = new Filter() {
        // Runs on the filter's worker thread and builds a new list in which each group precedes
        // its members. The query is lowercased and trimmed, then split on whitespace runs; a
        // member is kept if any word occurs in its lowercased name or in its display phone, which
        // is compared as is. Example: "ann 555" keeps a member named Anna and one whose phone
        // holds 555.
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            List<Object> filteredList = new ArrayList<>();

            FilterResults results = new FilterResults();
            results.values = filteredList;

            String searchText = charSequence.toString().toLowerCase().trim();
            // A blank query lists every group with all its members, whatever their expanded state.
            if (searchText.isEmpty()) {
                for (ContactGroup parent : mParents) {
                    filteredList.add(parent);
                    filteredList.addAll(parent.getMembers());
                }
            } else {
                String[] searchTexts = searchText.split("\\s+");

                for (ContactGroup parent : mParents) {
                    boolean contactsFound = false;
                    filteredList.add(parent);

                    for (ContactGroupMember member : parent.getMembers()) {
                        Contact contact = member.getContact();
                        for (String currentText : searchTexts) {
                            // The member row is listed once, however many words match it.
                            if (contact.getName().toLowerCase().contains(currentText) || contact.getDisplayPhone().contains(currentText)) {
                                filteredList.add(member);
                                contactsFound = true;
                                break;
                            }
                        }
                    }

                    // Groups without any matching member are hidden
                    if (contactsFound) {
                        // This changes the group in mParents itself, so it stays expanded after
                        // the filter is cleared.
                        parent.setExpanded(true);
                    } else {
                        filteredList.remove(parent);
                    }
                }
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults result) {
            // Runs on the UI thread and replaces mData in place; selection entries are kept, so
            // members selected before filtering still bind checked.
            if (result.values != null) {
                mData.clear();
                mData.addAll((List) result.values);
                notifyDataSetChanged();
            }
        }
    };

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Filtering is asynchronous, so this returns true at once and the rows change only when
     * publishResults runs.
     */
    public boolean filter(String text) {
        mFilter.filter(text);
        return true;
    }

    public boolean clearFilters() {
        return filter("");
    }
    //endregion

    public static class ViewHolderParent extends ViewHolderParentBinder {
        /**
         * name and count are filled in by the view binding; expand comes from the base holder.
         */
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.count)
        TextView count;

        public ViewHolderParent(ExpandableRecyclerAdapter adapter, View itemView) {
            super(adapter, itemView);
        }
    }

    /**
     * onContactSelectionChanged follows each toggle after the map is updated;
     * onContactSelectionClear follows each clearSelection.
     */
    public interface SelectionCallback {
        void onContactSelectionChanged(ContactGroupMember member, boolean selected);

        void onContactSelectionClear();
    }
}
