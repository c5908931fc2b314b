/*
 * Connects TextFieldDialog's two view fields to views in an inflated layout and later clears them.
 * The constructor needs both ids present with the right types, and unbind can run only once.
 */
package com.zentazo.android.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentazo.android.R;

public class TextFieldDialog_ViewBinding implements Unbinder {
    private TextFieldDialog target;

    @UiThread
    public TextFieldDialog_ViewBinding(TextFieldDialog target, View source) {
        this.target = target;

        target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", EditText.class);
        target.textInputLayout = Utils.findRequiredViewAsType(source, R.id.text_input_layout, "field 'textInputLayout'", TextInputLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TextFieldDialog target = this.target;
        // Clearing target before the fields makes a second unbind throw instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.text = null;
        target.textInputLayout = null;
    }
}
