package com.zentazo.monthviewcalendar.interfaces;

import android.graphics.drawable.Drawable;

/**
 * What the month view hands down to each month grid: the dividers and the provider of its cells.
 */
public interface DaysOfMonthGridListener {

    Drawable getHorizontalDivider();

    void setHorizontalDivider(Drawable horizontalDivider);

    Drawable getVerticalDivider();

    void setVerticalDivider(Drawable verticalDivider);

    MonthViewProvider getMonthViewProvider();

    void setMonthViewProvider(MonthViewProvider monthViewProvider);
}
