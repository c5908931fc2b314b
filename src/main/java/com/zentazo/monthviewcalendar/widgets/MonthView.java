/*
 * Shows months as horizontally swiped pages: a RecyclerView with a LinearSnapHelper pages through
 * month entries held by DaysOfMonthViewAdapter. showCalendar must be called before the navigation
 * and query methods, since it creates the adapter and pushes into it the dividers and provider set
 * on this view. The field currentPosition tracks the settled page; goToDate and the scroll
 * listener both update it and call the adapter's add methods when that page reaches either end.
 * Month changes reach the OnMonthChangeListener from showCalendar, goToDate and the scroll
 * listener.
 */
package com.zentazo.monthviewcalendar.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zentazo.monthviewcalendar.R;
import com.zentazo.monthviewcalendar.adapters.DaysOfMonthViewAdapter;
import com.zentazo.monthviewcalendar.bo.MonthCalendar;
import com.zentazo.monthviewcalendar.helpers.SpeedScrollLinearLayoutManager;
import com.zentazo.monthviewcalendar.interfaces.DaysOfMonthGridListener;
import com.zentazo.monthviewcalendar.interfaces.MonthViewProvider;
import com.zentazo.monthviewcalendar.interfaces.OnMonthChangeListener;
import com.zentazo.monthviewcalendar.util.DateUtil;

import java.util.Calendar;

public class MonthView extends LinearLayout implements DaysOfMonthGridListener {

    /**
     * Index of the settled page in the adapter; getCurrentVisible reads it, and getCurrentPosition
     * falls back to it when no snapped position is found.
     */
    private int currentPosition = 1;
    private OnMonthChangeListener onMonthChangeListener;
    private PageRecyclerView mPageRecyclerView;
    private LinearSnapHelper mSnapHelper;
    private DaysOfMonthViewAdapter mMonthViewAdapter;
    private Drawable horizontalDivider;
    private Drawable verticalDivider;
    private MonthViewProvider monthViewProvider;

    public MonthView(Context context) {
        this(context, null);
    }

