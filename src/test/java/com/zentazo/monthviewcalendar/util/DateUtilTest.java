package com.zentazo.monthviewcalendar.util;

import static org.junit.Assert.assertEquals;

import com.zentazo.monthviewcalendar.bo.MonthCalendar;

import java.util.Calendar;

import org.junit.Test;

/**
 * The month arithmetic the month view pages with.
 */
public class DateUtilTest {

    @Test
    public void firstWeekdayAndLengthOfAMonth() {
        // June 2025 starts on a Sunday, March 2026 on a Sunday too, and February 2025 on a Saturday
        assertEquals(0, DateUtil.getFirstWeekOfMonth(2025, Calendar.JUNE));
        assertEquals(6, DateUtil.getFirstWeekOfMonth(2025, Calendar.FEBRUARY));
        assertEquals(28, DateUtil.getDayCountOfMonth(2025, Calendar.FEBRUARY));
        assertEquals(29, DateUtil.getDayCountOfMonth(2024, Calendar.FEBRUARY));
        assertEquals(31, DateUtil.getDayCountOfMonth(2025, Calendar.DECEMBER));
    }

    @Test
    public void previousAndNextMonthCrossTheYearEnd() {
        MonthCalendar december = DateUtil.getStart(2025, Calendar.DECEMBER);
        MonthCalendar january = DateUtil.nextMonth(december);
        assertEquals(2026, january.getYear());
        assertEquals(Calendar.JANUARY, january.getMonth());
        assertEquals(1, january.getDayOfMonth());

        MonthCalendar back = DateUtil.lastMonth(january);
        assertEquals(2025, back.getYear());
        assertEquals(Calendar.DECEMBER, back.getMonth());
    }

    @Test
    public void aCloneWalksApartFromItsOriginal() {
        MonthCalendar month = DateUtil.getStart(2025, Calendar.MAY);
        MonthCalendar clone = month.clone();
        clone.setYear(2027);
        clone.setMonth(Calendar.JULY);
        assertEquals(2025, month.getYear());
        assertEquals(Calendar.MAY, month.getMonth());
        // a day moved on in the calendar behind it is read back by syncWithCalendar
        clone.asCalendar().add(Calendar.DATE, 31);
        clone.syncWithCalendar();
        assertEquals(Calendar.AUGUST, clone.getMonth());
        assertEquals(1, clone.getDayOfMonth());
    }
}
