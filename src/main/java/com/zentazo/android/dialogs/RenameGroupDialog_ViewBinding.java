/*
 * Connects RenameGroupDialog's name and nameInputLayout fields to views looked up by id in the
 * inflated layout, and nulls them on unbind.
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

public class RenameGroupDialog_ViewBinding implements Unbinder {
  private RenameGroupDialog target;

  @UiThread
  public RenameGroupDialog_ViewBinding(RenameGroupDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source lacks the id or the view there is of another type.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.nameInputLayout = Utils.findRequiredViewAsType(source, R.id.name_input_layout, "field 'nameInputLayout'", TextInputLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RenameGroupDialog target = this.target;
    // Because target is cleared below, calling unbind a second time ends in this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.nameInputLayout = null;
  }
}
