/*
 * Shows Contact items in rows that add a remove button to the base contact row, and attaches click
 * and long-click listeners to each row when it is created. Binding stores the adapter position as
 * a view tag on the row, the picture and the checkbox, so listeners shared by all rows can find
 * which item was touched. The remove button is visible only for contacts whose isRemovable()
 * returns true.
 */
package com.zentazo.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.BindView;

import com.zentazo.android.R;
import com.zentazo.android.data.Contact;

import java.util.List;

/**
 * Contacts adapter with long click support on items and a remove button for removable contacts.
 */
public class MyContactsRecyclerAdapter extends ContactsRecyclerAdapter<Contact> {

    /**
     * This is read only when a row is created, so a listener set later reaches only rows created
     * after that.
     */
    private View.OnLongClickListener onItemLongClickListener;

    public MyContactsRecyclerAdapter(@NonNull Context context, @Nullable List<Contact> data) {
        super(context, data);
    }

    public void setOnItemLongClickListener(View.OnLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    @Override
    public ViewHolderBinder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(this, mInflater.inflate(R.layout.item_my_contact, parent, false));
        // The listeners are copied onto the row view at creation, not looked up on each click.
        holder.itemView.setOnClickListener(onContactClickListener);
        holder.itemView.setOnLongClickListener(onItemLongClickListener);

        holder.picture.setOnClickListener(onPictureClickListener);
        // The checkbox shares the picture listener, and both carry the same position tag.
        holder.checkbox.setOnClickListener(onPictureClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolderBinder viewHolder, int position) {

        ViewHolder holder = (ViewHolder) viewHolder;
        // Holders are recycled, so the position tag is rewritten on every bind rather than at
        // creation.
        holder.itemView.setTag(R.id.position, position);

        holder.picture.setTag(R.id.position, position);
        holder.checkbox.setTag(R.id.position, position);

        Contact item = mData.get(position);
        // A contact counts as selected only when the map holds Boolean.TRUE for it, so a missing
        // entry or a null value both show as unselected.
        holder.bind(item, Boolean.TRUE.equals(mSelectionMap.get(item)));

        // show remove button only for removable contacts
        holder.remove.setVisibility(item.isRemovable() ? View.VISIBLE : View.GONE);
    }

    public static class ViewHolder extends ContactsRecyclerAdapter.ViewHolder {

        @BindView(R.id.remove) public ImageButton remove;

        public ViewHolder(BaseRecyclerAdapter adapter, View view) {
            super(adapter, view);
        }
    }
}
