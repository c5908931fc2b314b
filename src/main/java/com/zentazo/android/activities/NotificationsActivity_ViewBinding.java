/*
 * Finds the notifications RecyclerView under a root view and assigns it to the activity's field,
 * on top of whatever the base binding sets up. Construction binds and unbind reverses it once: the
 * target reference is dropped before the field is nulled, and the base class unbinds last.
 */
package com.zentazo.android.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.support.v7.widget.RecyclerView;

import butterknife.internal.Utils;

import com.zentazo.android.R;

/**
 * Binds NotificationsActivity's notificationsList. unbind clears it.
 */
public class NotificationsActivity_ViewBinding extends BaseCompatActivity_ViewBinding {
  private NotificationsActivity target;

  @UiThread
  public NotificationsActivity_ViewBinding(NotificationsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotificationsActivity_ViewBinding(NotificationsActivity target, View source) {
    super(target, source);

    this.target = target;

    // Fails at bind time if no view with this id exists under source or it is not a RecyclerView;
    // the quoted field name is used in that error.
    target.notificationsList = Utils.findRequiredViewAsType(source, R.id.notifications_list, "field 'notificationsList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    NotificationsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first makes a repeated call stop at the check above.
    this.target = null;

    target.notificationsList = null;

    super.unbind();
  }
}
