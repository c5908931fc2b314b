/*
 * Shows event guests as selectable contact rows in the item_contact_assign_task layout, and routes
 * taps on the row, the picture and the checkbox into the inherited selection handling. Each bind
 * tags those views with the row's position, and the checked state is read from mSelectionMap.
 */
package com.zentazo.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.zentazo.android.R;
import com.zentazo.android.data.EventGuest;

public class AssignEventTaskToOrganizerRecyclerAdapter extends ContactsRecyclerAdapter<EventGuest> {
    public AssignEventTaskToOrganizerRecyclerAdapter(@NonNull Context context) {
        // Passing null makes the parent start with a new, empty original list.
        super(context, null);
    }

    @Override
    public ViewHolderBinder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(this, mInflater.inflate(R.layout.item_contact_assign_task, parent, false));
        // A row tap is forwarded to the picture, so tapping anywhere on the row toggles selection.
        holder.itemView.setOnClickListener(onContactClickListener);
        holder.picture.setOnClickListener(onPictureClickListener);
        // The checkbox shares the picture's listener, so tapping whichever one is showing flips
        // the selection back.
        holder.checkbox.setOnClickListener(onPictureClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolderBinder _holder, int position) {
        ViewHolder holder = (ViewHolder) _holder;

        // The click listeners read these tags to find the contact, so they are set again on every
        // bind because recycled holders change position.
        holder.itemView.setTag(R.id.position, position);
        holder.picture.setTag(R.id.position, position);
        holder.checkbox.setTag(R.id.position, position);

        EventGuest contact = mData.get(position);
        // A contact with no entry in the map (null) is drawn as unselected.
        holder.bind(contact, Boolean.TRUE.equals(mSelectionMap.get(contact)));
    }
}
