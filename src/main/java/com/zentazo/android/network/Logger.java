package com.zentazo.android.network;

import com.zentazo.android.BuildConfig;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

/**
 * All level methods have empty bodies, so calling them produces no output.
 */
public class Logger {
    private static String SEPARATOR = "\n";

    /**
     * @return constant TAG used in logcat
     */
    public static String getTAG() {
        return BuildConfig.TAG;
    }

    /**
     * @return constant that indicate if the application should log the different network calls
     */
    public static boolean isLOG() {
        return BuildConfig.LOG;
    }

    /**
     * @return separator for log lines
     */
    public static String getSeparator() {
        return SEPARATOR;
    }

    /**
     * <p>Set the separator</p>
     * @param separator that will be used to split log lines
     */
    public static void setSeparator(final String separator) {
        SEPARATOR = separator;
    }

    /**
     * Joins values with SEPARATOR: null becomes "null", anything else becomes its Gson JSON.
     * Example: (1, null, "a") gives 1, null and "a" in quotes on separate lines. No values gives
     * "".
     */
    public static String getMessage(Object... values) {
        String message = "";

        for (Object value : values) {
            if (value == null) {
                if (message.isEmpty()) {
                    message = "null";
                } else {
                    message = String.format("%s%s%s", message, SEPARATOR, "null");
                }
            } else if (message.isEmpty()) {
                message = RetrofitConfigurator.GSON.toJson(value);
            } else {
                message = String.format("%s%s%s", message, SEPARATOR, RetrofitConfigurator.GSON.toJson(value));
            }
        }

        // trim also drops a separator made of whitespace at either end.
        return message.trim();
    }

    public static void VERBOSE(String message) {
    }

    public static void VERBOSE(String TAG, String message) {
    }

    public static void DEBUG(String message) {
    }

    public static void INFO(String message) {
    }

    public static void WARN(String message) {
    }

    public static void ERROR(@NonNull Throwable exception) {
    }

    public static void ERROR(@Nullable String message) {
    }

    public static void ASSERT(String message) {
    }
}
