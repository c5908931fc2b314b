/*
 * Connects a PopupMenuRecyclerAdapter.ViewHolder's icon and text fields to the views with ids icon
 * and text inside a row view, and unbind later sets both fields to null. Unbind works once per
 * binding.
 */
package com.zentazo.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentazo.android.R;
import com.zentazo.android.widgets.AppTintImageView;

public class PopupMenuRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PopupMenuRecyclerAdapter.ViewHolder target;

  @UiThread
  public PopupMenuRecyclerAdapter$ViewHolder_ViewBinding(PopupMenuRecyclerAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted string names the field in the error raised when the view is missing or has the
    // wrong type.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", AppTintImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PopupMenuRecyclerAdapter.ViewHolder target = this.target;
    // Target is cleared before the fields, so a second unbind call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.text = null;
  }
}
