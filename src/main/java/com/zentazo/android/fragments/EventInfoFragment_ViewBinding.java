/*
 * Connects the fragment's annotated fields and click methods to views in its layout. The
 * constructor looks up each required view by id, stores it in the fragment and wires the two
 * buttons to onAttendingClick and onNotAttendingClick. unbind reverses all of this and may be
 * called only once.
 */
package com.zentazo.android.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentazo.android.R;
import com.zentazo.android.widgets.RoundedImageView;

public class EventInfoFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses its null state to reject a second call.
   */
  private EventInfoFragment target;

  /**
   * Button views kept so unbind can detach their click listeners.
   */
  private View attendingView;
  private View notAttendingView;

  @UiThread
  public EventInfoFragment_ViewBinding(final EventInfoFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when the id is missing or the view has another type, naming the field in
    // the message.
    target.userPicture = Utils.findRequiredViewAsType(source, R.id.user_picture, "field 'userPicture'", RoundedImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.userNumber = Utils.findRequiredViewAsType(source, R.id.user_number, "field 'userNumber'", TextView.class);
    target.userRole = Utils.findRequiredViewAsType(source, R.id.user_role, "field 'userRole'", TextView.class);
    target.dateAndTime = Utils.findRequiredViewAsType(source, R.id.date_and_time, "field 'dateAndTime'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
    target.actionsLayout = Utils.findRequiredViewAsType(source, R.id.actions_layout, "field 'actionsLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.attending, "field 'attending' and method 'onAttendingClick'");
    target.attending = Utils.castView(view, R.id.attending, "field 'attending'", Button.class);
    attendingView = view;
    // The debouncing listener drops a click that follows another too closely, so a double tap
    // triggers one status update.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAttendingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.not_attending, "field 'notAttending' and method 'onNotAttendingClick'");
    target.notAttending = Utils.castView(view, R.id.not_attending, "field 'notAttending'", Button.class);
    notAttendingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotAttendingClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EventInfoFragment target = this.target;
    // Clearing target first makes any later unbind call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views that are going away.
    target.userPicture = null;
    target.userName = null;
    target.userNumber = null;
    target.userRole = null;
    target.dateAndTime = null;
    target.description = null;
    target.location = null;
    target.actionsLayout = null;
    target.attending = null;
    target.notAttending = null;

    // Removing the listeners stops the buttons from calling back into the fragment after
    // unbinding.
    attendingView.setOnClickListener(null);
    attendingView = null;
    notAttendingView.setOnClickListener(null);
    notAttendingView = null;
  }
}
