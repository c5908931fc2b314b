/*
 * Connects a NavigationMenuFragment to its layout: it finds the notification bell, avatar, three
 * text fields and the menu list, and stores them in the fragment. Taps on the bell and the avatar
 * go to onNotificationIconClick and onUserPictureClick. unbind() clears those fields and listeners
 * and may run only once.
 */
package com.zentazo.android.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentazo.android.R;
import com.zentazo.android.widgets.NotificationImageButton;
import com.zentazo.android.widgets.RoundedImageView;

public class NavigationMenuFragment_ViewBinding implements Unbinder {
  private NavigationMenuFragment target;

  /**
   * Only the two tappable views are kept here, so unbind() can remove their listeners.
   */
  private View view2131362065;

  private View view2131362224;

  @UiThread
  public NavigationMenuFragment_ViewBinding(final NavigationMenuFragment target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the notificationIcon field and the click handler; the cast fails if
    // the layout's view is not a NotificationImageButton.
    view = Utils.findRequiredView(source, R.id.notification_icon, "field 'notificationIcon' and method 'onNotificationIconClick'");
    target.notificationIcon = Utils.castView(view, R.id.notification_icon, "field 'notificationIcon'", NotificationImageButton.class);
    view2131362065 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotificationIconClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_picture, "field 'userPicture' and method 'onUserPictureClick'");
    target.userPicture = Utils.castView(view, R.id.user_picture, "field 'userPicture'", RoundedImageView.class);
    view2131362224 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserPictureClick();
      }
    });
    // Text views and the RecyclerView take no clicks, so they are only looked up and cast.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
    target.contact = Utils.findRequiredViewAsType(source, R.id.contact, "field 'contact'", TextView.class);
    target.navigationMenu = Utils.findRequiredViewAsType(source, R.id.navigation_menu, "field 'navigationMenu'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavigationMenuFragment target = this.target;
    // target is set to null just below, so a second call ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.notificationIcon = null;
    target.userPicture = null;
    target.name = null;
    target.email = null;
    target.contact = null;
    target.navigationMenu = null;

    // Clearing listeners removes the anonymous listeners that keep the fragment reachable from the
    // views.
    view2131362065.setOnClickListener(null);
    view2131362065 = null;
    view2131362224.setOnClickListener(null);
    view2131362224 = null;
  }
}
