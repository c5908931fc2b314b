/*
 * Binds the picture, unread indicator and text views of a notification row holder, and nulls them
 * on unbind. It implements the unbinder directly and has no superclass binding.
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
import com.zentazo.android.widgets.RoundedImageView;

public class NotificationsRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NotificationsRecyclerAdapter.ViewHolder target;

  @UiThread
  public NotificationsRecyclerAdapter$ViewHolder_ViewBinding(NotificationsRecyclerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws when the notification layout lacks the id or holds a view of another
    // type, for example a plain ImageView where RoundedImageView is required.
    target.picture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'picture'", RoundedImageView.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", AppTintImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationsRecyclerAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, since the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.picture = null;
    target.indicator = null;
    target.text = null;
  }
}
