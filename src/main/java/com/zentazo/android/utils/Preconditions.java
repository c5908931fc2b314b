package com.zentazo.android.utils;

import android.support.annotation.Nullable;

/**
 * Null checks shared by the database, the injector and the screens.
 */
public class Preconditions {

    public static boolean isNull(@Nullable Object object) {
        return object == null;
    }

    public static boolean isNotNull(@Nullable Object object) {
        return object != null;
    }

    /**
     * Throws a NullPointerException with the message when the object is null.
     */
    public static <T> T checkNotNull(@Nullable T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }
}
