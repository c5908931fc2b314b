/*
 * Shows notifications as rows with a picture, a message and an unread indicator. Binding loads the
 * picture through a cache helper with a shared logo drawable as the default. Binding an unread
 * notification also marks it viewed, which changes how that item looks the next time it is bound.
 * Unread rows get a different background color and a visible indicator, and read rows get the
 * other color with the indicator gone.
 */
package com.zentazo.android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.zentazo.android.R;
import com.zentazo.android.data.Notification;
import com.zentazo.android.utils.ViewUtils;
import com.zentazo.android.widgets.AppTintImageView;
import com.zentazo.android.widgets.RoundedImageView;

/**
 * Implementation of notifications.
 */
public class NotificationsRecyclerAdapter extends BaseRecyclerAdapter<Notification, NotificationsRecyclerAdapter.ViewHolder> {

    /**
     * Field initializers run after the superclass constructor returns, so they depend on mContext
     * already being set by then. One drawable instance is passed to every row.
     */
    private Drawable mNotificationImageDrawable = ContextCompat.getDrawable(mContext, R.drawable.app_logo_rounded_bg);

    @ColorInt private int colorBgUnread = ContextCompat.getColor(mContext, R.color.lightGrey4);
    @ColorInt private int colorBgRead = ContextCompat.getColor(mContext, R.color.lightGrey3);

    public NotificationsRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(this, mInflater.inflate(R.layout.item_notification_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.itemView.setTag(R.id.position, position);
        Notification item = mData.get(position);

        // The tag from item.toTag() and the picture URL go to the cache helper, with the logo
        // drawable as the image to use by default.
        ViewUtils.loadFromCache(item.toTag(), item.getPictureURL(), holder.picture, mNotificationImageDrawable);

        holder.text.setText(item.getMessage());

        // A viewedAt of zero or below means unread.
        if (item.getViewedAt() <= 0) {
            // not read yet
            holder.itemView.setBackgroundColor(colorBgUnread);
            holder.indicator.setVisibility(View.VISIBLE);
            // The item is changed during binding, so a row at position 2 that is unread shows the
            // unread style now and the read style after it scrolls away and is bound again.
            item.setViewed();
        } else {
            holder.itemView.setBackgroundColor(colorBgRead);
            holder.indicator.setVisibility(View.GONE);
        }
    }

    public static class ViewHolder extends ViewHolderBinder {

        @BindView(R.id.picture) RoundedImageView picture;
        @BindView(R.id.indicator) AppTintImageView indicator;
        @BindView(R.id.text) TextView text;

        public ViewHolder(BaseRecyclerAdapter adapter, View view) {
            super(adapter, view);
        }
    }
}
