/*
 * Lists event guests as contact rows with a role label; the picture and checkbox share the
 * inherited picture listener. Each bind tags the row, picture and checkbox with the position for
 * those listeners, restores the checked state from the selection map, and picks the label from the
 * guest's role string.
 */
package com.zentazo.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.zentazo.android.R;
import com.zentazo.android.data.EventGuest;

public class InviteContactsToEventRecyclerAdapter extends ContactsRecyclerAdapter<EventGuest> {

    public InviteContactsToEventRecyclerAdapter(@NonNull Context context) {
        super(context, null);
    }

    @Override
    public ViewHolderBinder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(this, mInflater.inflate(R.layout.item_contact_invite, parent, false));
        // Listeners are attached once per holder here, so later changes to these fields reach only
        // holders created afterwards.
        holder.itemView.setOnClickListener(onContactClickListener);
        holder.picture.setOnClickListener(onPictureClickListener);
        holder.checkbox.setOnClickListener(onPictureClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolderBinder viewHolder, int position) {
        ViewHolder contactHolder = (ViewHolder) viewHolder;
        contactHolder.itemView.setTag(R.id.position, position);
        contactHolder.picture.setTag(R.id.position, position);
        contactHolder.checkbox.setTag(R.id.position, position);
        EventGuest guest = mData.get(position);
        // The guest object itself is the selection key; without an entry the row binds unchecked.
        contactHolder.bind(guest, Boolean.TRUE.equals(mSelectionMap.get(guest)));

        // Every case sets visibility, so a recycled row never keeps a previous guest's label.
        // "pending" shows the invited label, while "responded" shows rejected only when the status
        // is "rejected" and the pending label otherwise; an unknown role hides the label.
        switch (guest.getRole()) {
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
            case "responded":
                if ("rejected".equals(guest.getStatus())) {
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

    /**
     * Extends the contacts holder so the picture and checkbox views come from it, adding only the
     * role label.
     */
    public static class ViewHolder extends ContactsRecyclerAdapter.ViewHolder {
        @BindView(R.id.role)
        TextView role;

        public ViewHolder(BaseRecyclerAdapter adapter, View itemView) {
            super(adapter, itemView);
        }
    }
}
