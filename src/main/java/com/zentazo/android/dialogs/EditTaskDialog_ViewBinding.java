/*
 * Connects EditTaskDialog's text and textInputLayout fields to views found by id in an inflated
 * layout, and clears them again on unbind.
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

public class EditTaskDialog_ViewBinding implements Unbinder {
  private EditTaskDialog target;

  @UiThread
  public EditTaskDialog_ViewBinding(EditTaskDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source lacks the id or the view there is of another type.
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", EditText.class);
    target.textInputLayout = Utils.findRequiredViewAsType(source, R.id.text_input_layout, "field 'textInputLayout'", TextInputLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditTaskDialog target = this.target;
    // Clearing target first makes a second unbind fail here instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
    target.textInputLayout = null;
  }
}
