package com.zentazo.android.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.zentazo.android.utils.TextUtils;

/**
 * A question with a title, a message and up to two buttons; the callback gets the button pressed
 * and the dialog with its tags.
 */
public class AlertFragmentDialog extends BaseFragmentDialog {

    private String mTitle;
    private String mMessage;
    private String mPositiveButtonText;
    private String mNegativeButtonText;

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setPositiveButtonText(String positiveButtonText) {
        mPositiveButtonText = positiveButtonText;
    }

    public void setNegativeButtonText(String negativeButtonText) {
        mNegativeButtonText = negativeButtonText;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(mTitle);
        builder.setMessage(mMessage);

        // A button whose label is null or empty is left out.
        if (!TextUtils.isEmpty(mPositiveButtonText)) {
            builder.setPositiveButton(mPositiveButtonText, this);
        }
        if (!TextUtils.isEmpty(mNegativeButtonText)) {
            builder.setNegativeButton(mNegativeButtonText, this);
        }
        builder.setCancelable(isCancelable());

        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(this);
        return dialog;
    }
}
