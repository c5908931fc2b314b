package com.zentazo.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * The class with helper methods to work with shared preferences.
 */
public class PreferencesUtils {

    // Preferences files.
    //
    private static final String FILE_USER_DEFAULTS = "file_user_defaults"; // Stores user data
    /**
     * User data and cached data live in separate files so that clearUserData and clearAppData can
     * each wipe one without touching the other.
     */
    private static final String FILE_APP_DEFAULTS = "file_app_defaults"; // Stores cached data

    // keys
    //
    private static final String KEY_USER_COUNTRY_ISO = "key_user_country_iso";
    private static final String KEY_USER_PHONE = "key_user_phone";
    private static final String KEY_USER_DISPLAY_PHONE = "key_user_display_phone";
    private static final String KEY_USER_REGISTERED_AT = "key_user_registered_at";
    private static final String KEY_USER_ID = "key_user_id";
    private static final String KEY_USER_SECRET_KEY = "key_user_secret_key";
    private static final String KEY_USER_FCM_TOKEN = "key_user_fcm_token";
    /**
     * Holds the token value that was last marked as registered. Comparing it with
     * KEY_USER_FCM_TOKEN tells whether the current token still has to be sent.
     */
    private static final String KEY_USER_FCM_REGISTERED_TOKEN = "key_user_fcm_registered_token"; // registered at server

    /**
     * These three keys are kept in the user file, so clearAppData leaves them in place and only
     * clearUserData resets them.
     */
    private static final String KEY_LAST_SYNC_CONTACTS = "key_last_sync_contacts";
    private static final String KEY_LAST_VIEWED_CALENDAR_TYPE = "key_last_viewed_calendar_type";
    private static final String KEY_SYNC_EVENTS_WITH_CALENDAR = "key_sync_events_with_calendar";

    /**
     * These sync stamps are kept in the app file, so clearAppData resets them to their 0L default
     * while the contacts stamp survives.
     */
    private static final String KEY_LAST_SYNC_EVENTS = "key_last_sync_events";
    private static final String KEY_LAST_SYNC_EVENT_CATEGORIES = "key_last_sync_event_categories";
    private static final String KEY_LAST_SYNC_CALENDAR_EVENTS = "key_last_sync_calendar_events";

    private static Boolean contains(@NonNull Context context, @NonNull String fileName, @NonNull String key) {
        SharedPreferences sharedPref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sharedPref.contains(key);
    }

    /**
     * Every helper writes with commit(), which writes synchronously on the calling thread and
     * returns whether the write reached storage; the public setters pass that result on.
     */
    private static Boolean clearSharedPreferences(@NonNull Context context, @NonNull String fileName) {
        SharedPreferences sharedPref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.clear();

        return editor.commit();
    }

    /**
     * data may be null; putString with null removes the key, so a later load returns the default.
     */
    private static Boolean saveToSharedPreferences(@NonNull Context context, @NonNull String fileName,
                                                   @NonNull String key, String data) {
        SharedPreferences sharedPref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putString(key, data);

        return editor.commit();
    }

    /**
     * defaultString is returned when the key is absent, including after the file has been cleared.
     */
    private static String loadFromSharedPreferences(@NonNull Context context, @NonNull String fileName,
                                                    @NonNull String key, @Nullable String defaultString) {
        SharedPreferences sharedPref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        return sharedPref.getString(key, defaultString);
    }

    private static Boolean saveToSharedPreferences(@NonNull Context context, @NonNull String fileName,
                                                   @NonNull String key, boolean data) {
        SharedPreferences sharedPref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putBoolean(key, data);

        return editor.commit();
    }

    /**
     * A key must always be written and read through the same type overload; reading a key stored
     * as another type throws ClassCastException.
     */
    private static Boolean loadFromSharedPreferences(@NonNull Context context, @NonNull String fileName,
                                                     @NonNull String key, boolean defaultValue) {
        SharedPreferences sharedPref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        return sharedPref.getBoolean(key, defaultValue);
    }

    private static Boolean saveToSharedPreferences(@NonNull Context context, @NonNull String fileName,
                                                   @NonNull String key, int data) {
        SharedPreferences sharedPref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putInt(key, data);

        return editor.commit();
    }

    private static Integer loadFromSharedPreferences(@NonNull Context context, @NonNull String fileName,
                                                     @NonNull String key, int defaultValue) {
        SharedPreferences sharedPref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        return sharedPref.getInt(key, defaultValue);
    }

    private static Boolean saveToSharedPreferences(@NonNull Context context, @NonNull String fileName,
                                                   @NonNull String key, long data) {
        SharedPreferences sharedPref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putLong(key, data);

        return editor.commit();
    }

