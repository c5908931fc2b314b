/*
 * Lists WeekViewEvents as rows showing each event's name and location, with the row background
 * tinted in the event's color. Click handling comes from BaseRecyclerAdapter. The position tag set
 * during binding lets that adapter's item click listener resolve the event through getItem.
 */
package com.zentazo.android.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.alamkanak.weekview.WeekViewEvent;
import com.zentazo.android.R;

public class CalendarMonthlyEventsAdapter extends BaseRecyclerAdapter<WeekViewEvent, CalendarMonthlyEventsAdapter.ViewHolder> {

    public CalendarMonthlyEventsAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The ViewHolderBinder constructor binds the annotated fields and attaches the base
        // adapter's item click listener.
        return new ViewHolder(this, mInflater.inflate(R.layout.item_calendar_monthly_event, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WeekViewEvent item = mData.get(position);
        // Rewritten on every bind because holders are recycled, and the base click listener uses
        // it to look up the event.
        holder.itemView.setTag(R.id.position, position);
        holder.itemView.setTag(R.id.entity_id, item.getId());
        holder.name.setText(item.getName());
        holder.location.setText(item.getLocation());
        // ColorStateList.valueOf wraps the single event color, and ViewCompat applies the tint
        // across API levels.
        ViewCompat.setBackgroundTintList(holder.itemView, ColorStateList.valueOf(item.getColor()));
    }

    /**
     * name and location are filled by ButterKnife.bind in the ViewHolderBinder constructor.
     */
    public static class ViewHolder extends ViewHolderBinder {
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.location)
        TextView location;

        public ViewHolder(BaseRecyclerAdapter baseRecyclerAdapter, View itemView) {
            super(baseRecyclerAdapter, itemView);
        }
    }
}
