/*
 * Shows a list of PopupMenuItem values as rows with an icon and a text label. onCreateViewHolder
 * inflates each row layout and wraps it in a ViewHolder, and onBindViewHolder copies the item at
 * that row's position into the holder's icon and text views.
 */
package com.zentazo.android.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.zentazo.android.R;
import com.zentazo.android.bo.PopupMenuItem;
import com.zentazo.android.widgets.AppTintImageView;

import java.util.List;

public class PopupMenuRecyclerAdapter extends BaseRecyclerAdapter<PopupMenuItem, PopupMenuRecyclerAdapter.ViewHolder> {

    public PopupMenuRecyclerAdapter(Context context) {
        this(context, null);
    }

    public PopupMenuRecyclerAdapter(Context context, @Nullable List<PopupMenuItem> data) {
        super(context, data);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_popup_menu, parent, false);
        return new ViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PopupMenuItem item = mData.get(position);
        // The row view is tagged with its index in mData, and the tag is set again on every bind
        // because a recycled view may now show a different row.
        holder.itemView.setTag(R.id.position, position);
        // getIcon's value is used as a drawable resource id.
        holder.icon.setImageResource(item.getIcon());
        holder.text.setText(item.getText());
    }

    /**
     * icon and text have no access modifier, so code in this package, such as
     * PopupMenuRecyclerAdapter$ViewHolder_ViewBinding, can assign them.
     */
    public static class ViewHolder extends BaseRecyclerAdapter.ViewHolderBinder {
        @BindView(R.id.icon)
        AppTintImageView icon;
        @BindView(R.id.text)
        TextView text;

        public ViewHolder(BaseRecyclerAdapter adapter, View itemView) {
            super(adapter, itemView);
        }
    }
}
