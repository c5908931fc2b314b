/*
 * Extends the group list for inviting groups to an event: header rows gain an invite button and
 * member rows a role label. Binding runs the base steps first, then adds the invite button's
 * position tag and visibility, or looks up the member's role by user id in the guest role map. The
 * invite listener is attached when a header holder is created, so it has to be set before that;
 * the role map has to be set before any member row is bound.
 */
package com.zentazo.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.zentazo.android.R;
import com.zentazo.android.data.Contact;
import com.zentazo.android.data.ContactGroup;
import com.zentazo.android.data.ContactGroupMember;

public class InviteGroupsToEventRecyclerAdapter extends GroupsRecyclerAdapter {
    /**
     * Attached to each header's invite button at holder creation; the button's position tag lets
     * it find the group.
     */
    protected View.OnClickListener onGroupInviteClickListener;

    /**
     * Role string per guest user id, read for every member row.
     */
    private LongSparseArray<String> mGuestsRoleMap;
    /**
     * Status per guest user id, read only for members whose role is "responded".
     */
    private LongSparseArray<String> mGuestsStatusMap;

    public InviteGroupsToEventRecyclerAdapter(@NonNull Context context) {
        super(context);
    }

    public void setGuestsRoleMap(LongSparseArray<String> guestsMap) {
        this.mGuestsRoleMap = guestsMap;
    }

    public void setGuestsStatusMap(LongSparseArray<String> guestsMap) {
        this.mGuestsStatusMap = guestsMap;
    }

    public void setOnGroupInviteClickListener(View.OnClickListener onGroupInviteClickListener) {
        this.onGroupInviteClickListener = onGroupInviteClickListener;
    }

    /**
     * Both row types use invite layouts here, and any other type falls back to the base. The
     * picture and checkbox wiring is repeated because the base branch for the child type is not reached.
     */
    @Override
    public ViewHolderBinder onCreateTypeViewHolder(ViewGroup parent, int viewType) {
        ViewHolderBinder holder = null;
        switch (viewType) {
            case ITEM_VIEW_TYPE_PARENT:
                holder = new ViewHolderGroup(this, mInflater.inflate(R.layout.item_group_invite, parent, false));
                ((ViewHolderGroup) holder).invite.setOnClickListener(onGroupInviteClickListener);
                break;
            case ITEM_VIEW_TYPE_CHILD:
                holder = new ViewHolderContact(this, mInflater.inflate(R.layout.item_contact_invite, parent, false));
                ((ViewHolderContact) holder).picture.setOnClickListener(onPictureClickListener);
                ((ViewHolderContact) holder).checkbox.setOnClickListener(onPictureClickListener);
                break;
            default:
                holder = super.onCreateTypeViewHolder(parent, viewType);
                break;
        }
        return holder;
    }

    @Override
    public void onBindTypeViewHolder(ViewHolderBinder viewHolder, int position, int viewType) {
        // The base bind runs first; it casts these holders to ViewHolderParent and
        // ContactsRecyclerAdapter.ViewHolder, which ViewHolderGroup and ViewHolderContact extend,
        // and sets the name, count, tags and checked state.
        super.onBindTypeViewHolder(viewHolder, position, viewType);
        switch (viewType) {
            case ITEM_VIEW_TYPE_PARENT:
                ViewHolderGroup groupHolder = (ViewHolderGroup) viewHolder;
                // Tagged like the row so the invite listener can read the group's position.
                groupHolder.invite.setTag(R.id.position, position);
                ContactGroup group = (ContactGroup) mData.get(position);
                groupHolder.invite.setVisibility(group.isShowInvite() ? View.VISIBLE : View.GONE);
                break;
            case ITEM_VIEW_TYPE_CHILD:
                ViewHolderContact contactHolder = (ViewHolderContact) viewHolder;
                ContactGroupMember member = (ContactGroupMember) mData.get(position);
                Contact contact = member.getContact();
                // The user id is unboxed as the LongSparseArray key; a user with no entry gets a
                // null role.
                Long userId = contact.getUserId();
                String role = mGuestsRoleMap.get(userId);

                // A null or empty role hides the label, as does any unknown role in the default
                // branch; every branch sets visibility since holders are recycled.
                if (TextUtils.isEmpty(role)) {
                    contactHolder.role.setVisibility(View.GONE);
                } else {
                    switch (role) {
                        case "host":
                            contactHolder.role.setBackgroundResource(R.drawable.bg_label_host);
                            contactHolder.role.setText(R.string.host);
                            contactHolder.role.setVisibility(View.VISIBLE);
                            break;
                        case "organizor":
                            contactHolder.role.setBackgroundResource(R.drawable.bg_label_organizer);
                            contactHolder.role.setText(R.string.organizer);
                            contactHolder.role.setVisibility(View.VISIBLE);
                            break;
                        case "guest":
                            contactHolder.role.setBackgroundResource(R.drawable.bg_label_guest);
                            contactHolder.role.setText(R.string.guest);
                            contactHolder.role.setVisibility(View.VISIBLE);
                            break;
                        case "pending":
                            contactHolder.role.setBackgroundResource(R.drawable.bg_label_guest);
                            contactHolder.role.setText(R.string.invited);
                            contactHolder.role.setVisibility(View.VISIBLE);
                            break;
                        // Example: role "responded" with status "rejected" shows the rejected
                        // label, and with any other or no status shows the pending label.
                        case "responded":
                            if ("rejected".equals(mGuestsStatusMap.get(userId))) {
                                contactHolder.role.setBackgroundResource(R.drawable.bg_label_rejected);
                                contactHolder.role.setText(R.string.rejected);
                                contactHolder.role.setVisibility(View.VISIBLE);
                                break;
                            } else {
                                contactHolder.role.setBackgroundResource(R.drawable.bg_label_guest);
                                contactHolder.role.setText(R.string.pending);
                                contactHolder.role.setVisibility(View.VISIBLE);
                                break;
                            }
                        default:
                        contactHolder.role.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * Extends the contacts holder so the base bind's cast and picture binding apply, adding the
     * role label.
     */
    public static class ViewHolderContact extends ContactsRecyclerAdapter.ViewHolder {
        @BindView(R.id.role)
        TextView role;

        public ViewHolderContact(ExpandableRecyclerAdapter adapter, View itemView) {
            super(adapter, itemView);
        }
    }

    /**
     * Extends the header holder so name, count and the base header binding still apply, adding the
     * invite button.
     */
    public static class ViewHolderGroup extends GroupsRecyclerAdapter.ViewHolderParent {
        @BindView(R.id.invite)
        Button invite;

        public ViewHolderGroup(ExpandableRecyclerAdapter adapter, View itemView) {
            super(adapter, itemView);
        }
    }
}
