/*
 * Shows an expandable list in which parent rows hold ContactGroup items with an options button,
 * and child rows hold ContactGroupMember items with a remove button. Creating a row attaches
 * shared listeners that were set before creation. Binding first runs the base group binding and
 * then tags each button with the adapter position. It also shows the options button only when the
 * group allows options, and the remove button only when the member's contact is removable.
 */
package com.zentazo.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.BindView;

import com.zentazo.android.R;
import com.zentazo.android.data.ContactGroup;
import com.zentazo.android.data.ContactGroupMember;
import com.zentazo.android.widgets.AppTintImageButton;

public class MyGroupsRecyclerAdapter extends GroupsRecyclerAdapter {

    /**
     * This is attached to each parent row's options button when the row is created, so it must be
     * set before rows exist to reach every row.
     */
    protected View.OnClickListener onGroupOptionsClickListener;

    public MyGroupsRecyclerAdapter(@NonNull Context context) {
        super(context);
    }

    public void setOnGroupOptionsClickListener(View.OnClickListener onGroupOptionsClickListener) {
        this.onGroupOptionsClickListener = onGroupOptionsClickListener;
    }

    @Override
    public ViewHolderBinder onCreateTypeViewHolder(ViewGroup parent, int viewType) {
        ViewHolderBinder holder;
        // The parent type creates a ViewHolderParent and the child type a ViewHolderChild. The
        // casts in onBindTypeViewHolder depend on this same mapping. Other types go to the parent
        // class.
        switch (viewType) {
            case ITEM_VIEW_TYPE_PARENT: {
                ViewHolderParent parentHolder = new ViewHolderParent(this, mInflater.inflate(R.layout.item_group_list, parent, false));
                // The listener reference is copied here, so a later setter call leaves existing
                // parent rows unchanged.
                parentHolder.more.setOnClickListener(onGroupOptionsClickListener);
                holder = parentHolder;
                break;
            }
            case ITEM_VIEW_TYPE_CHILD: {
                ViewHolderChild childHolder = new ViewHolderChild(this, mInflater.inflate(R.layout.item_group_contact, parent, false));
                // The picture and checkbox share one listener, and remove clicks go to
                // onRemoveContactClickListener, both taken from the superclass at creation.
                childHolder.picture.setOnClickListener(onPictureClickListener);
                childHolder.checkbox.setOnClickListener(onPictureClickListener);
                childHolder.remove.setOnClickListener(onRemoveContactClickListener);
                holder = childHolder;
                break;
            }
            default: {
                // Any view type other than parent and child keeps the superclass holder unchanged.
                holder = super.onCreateTypeViewHolder(parent, viewType);
            }
        }
        return holder;
    }

    @Override
    public void onBindTypeViewHolder(ViewHolderBinder viewHolder, int position, int viewType) {
        // The base binding runs first for every view type, and the extra buttons of the parent and
        // child types are then set on top of it.
        super.onBindTypeViewHolder(viewHolder, position, viewType);

        switch (viewType) {
            // The position tag lets the single options listener find which group was clicked, for
            // example a tag of 3 leading it to mData.get(3).
            case ITEM_VIEW_TYPE_PARENT: {
                ((ViewHolderParent) viewHolder).more.setTag(R.id.position, position);
                ((ViewHolderParent) viewHolder).more.setVisibility(
                        ((ContactGroup) mData.get(position)).isShowOptions() ? View.VISIBLE : View.GONE
                );
                break;
            }
            // The position tag on the remove button identifies the member to the shared remove
            // listener.
            case ITEM_VIEW_TYPE_CHILD: {
                ((ViewHolderChild) viewHolder).remove.setTag(R.id.position, position);

                // A child row must hold a ContactGroupMember, otherwise this cast throws
                // ClassCastException.
                ContactGroupMember item = (ContactGroupMember) mData.get(position);
                ((ViewHolderChild) viewHolder).remove.setVisibility(
                        item.getContact().isRemovable() ? View.VISIBLE : View.GONE
                );
                break;
            }
        }
    }

    /**
     * Adds the options button to the base parent row.
     */
    public static class ViewHolderParent extends GroupsRecyclerAdapter.ViewHolderParent {

        @BindView(R.id.more) AppTintImageButton more;

        public ViewHolderParent(ExpandableRecyclerAdapter adapter, View view) {
            super(adapter, view);
        }
    }

    /**
     * Child rows reuse the contact row holder, with its picture and checkbox, and add a remove
     * button.
     */
    public static class ViewHolderChild extends ContactsRecyclerAdapter.ViewHolder {

        @BindView(R.id.remove) ImageButton remove;

        public ViewHolderChild(ExpandableRecyclerAdapter adapter, View view) {
            super(adapter, view);
        }
    }
}
