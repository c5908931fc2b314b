/*
 * Converts between epoch-millisecond values, server date/time strings and display strings, and
 * does calendar arithmetic for days, months and events. Server strings are parsed into `Calendar`
 * instances from `getCalendar`, which carry the device's default time zone, and their millis are
 * returned. The sync checks all share one private elapsed-time comparison against thresholds from
 * `Constants`. The formatters are static and shared by every caller, and all use `Locale.ENGLISH`,
 * so month names and AM/PM markers stay English whatever the device locale.
 */
package com.zentazo.android.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zentazo.android.application.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeUtils {

    private static final String SERVER_DATE_FORMAT_STRING = "yyyy-MM-dd";
    private static final String SERVER_TIME_FORMAT_STRING = "HH:mm";
    /**
     * Joins the date and time patterns with one space, giving the pattern that `toAppDateTime`
     * parses.
     */
    private static final String SERVER_DATE_TIME_FORMAT_STRING =
            String.format(Locale.ENGLISH, "%s %s", SERVER_DATE_FORMAT_STRING, SERVER_TIME_FORMAT_STRING);

    private static final SimpleDateFormat SERVER_DATE_FORMAT =
            new SimpleDateFormat(SERVER_DATE_FORMAT_STRING, Locale.ENGLISH);
    private static final SimpleDateFormat SERVER_TIME_FORMAT =
            new SimpleDateFormat(SERVER_TIME_FORMAT_STRING, Locale.ENGLISH);
    private static final SimpleDateFormat SERVER_DATE_TIME_FORMAT =
            new SimpleDateFormat(SERVER_DATE_TIME_FORMAT_STRING, Locale.ENGLISH);

    private static final String PRETTY_DATE_FORMAT_STRING = "MMM dd, yyyy";
    /**
     * A 12-hour clock with a space before the AM/PM marker; `SHORT_TIME_FORMAT_STRING` omits that
     * space.
     */
    private static final String PRETTY_TIME_FORMAT_STRING = "hh:mm a";
    private static final String PRETTY_DATE_TIME_FORMAT_STRING =
            String.format(Locale.ENGLISH, "%s %s", PRETTY_DATE_FORMAT_STRING, PRETTY_TIME_FORMAT_STRING);

    private static final SimpleDateFormat PRETTY_DATE_FORMAT =
            new SimpleDateFormat(PRETTY_DATE_FORMAT_STRING, Locale.ENGLISH);
    private static final SimpleDateFormat PRETTY_TIME_FORMAT =
            new SimpleDateFormat(PRETTY_TIME_FORMAT_STRING, Locale.ENGLISH);
    private static final SimpleDateFormat PRETTY_DATE_TIME_FORMAT =
            new SimpleDateFormat(PRETTY_DATE_TIME_FORMAT_STRING, Locale.ENGLISH);

    private static final String SHORT_DAY_FORMAT_STRING = "EEE";
    private static final String SHORT_DATE_FORMAT_STRING = "MMM dd";
    private static final String SHORT_TIME_FORMAT_STRING = "hh:mma";

    private static final SimpleDateFormat SHORT_DAY_FORMAT =
            new SimpleDateFormat(SHORT_DAY_FORMAT_STRING, Locale.ENGLISH);
    private static final SimpleDateFormat SHORT_DATE_FORMAT =
            new SimpleDateFormat(SHORT_DATE_FORMAT_STRING, Locale.ENGLISH);
    private static final SimpleDateFormat SHORT_TIME_FORMAT =
            new SimpleDateFormat(SHORT_TIME_FORMAT_STRING, Locale.ENGLISH);

    /**
     * 60 minutes is 3,600,000 ms, which fits in an int; `toEventEnd` adds it to a start time.
     */
    private static final int EVENT_DEFAULT_TIME = (int) TimeUnit.MINUTES.toMillis(60);

    public static String toServerDate(@Nullable Long date) {
        return date == null ? null : SERVER_DATE_FORMAT.format(getCalendar(date).getTime());
    }

    public static String toServerTime(@Nullable Long date) {
        return date == null ? null : SERVER_TIME_FORMAT.format(getCalendar(date).getTime());
    }

    public static Long toServerSeconds(@Nullable Long date) {
        // Integer division truncates toward zero, so 1,999 ms becomes 1 second and the sub-second
        // part is lost.
        return date == null ? null : date / 1000L;
    }

    public static Long toAppMillis(@Nullable Long date) {
        // Inverse of `toServerSeconds`, but truncated milliseconds are not recovered: 1,999 ms
        // goes to 1 s and back to 1,000 ms.
        return date == null ? null : date * 1000L;
    }

    public static Long toAppDateTime(@Nullable String date) {
        return toAppDateTime(date, null);
    }

    /**
     * Returns `defaultValue` when the string is null, empty or unparseable. A parse failure is
     * only printed, not thrown, so callers cannot tell it from an absent value.
     */
    public static Long toAppDateTime(@Nullable String date, Long defaultValue) {
        Long millis = defaultValue;
        if (!TextUtils.isEmpty(date)) {
            try {
                // The text is read in the device's default time zone, so the same server string
                // maps to different millis on devices in different zones.
                Date datetime = SERVER_DATE_TIME_FORMAT.parse(date);
                Calendar calendar = TimeUtils.getCalendar();
                calendar.setTime(datetime);
                millis = calendar.getTimeInMillis();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return millis;
    }

    public static Long toAppDate(@Nullable String date) {
        return toAppDate(date, null);
    }

    public static Long toAppDate(@Nullable String date, Long defaultValue) {
        Long millis = defaultValue;
        if (!TextUtils.isEmpty(date)) {
            try {
                Date datetime = SERVER_DATE_FORMAT.parse(date);
                Calendar calendar = TimeUtils.getCalendar();
                calendar.setTime(datetime);
                millis = calendar.getTimeInMillis();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return millis;
    }

    public static Long toAppTime(@Nullable String date) {
        return toAppTime(date, null);
    }

    /**
     * The pattern holds only hours and minutes, so the parsed instant falls on the epoch day. The
     * result is a local time-of-day offset, for example "01:30" gives 5,400,000 in a UTC zone.
     */
    public static Long toAppTime(@Nullable String date, Long defaultValue) {
        Long millis = defaultValue;
        if (!TextUtils.isEmpty(date)) {
            try {
                Date datetime = SERVER_TIME_FORMAT.parse(date);
                Calendar calendar = TimeUtils.getCalendar();
                calendar.setTime(datetime);
                millis = calendar.getTimeInMillis();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return millis;
    }

    public static boolean isSyncRequired(@Nullable Long lastSyncTime) {
        return isSyncRequired(lastSyncTime, Constants.GENERAL_SYNC_THRESHOLD);
    }

    public static boolean isMinSyncThresholdReached(@Nullable Long lastSyncTime) {
        return isSyncRequired(lastSyncTime, Constants.MIN_SYNC_THRESHOLD);
    }

    public static boolean isContactsSyncRequired(@Nullable Long lastSyncTime) {
        return isSyncRequired(lastSyncTime, Constants.CONTACTS_SYNC_THRESHOLD);
    }

    public static boolean isEventsSyncRequired(@Nullable Long lastSyncTime) {
        return isSyncRequired(lastSyncTime, Constants.EVENTS_SYNC_THRESHOLD);
    }

    public static boolean isUserSyncRequired(@Nullable Long lastSyncTime) {
        return isSyncRequired(lastSyncTime, Constants.USER_SYNC_THRESHOLD);
    }

    public static boolean isRemoveFromMemoryRequired(@Nullable Long lastAccessed) {
        return isSyncRequired(lastAccessed, Constants.MEMORY_THRESHOLD);
    }

    public static boolean isRemoveFromCacheRequired(@Nullable Long lastAccessed) {
        return isSyncRequired(lastAccessed, Constants.CACHE_THRESHOLD);
    }

    public static boolean isCalendarEventsSyncRequired(@Nullable Long lastAccessed) {
        return isSyncRequired(lastAccessed, Constants.CALENDAR_EVENTS_THRESHOLD);
    }

    /**
     * A null last time counts as 0, so the elapsed time equals the current epoch millis. For
     * example, with now at 10,000, last at 4,000 and threshold 5,000, the gap is 6,000 and the
     * check returns true. The comparison is inclusive, so a gap exactly equal to the threshold
     * also returns true.
     */
    private static boolean isSyncRequired(@Nullable Long lastSyncTime, long threshold) {
        long difference = getTime() - (lastSyncTime == null ? 0 : lastSyncTime);
        return difference >= threshold;
    }

    public static String toPrettyDateTime(Calendar calendar) {
        return PRETTY_DATE_TIME_FORMAT.format(calendar.getTime());
    }

    public static String toPrettyDate(Calendar calendar) {
        return PRETTY_DATE_FORMAT.format(calendar.getTime());
    }

    public static String toPrettyTime(Calendar calendar) {
        return PRETTY_TIME_FORMAT.format(calendar.getTime());
    }

    public static String toShortDay(Calendar calendar) {
        return SHORT_DAY_FORMAT.format(calendar.getTime());
    }

    public static String toShortDate(Calendar calendar) {
        return SHORT_DATE_FORMAT.format(calendar.getTime());
    }

    public static String toShortTime(Calendar calendar) {
        return SHORT_TIME_FORMAT.format(calendar.getTime());
    }

    /**
     * Each call returns a new `Calendar` for the current moment in the default zone and locale, so
     * callers may mutate it freely.
     */
    public static Calendar getCalendar() {
        return Calendar.getInstance();
    }

    public static Calendar getCalendar(@NonNull Date date) {
        Calendar calendar = getCalendar();
        calendar.setTime(date);
        return calendar;
    }

    public static Calendar getCalendar(@NonNull Long millis) {
        Calendar calendar = getCalendar();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    public static long getTime() {
        return getCalendar().getTimeInMillis();
    }

    public static long getTime(@NonNull Date date) {
        return getCalendar(date).getTimeInMillis();
    }

    public static long getTime(@NonNull Long millis) {
        return getCalendar(millis).getTimeInMillis();
    }

    /**
     * The start is cloned, so the caller's calendar is unchanged and the end is exactly one hour
     * later. Adding milliseconds lets the calendar carry over into the next hour or day as needed.
     */
    public static Calendar toEventEnd(@NonNull Calendar calendarStart) {
        Calendar calendarEnd = (Calendar) calendarStart.clone();
        calendarEnd.add(Calendar.MILLISECOND, EVENT_DEFAULT_TIME);
        return calendarEnd;
    }

    /**
     * Works on a clone and sets each time field to its minimum, giving midnight (00:00:00.000) of
     * the same day.
     */
    public static Calendar toDayStart(@NonNull Calendar calendar) {
        Calendar cal = (Calendar) calendar.clone();
        cal.set(Calendar.HOUR_OF_DAY, cal.getActualMinimum(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, cal.getActualMinimum(Calendar.MINUTE));
        cal.set(Calendar.SECOND, cal.getActualMinimum(Calendar.SECOND));
        cal.set(Calendar.MILLISECOND, cal.getActualMinimum(Calendar.MILLISECOND));

        return cal;
    }

    /**
     * Like `toDayStart`, but sets each field to its maximum, giving 23:59:59.999 of the same day.
     */
    public static Calendar toDayEnd(@NonNull Calendar calendar) {
        Calendar cal = (Calendar) calendar.clone();
        cal.set(Calendar.HOUR_OF_DAY, cal.getActualMaximum(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, cal.getActualMaximum(Calendar.MINUTE));
        cal.set(Calendar.SECOND, cal.getActualMaximum(Calendar.SECOND));
        cal.set(Calendar.MILLISECOND, cal.getActualMaximum(Calendar.MILLISECOND));

        return cal;
    }

    /**
     * `month` is zero-based as in `Calendar.MONTH`, so `fromMonth(1, y)` yields midnight on the
     * first of February in year y. The year is set before the month so the month lands in the
     * requested year.
     */
    public static Calendar fromMonth(int month, int year) {
        Calendar calendar = getCalendar();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        return toMonthStart(calendar);
    }

    /**
     * Sets the day on the caller's own calendar before `toDayStart` clones it. The argument is
     * therefore left on day 1, though its time of day is not changed.
     */
    public static Calendar toMonthStart(@NonNull Calendar calendar) {
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        return toDayStart(calendar);
    }

    /**
     * The last day comes from the calendar's own month and year, for example 29 for February in a
     * leap year. As in `toMonthStart`, the caller's calendar has its day changed in place.
     */
    public static Calendar toMonthEnd(@NonNull Calendar calendar) {
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return toDayEnd(calendar);
    }

    /**
     * Orders by year and then by month, ignoring day and time. Two calendars in the same month
     * compare as 0, and any year difference decides the result before months are looked at. For
     * example, March of one year compared with January of the next gives a negative value.
     */
    public static int compareMonth(@NonNull Calendar lhs, @NonNull Calendar rhs) {
        int result = 0;

        if (lhs.get(Calendar.YEAR) != rhs.get(Calendar.YEAR)) {
            result = Integer.valueOf(lhs.get(Calendar.YEAR)).compareTo(rhs.get(Calendar.YEAR));
        } else if (lhs.get(Calendar.MONTH) != rhs.get(Calendar.MONTH)) {
            result = Integer.valueOf(lhs.get(Calendar.MONTH)).compareTo(rhs.get(Calendar.MONTH));
        }

        return result;
    }

}
