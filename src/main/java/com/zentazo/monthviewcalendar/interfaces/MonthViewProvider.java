package com.zentazo.monthviewcalendar.interfaces;

import android.view.View;

import com.zentazo.monthviewcalendar.bo.MonthCalendar;

/**
 * Makes the cells of a month grid: the week day labels, and a view per day that is bound to each
 * day shown.
 */
public interface MonthViewProvider {

    View onWeekViewLabelCreate(int week);

    View onCreateView(int positionInGrid);

    void onBindView(int positionInGrid, View itemView, MonthCalendar monthCalendar);
}
