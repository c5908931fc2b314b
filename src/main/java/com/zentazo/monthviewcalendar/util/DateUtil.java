package com.zentazo.monthviewcalendar.util;

import com.zentazo.monthviewcalendar.bo.MonthCalendar;

import java.util.Calendar;

/**
 * Month arithmetic of the month grid. Months are 0-based, as Calendar.MONTH; weeks start on
 * Sunday, as the week day labels do.
 */
public class DateUtil {

    public static MonthCalendar today() {
        return new MonthCalendar(Calendar.getInstance());
    }

    /**
     * The first day of this month.
     */
    public static MonthCalendar currentMonth() {
        Calendar now = Calendar.getInstance();
        return getStart(now.get(Calendar.YEAR), now.get(Calendar.MONTH));
    }

    /**
     * The first day of the month before the given one.
     */
    public static MonthCalendar lastMonth(MonthCalendar month) {
        return getStart(month.getYear(), month.getMonth() - 1);
    }

    /**
     * The first day of the month after the given one.
     */
    public static MonthCalendar nextMonth(MonthCalendar month) {
        return getStart(month.getYear(), month.getMonth() + 1);
    }

    /**
     * Midnight of the first day of the month; a month past either end of the year rolls into the
     * year before or after.
     */
    public static MonthCalendar getStart(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return new MonthCalendar(calendar);
    }

    public static int getDayCountOfMonth(int year, int month) {
        return getStart(year, month).asCalendar().getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * How many days of the week before it stand in the first week row: 0 when the month starts on
     * a Sunday, 6 when it starts on a Saturday.
     */
    public static int getFirstWeekOfMonth(int year, int month) {
        return getStart(year, month).asCalendar().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }
}
