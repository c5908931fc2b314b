/*
 * Shows a single-field text-input AlertDialog, configured through setters or the chained Builder,
 * and reports the trimmed text to the inherited DialogCallback. Settings sit in instance fields
 * that onCreateDialog reads, so they must be set before the dialog is shown. An optional Validator
 * runs on show and after every edit to enable or disable the positive button. It runs once more on
 * click, so an invalid entry leaves the dialog open. Registering itself as show listener lets the
 * base class route button clicks through onClick instead of AlertDialog's automatic close.
 */
package com.zentazo.android.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zentazo.android.R;
import com.zentazo.android.utils.TextUtils;

public class InputFieldDialog extends BaseFragmentDialog implements TextWatcher
{
    private String mTitle;
    private String mFloatingHint;
    private String mHint;
    private int inputType;
    private int maxLength;

    public void setTitle(String title)
    {
        mTitle = title;
    }

    public void setFloatingHint(String floatingHint)
    {
        mFloatingHint = floatingHint;
    }

    public void setHint(String hint)
    {
        mHint = hint;
    }

    public void setInputType(int inputType)
    {
        this.inputType = inputType;
    }

    public void setMaxLength(int maxLength)
    {
        this.maxLength = maxLength;
    }

    public void setValidator(Validator validator)
    {
        mValidator = validator;
    }

    public String getTextToFill()
    {
        return mTextToFill;
    }

    public void setTextToFill(String textToFill)
    {
        mTextToFill = textToFill;
    }

    public String getErrorToShow()
    {
        return mErrorToShow;
    }

    public void setErrorToShow(String errorToShow)
    {
        mErrorToShow = errorToShow;
    }

    /**
     * Null means every input is accepted.
     */
    private Validator mValidator;

    @BindView(R.id.text)
    EditText text;
    @BindView(R.id.text_input_layout)
    TextInputLayout textInputLayout;

    private String mTextToFill;
    private String mErrorToShow;

    public void setWindowAnimationResId(@StyleRes int animationResId)
    {
        mWindowAnimationResId = animationResId;
    }

    @StyleRes
    private int mWindowAnimationResId = 0;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(mTitle);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_input_field, null, false);
        ButterKnife.bind(this, contentView);
        builder.setView(contentView);

        // Registered before setText, so the prefilled text also passes through onTextChanged. At
        // that point mButtonPositive is still null, so no button is enabled or disabled yet.
        text.addTextChangedListener(this);
        text.setText(mTextToFill);
        text.setHint(mHint);
        textInputLayout.setHint(mFloatingHint);

        // Moves the cursor to the end of the prefilled text.
        if (!TextUtils.isEmpty(mTextToFill))
            text.setSelection(text.getText().length());

        if (!TextUtils.isEmpty(mErrorToShow))
            textInputLayout.setError(mErrorToShow);

        // Passed even when never set, so the field then gets input type 0, which is
        // InputType.TYPE_NULL.
        text.setInputType(inputType);
        // Only a positive maximum limits the text; the default 0 sets no limit.
        if (maxLength > 0)
            text.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) } );


        // When cancelable, back or outside taps close the dialog without calling onClick, so the
        // callback hears nothing.
        builder.setPositiveButton(R.string.ok, this)
                .setNegativeButton(R.string.cancel, this).setCancelable(isCancelable());

        AlertDialog dialog = builder.create();

        // Without this the base onShow never runs, the button fields stay null and no validation
        // reaches the buttons.
        dialog.setOnShowListener(this);

        if (mWindowAnimationResId != 0)
        {
            Window window = dialog.getWindow();
            // getWindow can return null, in which case the animation is skipped.
            if (window != null) window.setWindowAnimations(mWindowAnimationResId);
        }

        return dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface)
    {
        super.onShow(dialogInterface);

        // The first check happens here because the buttons exist only once the dialog is shown.
        // For example, a validator that rejects blank text disables OK when the prefill is empty
        // or only spaces.
        String text_s = text.getText().toString().trim();

        if (mValidator != null && mButtonPositive != null)
        {
            mButtonPositive.setEnabled(mValidator.isValid(text_s));
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        switch (i)
        {
            case DialogInterface.BUTTON_POSITIVE:
                String text_s = text.getText().toString().trim();
                // A failed check neither calls back nor dismisses, so the dialog stays open. Input
                // "  abc " is checked and delivered as "abc".
                if (mValidator == null || mValidator.isValid(text_s))
                {
                    mDialogCallback.onButtonPressed(i, this, text_s);
                    dismiss();
                }

                break;
            default:
                // Negative and neutral always reach the callback and close the dialog.
                // mDialogCallback must be set, since it is called without a null check.
                mDialogCallback.onButtonPressed(i, this);
                dismiss();

                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
    {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
    {
        // Reads the whole field from text rather than the changed range in the arguments, and
        // trims it as onClick does, so both checks agree.
        String newText_s = text.getText().toString().trim();

        if (mValidator != null && mButtonPositive != null)
        {
            mButtonPositive.setEnabled(mValidator.isValid(newText_s));
        }
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
    }

    /**
     * Receives the trimmed text; returning false disables the positive button and blocks its
     * click.
     */
    public interface Validator
    {
        boolean isValid(String input);
    }

    public static class Builder
    {
        /**
         * Every setter writes straight into this one instance, so create and show return the same
         * dialog.
         */
        private InputFieldDialog dialog;

        public static Builder instantiate()
        {
            Builder builder = new Builder();

            builder.dialog = new InputFieldDialog();

            return builder;
        }

        public Builder setTitle(String title)
        {
            dialog.setTitle(title);

            return this;
        }

        public Builder setFloatingHint(String floatingHint)
        {
            dialog.setFloatingHint(floatingHint);

            return this;
        }

        public Builder setHint(String hint)
        {
            dialog.setHint(hint);

            return this;
        }

        public Builder setInputType(int inputType)
        {
            dialog.setInputType(inputType);

            return this;
        }

        public Builder setMaxLength(int maxLength)
        {
            dialog.setMaxLength(maxLength);

            return this;
        }

        public Builder setValidator(Validator validator)
        {
            dialog.setValidator(validator);

            return this;
        }

        public Builder setTextToFill(String text)
        {
            dialog.setTextToFill(text);

            return this;
        }

        public Builder setErrorToShow(String error)
        {
            dialog.setErrorToShow(error);

            return this;
        }

        public Builder setWindowAnimationResId(@StyleRes int animationResId)
        {
            dialog.setWindowAnimationResId(animationResId);

            return this;
        }

        public Builder setDialogCallback(DialogCallback dialogCallback)
        {
            dialog.setDialogCallback(dialogCallback);

            return this;
        }

        public InputFieldDialog create()
        {
            return dialog;
        }

        public InputFieldDialog show(FragmentManager fragmentManager)
        {
            dialog.showDialog(fragmentManager);

            return dialog;
        }
    }
}