    private static Long loadFromSharedPreferences(@NonNull Context context, @NonNull String fileName,
                                                  @NonNull String key, long defaultValue) {
        SharedPreferences sharedPref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        return sharedPref.getLong(key, defaultValue);
    }

    /**
     * SharedPreferences has no double type, so the value is stored as its 64-bit pattern under a
     * long key. It round-trips exactly, but the key must be read only through the double loader,
     * since getLong returns the raw bits.
     */
    private static Boolean saveToSharedPreferences(@NonNull Context context, @NonNull String fileName,
                                                   @NonNull String key, double data) {
        SharedPreferences sharedPref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putLong(key, Double.doubleToRawLongBits(data));

        return editor.commit();
    }

    private static Double loadFromSharedPreferences(@NonNull Context context, @NonNull String fileName,
                                                    @NonNull String key, double defaultValue) {
        SharedPreferences sharedPref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        // The default is converted to bits too, so a missing key returns defaultValue unchanged.
        return Double.longBitsToDouble(sharedPref.getLong(key, Double.doubleToLongBits(defaultValue)));
    }

    private static Boolean saveToSharedPreferences(@NonNull Context context, @NonNull String fileName,
                                                   @NonNull String key, float data) {
        SharedPreferences sharedPref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putFloat(key, data);

        return editor.commit();
    }

    private static Float loadFromSharedPreferences(@NonNull Context context, @NonNull String fileName,
                                                   @NonNull String key, float defaultValue) {
        SharedPreferences sharedPref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        return sharedPref.getFloat(key, defaultValue);
    }

    /**
     * Clear the all app's data (user's data and cached data).
     *
     * @param context Application's context
     * @return True if cleared
     */
    public static boolean clearAllData(@NonNull Context context) {
        // The && short-circuits, so if clearing the user file fails the app file is not cleared at
        // all and false is returned.
        return clearUserData(context) && clearAppData(context);
    }

    /**
     * Clear the all user's data.
     *
     * @param context Application's context
     * @return True if cleared
     */
    public static boolean clearUserData(@NonNull Context context) {
        return clearSharedPreferences(context, FILE_USER_DEFAULTS);
    }

    /**
     * Clear the all cached data.
     *
     * @param context Application's context
     * @return True if cleared
     */
    public static boolean clearAppData(@NonNull Context context) {
        return clearSharedPreferences(context, FILE_APP_DEFAULTS);
    }

    /**
     * Set the user's country iso 2-char code.
     *
     * @param context Application's context
     * @param localId Two character code
     * @return Whether the value has been successfully written to storage
     */
    public static boolean setUserCountryIso(@NonNull Context context, @NonNull String localId) {
        return saveToSharedPreferences(context, FILE_USER_DEFAULTS, KEY_USER_COUNTRY_ISO, localId);
    }

    /**
     * @param context Application's context
     * @return User's country iso code (two characters)
     */
    @Nullable
    public static String getUserCountryIso(@NonNull Context context) {
        // Null when the value was never set or after clearUserData.
        return loadFromSharedPreferences(context, FILE_USER_DEFAULTS, KEY_USER_COUNTRY_ISO, null);
    }

    /**
     * Set the user's phone.
     *
     * @param context Application's context
     * @param phone   User's phone
     * @return Whether the value has been successfully written to storage
     */
    public static boolean setUserPhone(@NonNull Context context, @NonNull String phone) {
        return saveToSharedPreferences(context, FILE_USER_DEFAULTS, KEY_USER_PHONE, phone);
    }

    /**
     * @param context Application's context
     * @return User's phone
     */
    @Nullable
    public static String getUserPhone(@NonNull Context context) {
        return loadFromSharedPreferences(context, FILE_USER_DEFAULTS, KEY_USER_PHONE, null);
    }

    /**
     * Set the user's "human" phone (with + operator and other numbers)
     *
     * @param context     Application's context
     * @param displayName User's "human" phone
     * @return Whether the value has been successfully written to storage
     */
    public static boolean setUserDisplayPhone(@NonNull Context context, @NonNull String displayName) {
        return saveToSharedPreferences(context, FILE_USER_DEFAULTS, KEY_USER_DISPLAY_PHONE, displayName);
    }

    /**
     * @param context Application's context
     * @return User's "human" phone (with + operator and other numbers)
     */
    @Nullable
    public static String getUserDisplayPhone(@NonNull Context context) {
        return loadFromSharedPreferences(context, FILE_USER_DEFAULTS, KEY_USER_DISPLAY_PHONE, null);
    }

