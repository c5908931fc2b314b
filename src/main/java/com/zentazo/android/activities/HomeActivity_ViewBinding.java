/*
 * Looks up the drawer layout under the given root view and stores it in the activity, after the
 * base binding has bound its own views. The one-argument constructor searches the window's decor
 * view. unbind clears this class's field first and then hands over to the base class.
 */
package com.zentazo.android.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.support.v4.widget.DrawerLayout;

import butterknife.internal.Utils;

import com.zentazo.android.R;

/**
 * Binds HomeActivity's drawerLayout. unbind clears it.
 */
public class HomeActivity_ViewBinding extends BaseCompatActivity_ViewBinding {
  private HomeActivity target;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // The decor view holds the whole window, so every view set by setContentView can be found
    // under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    super(target, source);

    this.target = target;

    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // The target is cleared on the first call, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerLayout = null;

    super.unbind();
  }
}
