/*
 * Supplies a RecyclerView with one DaysOfMonthGrid page per month, kept as a list of MonthCalendar
 * values in display order. It starts with three months: the one before the given month, the month
 * itself and the one after. The list grows only at its ends, through addNewLastMonth and
 * addNewNextMonth. Divider drawables and the month-view provider are stored here and copied into
 * each grid when its holder is created, while binding only sets the grid's year and month.
 */
package com.zentazo.monthviewcalendar.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentazo.monthviewcalendar.R;
import com.zentazo.monthviewcalendar.bo.MonthCalendar;
import com.zentazo.monthviewcalendar.interfaces.DaysOfMonthGridListener;
import com.zentazo.monthviewcalendar.interfaces.MonthViewProvider;
import com.zentazo.monthviewcalendar.util.DateUtil;
import com.zentazo.monthviewcalendar.widgets.DaysOfMonthGrid;

import java.util.ArrayList;
import java.util.List;

public class DaysOfMonthViewAdapter extends RecyclerView.Adapter<DaysOfMonthViewAdapter.ViewHolder>
        implements DaysOfMonthGridListener {
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private final List<MonthCalendar> mData;

    private Drawable horizontalDivider;
    private Drawable verticalDivider;
    private MonthViewProvider monthViewProvider;

    public DaysOfMonthViewAdapter(Context context, MonthCalendar calendar) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);

        // The given month starts at position 1, between its neighbours.
        this.mData = new ArrayList<>();
        mData.add(DateUtil.lastMonth(calendar));
        mData.add(calendar);
        mData.add(DateUtil.nextMonth(calendar));
    }

    @Override
    public Drawable getHorizontalDivider() {
        return horizontalDivider;
    }

    @Override
    public void setHorizontalDivider(Drawable dayOfMonthDivider) {
        this.horizontalDivider = dayOfMonthDivider;
    }

    @Override
    public Drawable getVerticalDivider() {
        return verticalDivider;
    }

    @Override
    public void setVerticalDivider(Drawable dayOfWeekDivider) {
        this.verticalDivider = dayOfWeekDivider;
    }

    @Override
    public MonthViewProvider getMonthViewProvider() {
        return monthViewProvider;
    }

    @Override
    public void setMonthViewProvider(MonthViewProvider monthViewProvider) {
        this.monthViewProvider = monthViewProvider;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(mLayoutInflater.inflate(R.layout.item_month_view, parent, false));

        // These values are copied once per holder. Setters called after holders exist affect only
        // holders created later.
        viewHolder.monthGrid.setHorizontalDivider(horizontalDivider);
        viewHolder.monthGrid.setVerticalDivider(verticalDivider);
        viewHolder.monthGrid.setMonthViewProvider(monthViewProvider);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MonthCalendar monthCalendar = mData.get(position);
        holder.monthGrid.setMonth(monthCalendar.getYear(), monthCalendar.getMonth());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Returns the live list itself. Changing it without notifying the adapter leaves RecyclerView
     * out of step.
     */
    public List<MonthCalendar> getData() {
        return mData;
    }

    public MonthCalendar getItem(int position) {
        return mData.get(position);
    }

    public MonthCalendar getFirst() {
        return mData.get(0);
    }

    public MonthCalendar getLast() {
        return mData.get(mData.size() - 1);
    }

    public synchronized void addNewLastMonth() {
        // Prepending shifts every existing month up one position. A position saved before this
        // call now refers to the month before the one it meant.
        mData.add(0, DateUtil.lastMonth(mData.get(0)));
        notifyItemInserted(0);
    }

    public synchronized void addNewNextMonth() {
        // Appends the month after the current last one, and existing positions are unchanged.
        mData.add(DateUtil.nextMonth(mData.get(mData.size() - 1)));
        notifyItemInserted(mData.size() - 1);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private DaysOfMonthGrid monthGrid;

        public ViewHolder(View itemView) {
            super(itemView);
            monthGrid = itemView.findViewById(R.id.month_grid);
        }
    }
}
