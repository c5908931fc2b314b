/*
 * Holds app-wide constants: flag and gender codes, sync and cache intervals in milliseconds, input
 * length limits, HTTP status codes, request type names and the bounds of the auto-sync window.
 */
package com.zentazo.android.application;

import java.util.concurrent.TimeUnit;

public class Constants
{
    /**
     * Boolean flags are held as the strings "1" and "0" rather than as true and false.
     */
    public static final String TRUE = "1";
    public static final String FALSE = "0";

    public static final String MALE = "M";
    public static final String FEMALE = "F";
    public static final String GENDER_OTHER = "O";

    /**
     * Each interval is converted to milliseconds. For example, 30 seconds becomes 30,000 and one
     * minute becomes 60,000.
     */
    public static final long MIN_SYNC_THRESHOLD = TimeUnit.MILLISECONDS.convert(30, TimeUnit.SECONDS);
    public static final long GENERAL_SYNC_THRESHOLD = TimeUnit.MILLISECONDS.convert(1, TimeUnit.MINUTES);
    /**
     * One day is 86,400,000 ms.
     */
    public static final long CONTACTS_SYNC_THRESHOLD = TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS);
    public static final long EVENTS_SYNC_THRESHOLD = TimeUnit.MILLISECONDS.convert(5, TimeUnit.MINUTES);
    public static final long USER_SYNC_THRESHOLD = TimeUnit.MILLISECONDS.convert(1, TimeUnit.MINUTES);
    public static final long MEMORY_THRESHOLD = TimeUnit.MILLISECONDS.convert(5, TimeUnit.MINUTES);
    /**
     * Thirty days is 2,592,000,000 ms, which is above the int maximum of 2,147,483,647, so these
     * fields must stay long.
     */
    public static final long CACHE_THRESHOLD = TimeUnit.MILLISECONDS.convert(30, TimeUnit.DAYS);
    public static final long CALENDAR_EVENTS_THRESHOLD = TimeUnit.MILLISECONDS.convert(1, TimeUnit.HOURS);

    // All fields length
    public static final int RESEND_VERIFICATION_CODE_TIME_IN_MILLIS = 120000;   // 2 Minutes
    public static final int MAX_NAME_LENGTH = 50;
    public static final int MIN_PHONE_NUMBER_LENGTH = 7;
    public static final int MAX_PHONE_NUMBER_LENGTH = 15;
    public static final int MIN_VERIFICATION_CODE_LENGTH = 6;
    public static final int MAX_VERIFICATION_CODE_LENGTH = 8;
    public static final int MAX_EMAIL_LENGTH = 50;

    // Mandatory fields length
    public static final int MIN_MANDATORY_TEXT_LENGTH = 1;       // Recommended minimum length for all should be 1

    // Optional fields length
    public static final int MIN_OPTIONAL_TEXT_LENGTH = 0;

    // Max cache size
    public static final int MAX_CACHED_IMAGES_COUNT = 50;

    // HTTP Response Codes
    public static final int HTTP_CODE_FORBIDDEN = 403;
    /**
     * Like 403 above, this is a standard HTTP status code, here Not Acceptable.
     */
    public static final int HTTP_CODE_NOT_ACCEPTABLE = 406;

    // After how many messages should check for OTP.
    // In general it should be always bigger than 1
    public static final int OTP_CHECK_FOR_MESSAGE_COUNT = 3;

    // Requests type values
    public static final String REQUEST_REGISTER = "signup";
    public static final String REQUEST_LOGIN = "login";
    public static final String REQUEST_CHANGE_NUMBER = "change_number";

    // Auto Sync Triggers
    public static final int EVENTS_AUTO_SYNC_TRIGGER_WINDOW_START = 10;
    public static final int EVENTS_AUTO_SYNC_TRIGGER_WINDOW_END = 30;
}
