/*
 * Binds the icon and text views of a navigation menu row holder, and nulls them on unbind so the
 * holder no longer refers to those views. This class has no superclass binding to chain to.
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

public class NavigationMenuRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NavigationMenuRecyclerAdapter.ViewHolder target;

  @UiThread
  public NavigationMenuRecyclerAdapter$ViewHolder_ViewBinding(NavigationMenuRecyclerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Both lookups throw when the row layout lacks the id or the view has a different type.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", AppTintImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavigationMenuRecyclerAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, since the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.text = null;
  }
}
