/*
 * Creates MaterialDialog progress dialogs and changes, shows or hides them through static methods.
 * Every method except newInstance locks on the class object, so only one of those calls runs at a
 * time across all dialogs.
 */
package com.zentazo.android.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.Nullable;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Synchronized helpers for MaterialDialog progress dialogs
 */
public class ProgressDialogHelper {
    /**
     * Builds, without showing it, an indeterminate progress dialog that the user can't cancel
     * until setCancelable(true) is called.
     */
    public static MaterialDialog newInstance(Activity activity) {
        return new MaterialDialog.Builder(activity)
                .cancelable(false)
                .progress(true, 0)
                .build();
    }

    public synchronized static void setTitle(Dialog dialog, String title) {
        dialog.setTitle(title);
    }

    /**
     * The dialog must be a MaterialDialog, as newInstance returns; any other Dialog fails the
     * cast.
     */
    public synchronized static void setMessage(Dialog dialog, String message) {
        ((MaterialDialog) dialog).setContent(message);
    }

    public synchronized static void setCancelable(Dialog dialog, boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    /**
     * Checks isShowing first so that repeated calls do nothing; hide does the same and also
     * accepts null.
     */
    public synchronized static void show(Dialog progressDialog) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public synchronized static void hide(@Nullable Dialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