    /**
     * Set the user's registered at timestamp.
     *
     * @param context Application's context
     * @param time    Registration timestamp
     * @return Whether the value has been successfully written to storage
     */
    public static boolean setUserRegisteredAt(@NonNull Context context, long time) {
        return saveToSharedPreferences(context, FILE_USER_DEFAULTS, KEY_USER_REGISTERED_AT, time);
    }

    /**
     * @param context Application's context
     * @return User's registration timestamp (current time if not found)
     */
    @Nullable
    public static Long getUserRegisteredAt(@NonNull Context context) {
        // A missing key yields TimeUtils.getTime() at the moment of the call, so two reads before
        // anything is stored can return different values.
        return loadFromSharedPreferences(context, FILE_USER_DEFAULTS, KEY_USER_REGISTERED_AT, TimeUtils.getTime());
    }

    /**
     * Set the user's ID.
     *
     * @param context Application's context
     * @param id      User's ID
     * @return Whether the value has been successfully written to storage
     */
    public static boolean setUserId(@NonNull Context context, long id) {
        return saveToSharedPreferences(context, FILE_USER_DEFAULTS, KEY_USER_ID, id);
    }

    /**
     * @param context Application's context
     * @return User's ID (0L if not found)
     */
    public static Long getUserId(@NonNull Context context) {
        // 0L means no ID has been stored.
        return loadFromSharedPreferences(context, FILE_USER_DEFAULTS, KEY_USER_ID, 0L);
    }

    /**
     * Set the user's secret key.
     *
     * @param context   Application's context
     * @param secretKey User's secret key
     * @return Whether the value has been successfully written to storage
     */
    public static boolean setUserSecretKey(@NonNull Context context, @NonNull String secretKey) {
        return saveToSharedPreferences(context, FILE_USER_DEFAULTS, KEY_USER_SECRET_KEY, secretKey);
    }

    /**
     * @param context Application's context
     * @return User's secret key
     */
    @Nullable
    public static String getUserSecretKey(@NonNull Context context) {
        return loadFromSharedPreferences(context, FILE_USER_DEFAULTS, KEY_USER_SECRET_KEY, null);
    }

    /**
     * Save FCM's device token.
     *
     * @param context Application's context
     * @param token   Device FCM token
     * @return Whether the value has been successfully written to storage
     */
    public static boolean setUserFcmToken(@NonNull Context context, @NonNull String token) {
        return saveToSharedPreferences(context, FILE_USER_DEFAULTS, KEY_USER_FCM_TOKEN, token);
    }

    /**
     * @param context Application's context
     * @return FCM's token for particular device token is like device's ID
     */
    @Nullable
    public static String getUserFcmToken(@NonNull Context context) {
        return loadFromSharedPreferences(context, FILE_USER_DEFAULTS, KEY_USER_FCM_TOKEN, null);
    }

    /**
     * Mark the current FCM's device token as registered at server.
     *
     * @param context Application's context
     * @return Whether the actual FCM token stored as successfully registered in storage
     */
    public static boolean setUserFcmTokenRegistered(@NonNull Context context) {
        // Copies whatever token is currently stored instead of taking one as a parameter, so
        // setUserFcmToken must already hold the token that was sent. If no token is stored, the
        // null removes the registered key.
        return saveToSharedPreferences(context, FILE_USER_DEFAULTS, KEY_USER_FCM_REGISTERED_TOKEN, getUserFcmToken(context));
    }

    /**
     * @param context Application's context
     * @return True if there is no FCM token or the current one is already registered at server
     */
    public static boolean getUserFcmTokenRegistered(@NonNull Context context) {
        String savedFcmToken = getUserFcmToken(context);

        // A null or whitespace-only token counts as registered, meaning there is nothing to send.
        // Otherwise this is true only while the stored token equals the marked one; saving a new
        // token makes it false until setUserFcmTokenRegistered runs.
        return TextUtils.isEmpty(savedFcmToken) ||
                savedFcmToken.equals(loadFromSharedPreferences(context, FILE_USER_DEFAULTS, KEY_USER_FCM_REGISTERED_TOKEN, null));
    }

    /**
     * @param context Application's context
     * @return Currently registered on server FCM's token for particular device
     */
    public static String getUserFcmTokenRegisteredAtServer(@NonNull Context context) {
        return loadFromSharedPreferences(context, FILE_USER_DEFAULTS, KEY_USER_FCM_REGISTERED_TOKEN, null);
    }

