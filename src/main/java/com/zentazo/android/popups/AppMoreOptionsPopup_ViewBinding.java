/*
 * Fills and clears the two view fields of a more-options popup by looking up their ids in the
 * inflated content view.
 */
package com.zentazo.android.popups;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentazo.android.R;
import com.zentazo.android.widgets.PopupFrameLayout;

public class AppMoreOptionsPopup_ViewBinding implements Unbinder {
  private AppMoreOptionsPopup target;

  @UiThread
  public AppMoreOptionsPopup_ViewBinding(AppMoreOptionsPopup target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing or the view has
    // another type.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", PopupFrameLayout.class);
    target.popupMenu = Utils.findRequiredViewAsType(source, R.id.popup_menu, "field 'popupMenu'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppMoreOptionsPopup target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.popupMenu = null;
  }
}
