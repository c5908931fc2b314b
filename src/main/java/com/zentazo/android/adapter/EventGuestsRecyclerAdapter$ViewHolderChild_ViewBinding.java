/*
 * Binds the guest row holder's six view fields to views found by id in the inflated row, and
 * clears them again on unbind. Each lookup is required, so a layout missing one of these ids, or
 * holding a view of another type there, fails during binding rather than later. unbind nulls every
 * field and the stored target.
 */
package com.zentazo.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentazo.android.R;
import com.zentazo.android.widgets.AppTintImageButton;
import com.zentazo.android.widgets.RoundedImageView;

public class EventGuestsRecyclerAdapter$ViewHolderChild_ViewBinding implements Unbinder {
  private EventGuestsRecyclerAdapter.ViewHolderChild target;

  @UiThread
  public EventGuestsRecyclerAdapter$ViewHolderChild_ViewBinding(EventGuestsRecyclerAdapter.ViewHolderChild target,
      View source) {
    this.target = target;

    target.picture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'picture'", RoundedImageView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", AppTintImageButton.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
    target.role = Utils.findRequiredViewAsType(source, R.id.role, "field 'role'", TextView.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", AppTintImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventGuestsRecyclerAdapter.ViewHolderChild target = this.target;
    // A null target means unbind has already run, so a second call throws instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.picture = null;
    target.checkbox = null;
    target.name = null;
    target.number = null;
    target.role = null;
    target.more = null;
  }
}