    /**
     * Set the contacts last synced timestamp.
     *
     * @param context Application's context
     * @return Whether the value has been successfully written to storage
     */
    public static boolean setLastSyncContacts(@NonNull Context context) {
        // The stamp is the time of this call, not a value passed in.
        return saveToSharedPreferences(context, FILE_USER_DEFAULTS, KEY_LAST_SYNC_CONTACTS, TimeUtils.getTime());
    }

    /**
     * @param context Application's context
     * @return The contacts last synced timestamp
     */
    public static Long getLastSyncContacts(@NonNull Context context) {
        // 0L when contacts have never been synced, or after clearUserData.
        return loadFromSharedPreferences(context, FILE_USER_DEFAULTS, KEY_LAST_SYNC_CONTACTS, 0L);
    }

    /**
     * Save calendar type (day, week, month) from menu to use next time when opened.
     *
     * @param context      Application's context
     * @param calendarType Just the integer which indicates the current calendar type
     * @return Whether the value has been successfully written to storage
     */
    public static boolean setLastViewedCalendarType(@NonNull Context context, int calendarType) {
        return saveToSharedPreferences(context, FILE_USER_DEFAULTS, KEY_LAST_VIEWED_CALENDAR_TYPE, calendarType);
    }

    /**
     * @param context Application's context
     * @return The calendar type, that was selected last time
     */
    public static int getLastViewedCalendarType(@NonNull Context context) {
        // -1 when no type has been saved; callers must treat it as no stored choice.
        return loadFromSharedPreferences(context, FILE_USER_DEFAULTS, KEY_LAST_VIEWED_CALENDAR_TYPE, -1);
    }

    /**
     * Save the flag that user wants to sync all the local events with device's standard calendar application.
     *
     * @param context Application's context
     * @param on      Just the flag
     * @return Whether the value has been successfully written to storage
     */
    public static boolean setSyncEventsWithCalendar(@NonNull Context context, boolean on) {
        return saveToSharedPreferences(context, FILE_USER_DEFAULTS, KEY_SYNC_EVENTS_WITH_CALENDAR, on);
    }

    /**
     * @param context Application's context
     * @return Get the flag that user wants to sync all the local events with device's standard calendar application.
     */
    public static boolean getSyncEventsWithCalendar(@NonNull Context context) {
        // false when never set.
        return loadFromSharedPreferences(context, FILE_USER_DEFAULTS, KEY_SYNC_EVENTS_WITH_CALENDAR, false);
    }


    /**
     * Set the app's events sync with server last sync timestamp.
     *
     * @param context Application's context
     * @return Whether the value has been successfully written to storage
     */
    public static boolean setLastSyncEvents(@NonNull Context context) {
        // The stamp is the time of this call. It lives in the app file, so clearAppData resets it
        // to 0L.
        return saveToSharedPreferences(context, FILE_APP_DEFAULTS, KEY_LAST_SYNC_EVENTS, TimeUtils.getTime());
    }

    /**
     * @param context Application's context
     * @return App's events sync with server last sync timestamp.
     */
    public static Long getLastSyncEvents(@NonNull Context context) {
        return loadFromSharedPreferences(context, FILE_APP_DEFAULTS, KEY_LAST_SYNC_EVENTS, 0L);
    }

    /**
     * Set the app's event categories sync with server last sync timestamp.
     *
     * @param context Application's context
     * @return Whether the value has been successfully written to storage
     */
    public static boolean setLastSyncEventCategories(@NonNull Context context) {
        return saveToSharedPreferences(context, FILE_APP_DEFAULTS, KEY_LAST_SYNC_EVENT_CATEGORIES, TimeUtils.getTime());
    }

    /**
     * @param context Application's context
     * @return App's event categories sync with server last sync timestamp.
     */
    public static Long getLastSyncEventCategories(@NonNull Context context) {
        return loadFromSharedPreferences(context, FILE_APP_DEFAULTS, KEY_LAST_SYNC_EVENT_CATEGORIES, 0L);
    }

    /**
     * Set the app's calendar events sync with server last sync timestamp.
     *
     * @param context Application's context
     * @return Whether the value has been successfully written to storage
     */
    public static boolean setLastSyncCalendarEvents(@NonNull Context context) {
        return saveToSharedPreferences(context, FILE_APP_DEFAULTS, KEY_LAST_SYNC_CALENDAR_EVENTS, TimeUtils.getTime());
    }

    /**
     * @param context Application's context
     * @return App's calendar events sync with server last sync timestamp.
     */
    public static Long getLastSyncCalendarEvents(@NonNull Context context) {
        return loadFromSharedPreferences(context, FILE_APP_DEFAULTS, KEY_LAST_SYNC_CALENDAR_EVENTS, 0L);
    }
}
