/*
 * Binds the two views of CalendarEventsActivity.ViewHolder from an inflated day cell and clears
 * them again. The constructor looks up each view by id and casts it, failing if the view is
 * absent. unbind nulls both fields and may run only once per binding.
 */
package com.zentazo.android.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentazo.android.R;

public class CalendarEventsActivity$ViewHolder_ViewBinding implements Unbinder {
  private CalendarEventsActivity.ViewHolder target;

  @UiThread
  public CalendarEventsActivity$ViewHolder_ViewBinding(CalendarEventsActivity.ViewHolder target,
      View source) {
    this.target = target;

    target.dayOfMonth = Utils.findRequiredViewAsType(source, R.id.day_of_month, "field 'dayOfMonth'", TextView.class);
    target.eventsList = Utils.findRequiredViewAsType(source, R.id.events_list, "field 'eventsList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CalendarEventsActivity.ViewHolder target = this.target;
    // A second unbind finds target already null and throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dayOfMonth = null;
    target.eventsList = null;
  }
}
