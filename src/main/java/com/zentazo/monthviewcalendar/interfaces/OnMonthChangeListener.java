/*
 * A single callback that receives the MonthCalendar of a changed month.
 */
package com.zentazo.monthviewcalendar.interfaces;

import com.zentazo.monthviewcalendar.bo.MonthCalendar;

public interface OnMonthChangeListener {

    void onMonthChange(MonthCalendar monthCalendar);
}
