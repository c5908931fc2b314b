/*
 * Finds the name and location TextViews in a calendar event row and assigns them to the holder's
 * fields. unbind later sets those fields to null.
 */
package com.zentazo.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentazo.android.R;

public class CalendarMonthlyEventsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CalendarMonthlyEventsAdapter.ViewHolder target;

  @UiThread
  public CalendarMonthlyEventsAdapter$ViewHolder_ViewBinding(CalendarMonthlyEventsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field if the id is missing from the
    // row or has another view type.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CalendarMonthlyEventsAdapter.ViewHolder target = this.target;
    // unbind works only once: target is cleared at the first call, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.location = null;
  }
}
