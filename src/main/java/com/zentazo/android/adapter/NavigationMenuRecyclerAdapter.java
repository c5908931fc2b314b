/*
 * Shows NavigationMenuItem entries as rows with an icon and a text, one layout for all rows. The
 * data list is handed to the base adapter, and each bind reads the item at the given position.
 * Binding also rewrites a position tag on the row view, because holders are recycled between
 * positions.
 */
package com.zentazo.android.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.zentazo.android.R;
import com.zentazo.android.bo.NavigationMenuItem;
import com.zentazo.android.widgets.AppTintImageView;

import java.util.List;

public class NavigationMenuRecyclerAdapter extends BaseRecyclerAdapter<NavigationMenuItem, NavigationMenuRecyclerAdapter.ViewHolder> {

    public NavigationMenuRecyclerAdapter(Context context) {
        // Passes a null list on, leaving the data empty until the base adapter is given items.
        this(context, null);
    }

    public NavigationMenuRecyclerAdapter(Context context, @Nullable List<NavigationMenuItem> data) {
        super(context, data);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType is ignored, so every row inflates the same layout.
        return new ViewHolder(this, mInflater.inflate(R.layout.item_navigation_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NavigationMenuItem item = mData.get(position);
        holder.itemView.setTag(R.id.position, position);
        // getIcon() is used as a drawable resource id and getText() is handed straight to setText.
        holder.icon.setImageResource(item.getIcon());
        holder.text.setText(item.getText());
    }

    public static class ViewHolder extends ViewHolderBinder {

        @BindView(R.id.icon) AppTintImageView icon;
        @BindView(R.id.text) TextView text;

        public ViewHolder(BaseRecyclerAdapter adapter, View view) {
            super(adapter, view);
        }
    }
}
