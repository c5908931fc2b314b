/*
 * Shows a one-line text entry in an AlertDialog, with a title, a floating hint, optional prefilled
 * text and up to three buttons. Callers set the values through the setters or through the nested
 * Builder before the dialog is shown, because onCreateDialog reads them only when it builds the
 * dialog. Every button press goes to onClick, which reports the button id and this dialog to the
 * shared callback and then dismisses.
 */
package com.zentazo.android.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zentazo.android.R;
import com.zentazo.android.utils.TextUtils;

public class TextFieldDialog extends BaseFragmentDialog {

    @BindView(R.id.text_input_layout)
    TextInputLayout textInputLayout;
    @BindView(R.id.text)
    EditText text;

    private String mTitle;
    private String mFloatingHint;
    private String mTextToFill;
    private String mPositiveButtonText;
    private String mNegativeButtonText;
    private String mNeutralButtonText;

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setFloatingHint(String floatingHint) {
        this.mFloatingHint = floatingHint;
    }

    /**
     * Returns the stored prefill string, not what the user has typed into the field; nothing here
     * copies the field's contents back into it.
     */
    public String getTextToFill() {
        return mTextToFill;
    }

    public void setTextToFill(String textToFill) {
        this.mTextToFill = textToFill;
    }

    public void setPositiveButtonText(String positiveButtonText) {
        this.mPositiveButtonText = positiveButtonText;
    }

    public void setNegativeButtonText(String negativeButtonText) {
        this.mNegativeButtonText = negativeButtonText;
    }

    public void setNeutralButtonText(String neutralButtonText) {
        this.mNeutralButtonText = neutralButtonText;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(mTitle);

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_text_field, null, false);
        // Binding has to happen before the steps below, because it is what fills text and
        // textInputLayout from the inflated view.
        ButterKnife.bind(this, contentView);

        builder.setView(contentView);

        text.setText(mTextToFill);
        textInputLayout.setHint(mFloatingHint);
        // Moves the caret past the prefill, so "abc" leaves it at position 3; this step is skipped
        // when the prefill is empty.
        if (!TextUtils.isEmpty(mTextToFill)) {
            text.setSelection(text.getText().length());
        }

        // A button is added only when its label is non-empty, and all three share this fragment as
        // their listener, so onClick tells them apart by which.
        if (!TextUtils.isEmpty(mPositiveButtonText)) {
            builder.setPositiveButton(mPositiveButtonText, this);
        }
        if (!TextUtils.isEmpty(mNegativeButtonText)) {
            builder.setNegativeButton(mNegativeButtonText, this);
        }
        if (!TextUtils.isEmpty(mNeutralButtonText)) {
            builder.setNeutralButton(mNeutralButtonText, this);
        }
        // Carries the fragment's cancelable setting over to the built dialog.
        builder.setCancelable(isCancelable());

        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The callback runs before dismiss, so it still sees the dialog and its field in place.
        mDialogCallback.onButtonPressed(which, this);
        dismiss();
    }

    /**
     * Wraps a single TextFieldDialog; each setter forwards straight to it, and create returns that
     * same instance every time it is called.
     */
    public static class Builder {

        private TextFieldDialog dialog;

        public static Builder instantiate() {
            Builder builder = new Builder();
            builder.dialog = new TextFieldDialog();
            return builder;
        }

        public Builder setTitle(String title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setFloatingHint(String floatingHint) {
            dialog.setFloatingHint(floatingHint);
            return this;
        }

        public Builder setTextToFill(String textToFill) {
            dialog.setTextToFill(textToFill);
            return this;
        }

        public Builder setDialogCallback(DialogCallback dialogCallback) {
            dialog.setDialogCallback(dialogCallback);
            return this;
        }

        public Builder setPositiveButtonText(String positiveButtonText) {
            dialog.setPositiveButtonText(positiveButtonText);
            return this;
        }

        public Builder setNegativeButtonText(String negativeButtonText) {
            dialog.setNegativeButtonText(negativeButtonText);
            return this;
        }

        public Builder setNeutralButtonText(String neutralButtonText) {
            dialog.setNeutralButtonText(neutralButtonText);
            return this;
        }

        public TextFieldDialog create() {
            return dialog;
        }

        /**
         * Shows the wrapped dialog through the given manager; there is no need to call create
         * first.
         */
        public void show(FragmentManager fragmentManager) {
            dialog.showDialog(fragmentManager);
        }
    }
}