    public MonthView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_month_view, this, true);

        mPageRecyclerView = findViewById(R.id.month_pager);
        mPageRecyclerView.addOnScrollListener(new MonthPageScrollListener());

        SpeedScrollLinearLayoutManager layoutManager = new SpeedScrollLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        // slow down the scroll speed
        layoutManager.slowScroll();
        mPageRecyclerView.setLayoutManager(layoutManager);

        mSnapHelper = new LinearSnapHelper();
        mSnapHelper.attachToRecyclerView(mPageRecyclerView);

        // Requested before any adapter is set, matching the starting value of currentPosition.
        mPageRecyclerView.scrollToPosition(currentPosition);
    }

    @Nullable
    public View getTodayItemView() {
        // Reads mMonthViewAdapter, which stays null until showCalendar runs; the method returns
        // null when the settled page is not the month containing today.
        MonthCalendar curMonth = mMonthViewAdapter.getData().get(currentPosition);
        MonthCalendar today = DateUtil.today();
        if (curMonth.getYear() == today.getYear() &&
                curMonth.getMonth() == today.getMonth()) {
            DaysOfMonthGrid monthGrid = (DaysOfMonthGrid) mPageRecyclerView.findViewHolderForAdapterPosition(currentPosition).itemView;
            return monthGrid.getChildAt(today.getDayOfMonth());
        }
        return null;
    }

    /**
     * It shows current month
     */
    public void showCalendar() {
        showCalendar(DateUtil.currentMonth());
    }

    /**
     * Show calendar with specified month visible to user
     */
    public void showCalendar(@NonNull Calendar calendar) {
        showCalendar(new MonthCalendar(calendar));
    }

    /**
     * Init calendar with specified month
     *
     * @param currentMonthStart determines which month will be shown
     */
    public void showCalendar(@Nullable MonthCalendar currentMonthStart) {
        final MonthCalendar calendar;
        if (currentMonthStart == null) {
            calendar = DateUtil.currentMonth();
        } else {
            calendar = DateUtil.getStart(currentMonthStart.getYear(), currentMonthStart.getMonth());
        }

        // Only the first call creates the adapter with this month. Later calls keep the existing
        // pages and move them to the month, refresh the dividers and provider, and notify the
        // listener.
        if (mMonthViewAdapter == null) {
            mMonthViewAdapter = new DaysOfMonthViewAdapter(getContext(), calendar);
            mPageRecyclerView.setAdapter(mMonthViewAdapter);
        } else {
            // Not smooth, so the pages jump; when the month differs, goToDate notifies the
            // listener and the call below notifies it again with the same month.
            goToDate(calendar.asCalendar(), false);
        }

        // These run on every call, so dividers and a provider set on this view after showCalendar
        // reach the adapter only on the next showCalendar.
        mMonthViewAdapter.setHorizontalDivider(horizontalDivider);
        mMonthViewAdapter.setVerticalDivider(verticalDivider);
        mMonthViewAdapter.setMonthViewProvider(monthViewProvider);

        if (onMonthChangeListener != null) {
            onMonthChangeListener.onMonthChange(calendar);
        }
    }

    /**
     * Go to current month
     */
    public void goToToday() {
        // Calendar.getInstance() is the current time in the default time zone; goToDate compares
        // only its year and month.
        goToDate(Calendar.getInstance(), true);
    }

    public void goToToday(boolean smoothScroll) {
        goToDate(Calendar.getInstance(), smoothScroll);
    }

    public void goToDate(Calendar calendar) {
        goToDate(calendar, true);
    }

    /**
     * Navigate to specified month
     */
    public void goToDate(Calendar calendar, boolean smoothScroll) {
        MonthCalendar monthCalendar = new MonthCalendar(calendar);
        // This local hides the field; it falls back to the last settled page when no page is
        // snapped. The field takes the new page below.
        int currentPosition = getCurrentPosition();
        if (currentPosition != -1) {
            int newPosition = currentPosition;
            MonthCalendar current = mMonthViewAdapter.getItem(currentPosition).clone();

            // move to correct year
            int addToCalendar = (current.getYear() > monthCalendar.getYear()) ? -1 : 1;
            for (int year = monthCalendar.getYear(); year != current.getYear(); ) {
                current.setYear(current.getYear() + addToCalendar);
                newPosition = newPosition + (12 * addToCalendar);
            }

            // move to correct month
            addToCalendar = (current.getMonth() > monthCalendar.getMonth()) ? -1 : 1;
            for (int month = monthCalendar.getMonth(); month != current.getMonth(); ) {
                current.setMonth(current.getMonth() + addToCalendar);
                newPosition = newPosition + addToCalendar;
            }

            if (currentPosition != newPosition) {
                // FIRST position (base)
                for (; newPosition < 1; newPosition++) {
                    mMonthViewAdapter.addNewLastMonth();
                }

                // LAST position (base)
                for (; newPosition >= (mMonthViewAdapter.getItemCount() - 1); ) {
                    mMonthViewAdapter.addNewNextMonth();
                }

                // Set now, so a jump, which reports no scroll state, still moves it, and a smooth
                // scroll that settles there is not reported a second time.
                this.currentPosition = newPosition;
                if (smoothScroll) {
                    mPageRecyclerView.smoothScrollToPosition(newPosition);
                } else {
                    mPageRecyclerView.scrollToPosition(newPosition);
                }

                // The listener is told only when the page index changes; a target within the
                // settled month sends nothing.
                if (onMonthChangeListener != null) {
                    onMonthChangeListener.onMonthChange(current);
                }
            }
        }
    }

    /**
     * returns the month that is currently visible
     */
    public MonthCalendar getCurrentVisible() {
        // Uses the stored field rather than the snapped view, so during a scroll it still returns
        // the last settled month.
        return mMonthViewAdapter.getItem(currentPosition);
    }

    /**
     * returns the month that is currently visible
     */
    public Calendar getCurrentVisibleAsCalendar() {
        MonthCalendar month = getCurrentVisible();
        // A null month maps to null here instead of failing on asCalendar.
        return month == null ? null : month.asCalendar();
    }

    public MonthCalendar getFirstVisibleDay() {
        return mMonthViewAdapter.getFirst();
    }

    public MonthCalendar getLastVisibleDay() {
        return mMonthViewAdapter.getLast();
    }

    @Override
    public Drawable getHorizontalDivider() {
        return horizontalDivider;
    }

    @Override
    public void setHorizontalDivider(Drawable horizontalDivider) {
        this.horizontalDivider = horizontalDivider;
    }

    @Override
    public Drawable getVerticalDivider() {
        return verticalDivider;
    }

    @Override
    public void setVerticalDivider(Drawable verticalDivider) {
        this.verticalDivider = verticalDivider;
    }

    @Override
    public MonthViewProvider getMonthViewProvider() {
        return monthViewProvider;
    }

    @Override
    public void setMonthViewProvider(MonthViewProvider monthViewProvider) {
        this.monthViewProvider = monthViewProvider;
    }

    public OnMonthChangeListener getOnMonthChangeListener() {
        return onMonthChangeListener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener onMonthChangeListener) {
        this.onMonthChangeListener = onMonthChangeListener;
    }

    private int getCurrentPosition() {
        int position = mPageRecyclerView.getChildLayoutPosition(mSnapHelper.findSnapView(mPageRecyclerView.getLayoutManager()));
        if (position < 0) {
            position = currentPosition;
        }
        return position;
    }

    private class MonthPageScrollListener extends RecyclerView.OnScrollListener {

        /**
         * Set when an idle state is handled and cleared by any other state, so repeated idle
         * callbacks with no scrolling in between are handled once.
         */
        private boolean isLocating;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            if (newState == RecyclerView.SCROLL_STATE_IDLE && !isLocating) {
                isLocating = true;

                int position = recyclerView.getChildLayoutPosition(mSnapHelper.findSnapView(recyclerView.getLayoutManager()));
                // Only a change of settled page does anything: the field is updated, the adapter
                // grows at either end, and the listener is told.
                if (currentPosition != position) {
                    currentPosition = position;
                    // Read before the adapter grows, so the reported month is the one on the page
                    // that settled, even though its index may then change to 1.
                    MonthCalendar monthCalendar = mMonthViewAdapter.getData().get(currentPosition);
                    if (currentPosition == 0) {
                        mMonthViewAdapter.addNewLastMonth();
                        // The page that was at 0 is tracked as position 1 after addNewLastMonth,
                        // the same shift goToDate applies to newPosition.
                        currentPosition = 1;
                    } else if (currentPosition >= (mMonthViewAdapter.getItemCount() - 1)) {
                        // At the last index one month is added through addNewNextMonth; unlike the
                        // front case, currentPosition is left as it is.
                        mMonthViewAdapter.addNewNextMonth();
                    }
                    if (onMonthChangeListener != null) {
                        onMonthChangeListener.onMonthChange(monthCalendar);
                    }
                }
            } else {
                isLocating = false;
            }
        }
    }
}
