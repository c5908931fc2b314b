/*
 * Lays out one month as a grid: a vertical stack of seven inflated rows, with weekday labels in
 * the top row and 42 day cells in the six rows below. Every view comes from a MonthViewProvider,
 * which must be set before the first setMonth. That first call builds the cells once through
 * setupDays, and each setMonth then rebinds them through decorateDays, using the year, month,
 * leading-cell count and day count it has just stored. Dividers are read only when the cells are
 * built, so changing them later leaves the existing rows as they are.
 */
package com.zentazo.monthviewcalendar.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.RestrictTo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zentazo.monthviewcalendar.R;
import com.zentazo.monthviewcalendar.bo.MonthCalendar;
import com.zentazo.monthviewcalendar.interfaces.DaysOfMonthGridListener;
import com.zentazo.monthviewcalendar.interfaces.MonthViewProvider;
import com.zentazo.monthviewcalendar.util.DateUtil;

import java.util.Calendar;

/**
 * Implements the divider and provider accessors of DaysOfMonthGridListener, which MonthView also
 * implements; here they only store values for setupDays and decorateDays to read.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class DaysOfMonthGrid extends LinearLayout implements DaysOfMonthGridListener {

    private static final int GRID_ROWS = 7;
    private static final int GRID_COLUMNS = 7;
    private static final int GRID_SIZE = GRID_ROWS * GRID_COLUMNS;

    private int mYear;
    private int mMonth;
    private Drawable horizontalDivider;
    private Drawable verticalDivider;
    private MonthViewProvider monthViewProvider;
    private int firstWeekOfMonth;
    private int dayCountOfMonth;

    public DaysOfMonthGrid(Context context) {
        this(context, null);
    }

    public DaysOfMonthGrid(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DaysOfMonthGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater mInflater = LayoutInflater.from(context);
        for (int rowIndex = 0; rowIndex < GRID_ROWS; rowIndex++) {
            // Passing true attaches each inflated row to this layout, so after the loop
            // getChildAt(0) to getChildAt(6) are the seven rows that setupDays casts to
            // LinearLayout.
            mInflater.inflate(R.layout.widget_days_of_month_grid, this, true);
        }

        // the first row (week labels) wraps its content instead of sharing the height
        LinearLayout.LayoutParams firstChildParams = ((LinearLayout.LayoutParams) getChildAt(0).getLayoutParams());
        firstChildParams.height = LayoutParams.WRAP_CONTENT;
        firstChildParams.weight = 0;
    }

    public void setMonth(int year, int month) {
        mYear = year;
        mMonth = month;
        // decorateDays uses firstWeekOfMonth as the number of leading cells taken from the
        // previous month, and dayCountOfMonth as the number of current-month cells that follow
        // them.
        firstWeekOfMonth = DateUtil.getFirstWeekOfMonth(year, month);
        dayCountOfMonth = DateUtil.getDayCountOfMonth(year, month);
        decorateDays();
    }

    private void setupDays() {
        if (monthViewProvider == null) {
            // Thrown from the first setMonth when no provider is set, because every label and cell
            // view comes from it.
            throw new RuntimeException("MonthViewProvider must be set before initiating calendar");
        }

        setShowDividers(SHOW_DIVIDER_MIDDLE);
        setDividerDrawable(horizontalDivider);

        // One params instance is passed to every label view in row 0: zero width with weight 1
        // splits the row into seven equal columns.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        layoutParams.rightMargin = 0;
        layoutParams.bottomMargin = 0;
        int gridColumn;
        int itemIndex = 0;
        for (int gridRow = 0; gridRow < GRID_ROWS; gridRow++) {
            LinearLayout parent = (LinearLayout) getChildAt(gridRow);
            parent.removeAllViews();
            parent.setShowDividers(SHOW_DIVIDER_MIDDLE);
            parent.setDividerDrawable(verticalDivider);

            if (gridRow == 0) {
                // setup WeekView
                for (gridColumn = 0; gridColumn < GRID_COLUMNS; gridColumn++) {
                    View weekView = monthViewProvider.onWeekViewLabelCreate(gridColumn);
                    parent.addView(weekView, layoutParams);
                }
                // Day rows get a fresh instance whose MATCH_PARENT height fills each weighted row;
                // it is then reused for all 42 day cells, because this branch runs only for row 0.
                layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = 0;
                layoutParams.rightMargin = 0;
                layoutParams.bottomMargin = 0;
            }
            else {
                // setup dayOfMonthViews
                for (gridColumn = 0; gridColumn < GRID_COLUMNS; gridColumn++) {
                    // itemIndex runs from 0 to 41 across rows 1 to 6, the same index that
                    // decorateDays later passes to onBindView for that cell.
                    View v = monthViewProvider.onCreateView(itemIndex);
                    parent.addView(v, layoutParams);
                    itemIndex++;
                }
            }
        }
    }

    private void decorateDays() {

        if (getChildCount() == 0 || ((ViewGroup) getChildAt(0)).getChildCount() == 0) {
            // the day views have not been created yet
            setupDays();
        }

        // Index of the last current-month cell. Example: with 3 leading cells and a 30-day month,
        // cells 0 to 2 are PREVIOUS_MONTH, 3 to 32 are CURRENT_MONTH and 33 to 41 are NEXT_MONTH.
        int lastWeekOfMonth = firstWeekOfMonth + dayCountOfMonth - 1;

        MonthCalendar startingDayOfMonth = DateUtil.getStart(mYear, mMonth);
        Calendar currentDay = startingDayOfMonth.asCalendar();
        // Starts one day before the first cell because the loop adds a day before binding each
        // cell; with 3 leading cells, cell 0 gets the date three days before the month start and
        // cell 3 gets the first of the month.
        currentDay.add(Calendar.DATE, -(firstWeekOfMonth + 1));
        int itemIndex = 0;
        for (int gridRow = 1; gridRow < GRID_ROWS; gridRow++) {
            ViewGroup weekLine = (ViewGroup) getChildAt(gridRow);
            for (int gridColumn = 0; gridColumn < GRID_COLUMNS; gridColumn++) {
                View v = weekLine.getChildAt(gridColumn);
                currentDay.add(Calendar.DATE, 1);
                // The same MonthCalendar object is synced, retyped and handed to onBindView for
                // every cell, so a provider that keeps the reference sees it change with later
                // cells.
                startingDayOfMonth.syncWithCalendar();
                if (itemIndex < firstWeekOfMonth) {
                    // print last month days
                    startingDayOfMonth.setType(MonthCalendar.Type.PREVIOUS_MONTH);
                } else if (itemIndex > lastWeekOfMonth) {
                    // print days of next month
                    startingDayOfMonth.setType(MonthCalendar.Type.NEXT_MONTH);
                } else {
                    // print days of this month
                    startingDayOfMonth.setType(MonthCalendar.Type.CURRENT_MONTH);
                }
                monthViewProvider.onBindView(itemIndex, v, startingDayOfMonth);
                itemIndex++;
            }
        }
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
}
