/*
 * Shows a Snackbar anchored on the given view, with text from a string or a string resource, using
 * LENGTH_LONG when no duration is given. The Duration annotation lets lint limit the duration
 * argument to Snackbar's three constants; it is kept only in source.
 */
package com.zentazo.android.helpers;

import android.support.annotation.IntDef;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SnackbarBuilder {
    @IntDef({ Snackbar.LENGTH_INDEFINITE, Snackbar.LENGTH_LONG, Snackbar.LENGTH_SHORT })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Duration {}

    public static void create(View view, String message) {
        create(view, message, Snackbar.LENGTH_LONG);
    }

    public static void create(View view, String message, @Duration int duration) {
        Snackbar.make(view, message, duration).show();
    }

    public static void create(View view, @StringRes int resId) {
        create(view, resId, Snackbar.LENGTH_LONG);
    }

    public static void create(View view, @StringRes int resId, @Duration int duration) {
        Snackbar.make(view, resId, duration).show();
    }
}
