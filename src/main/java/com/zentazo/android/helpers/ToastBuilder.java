/*
 * Shows a Toast from a string or a string resource, using LENGTH_LONG when no duration is given.
 * The source-only Duration annotation lets lint limit the duration to Toast's two constants.
 */
package com.zentazo.android.helpers;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.widget.Toast;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ToastBuilder {
    @IntDef({ Toast.LENGTH_SHORT, Toast.LENGTH_LONG })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Duration {}

    public static void create(@Nullable Context context, String message) {
        create(context, message, Toast.LENGTH_LONG);
    }

    /**
     * A null context shows nothing and raises no error; the resource overload behaves the same
     * way.
     */
    public static void create(@Nullable Context context, String message, @Duration int duration) {
        if (context != null) {
            Toast.makeText(context, message, duration).show();
        }
    }

    public static void create(@Nullable Context context, @StringRes int resId) {
        create(context, resId, Toast.LENGTH_LONG);
    }

    public static void create(@Nullable Context context, @StringRes int resId, @Duration int duration) {
        if (context != null) {
            Toast.makeText(context, resId, duration).show();
        }
    }
}
