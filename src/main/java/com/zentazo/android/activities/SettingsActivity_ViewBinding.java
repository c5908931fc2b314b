/*
 * Wires the settings screen's views to fields and handlers on a SettingsActivity, and takes that
 * wiring down again. The constructor looks up each view in the source view by id and casts it into
 * the matching activity field. It keeps its own reference to the view and attaches either a
 * debounced click listener or a check-change listener that forwards to the activity. Several
 * actions have two entry points: a value view and its surrounding row both call the same handler,
 * as with onNameClick. unbind must run once, after the constructor; it clears the activity fields
 * and detaches every listener before passing control to the superclass.
 */
package com.zentazo.android.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.zentazo.android.R;
import com.zentazo.android.widgets.RoundedImageView;

/**
 * Extends the base binding, so the superclass's own view bindings are set up before these and
 * cleared after them.
 */
public class SettingsActivity_ViewBinding extends BaseCompatActivity_ViewBinding {
  /**
   * Held so unbind can reach the activity; unbind sets it to null, and that null is how a second
   * unbind call is detected.
   */
  private SettingsActivity target;

  /**
   * Each of these fields keeps the bound view apart from the activity field, so unbind can still
   * detach the listener after the activity field has been nulled.
   */
  private View userPictureView;
  private View nameView;
  private View genderView;
  private View dobView;
  private View emailView;
  private View phoneView;
  private View deleteMyAccountView;
  private View signOutView;
  private View syncCalendarRowView;
  private View syncCalendarView;
  private View notificationsView;
  private View muteView;
  private View vibrateView;
  private View notificationToneView;
  /**
   * The row fields have no matching activity field; they exist only so unbind can remove their
   * click listeners.
   */
  private View nameRowView;
  private View genderRowView;
  private View dobRowView;
  private View emailRowView;
  private View phoneRowView;
  private View notificationsRowView;
  private View muteRowView;
  private View vibrateRowView;
  private View notificationToneRowView;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // The window's decor view is the search root, so any view in the activity's content hierarchy
    // can be found by id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    // The superclass binds first, before any of this class's views are looked up.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws when the id is absent under source, and the description string names
    // the field and method that needed the view; castView throws if the view is not a
    // RoundedImageView.
    view = Utils.findRequiredView(source, R.id.user_picture, "field 'userPicture' and method 'onUserPictureClick'");
    target.userPicture = Utils.castView(view, R.id.user_picture, "field 'userPicture'", RoundedImageView.class);
    userPictureView = view;
    // DebouncingOnClickListener filters out rapid repeated clicks before calling doClick, so a
    // fast double tap does not run onUserPictureClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserPictureClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.name, "field 'name' and method 'onNameClick'");
    target.name = Utils.castView(view, R.id.name, "field 'name'", TextView.class);
    nameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNameClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.gender, "field 'gender' and method 'onGenderClick'");
    target.gender = Utils.castView(view, R.id.gender, "field 'gender'", TextView.class);
    genderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGenderClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dob, "field 'dob' and method 'onDOBClick'");
    target.dob = Utils.castView(view, R.id.dob, "field 'dob'", TextView.class);
    dobView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDOBClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.email, "field 'email' and method 'onEmailClick'");
    target.email = Utils.castView(view, R.id.email, "field 'email'", TextView.class);
    emailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmailClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.phone, "field 'phone' and method 'onPhoneClick'");
    target.phone = Utils.castView(view, R.id.phone, "field 'phone'", TextView.class);
    phoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoneClick();
      }
    });
    // Delete-account and sign-out use the same debounced listener, so a quick double tap does not
    // call these handlers twice in a row.
    view = Utils.findRequiredView(source, R.id.delete_my_account, "field 'deleteMyAccount' and method 'onDeleteMyAccountClick'");
    target.deleteMyAccount = Utils.castView(view, R.id.delete_my_account, "field 'deleteMyAccount'", Button.class);
    deleteMyAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteMyAccountClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_out, "field 'signOut' and method 'onSignOutClick'");
    target.signOut = Utils.castView(view, R.id.sign_out, "field 'signOut'", Button.class);
    signOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignOutClick();
      }
    });
    // The whole sync-calendar row is clickable on its own, separate from the switch inside it,
    // which reports its state through onSyncCalendarCheckChanged.
    view = Utils.findRequiredView(source, R.id.sync_calendar_row, "field 'syncCalendarRow' and method 'onSyncCalendarClick'");
    target.syncCalendarRow = Utils.castView(view, R.id.sync_calendar_row, "field 'syncCalendarRow'", LinearLayout.class);
    syncCalendarRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSyncCalendarClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sync_calendar, "field 'syncCalendar' and method 'onSyncCalendarCheckChanged'");
    target.syncCalendar = Utils.castView(view, R.id.sync_calendar, "field 'syncCalendar'", SwitchButton.class);
    syncCalendarView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onSyncCalendarCheckChanged(p0, p1);
      }
    });
    // The notifications switch follows the same pattern; its row, bound further down, calls
    // onNotificationsClick rather than this check-change handler.
    view = Utils.findRequiredView(source, R.id.notifications, "field 'notifications' and method 'onNotificationsCheckChanged'");
    target.notifications = Utils.castView(view, R.id.notifications, "field 'notifications'", SwitchButton.class);
    notificationsView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onNotificationsCheckChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.mute, "field 'mute' and method 'onMuteCheckChanged'");
    target.mute = Utils.castView(view, R.id.mute, "field 'mute'", SwitchButton.class);
    muteView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onMuteCheckChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.vibrate, "field 'vibrate' and method 'onVibrateCheckChanged'");
    target.vibrate = Utils.castView(view, R.id.vibrate, "field 'vibrate'", SwitchButton.class);
    vibrateView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onVibrateCheckChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.notification_tone, "field 'notificationTone' and method 'onNotificationToneClick'");
    target.notificationTone = Utils.castView(view, R.id.notification_tone, "field 'notificationTone'", TextView.class);
    notificationToneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotificationToneClick();
      }
    });
    // Rows are bound only for their click, so the description names only a method and nothing is
    // cast. Both the name row and the name text call onNameClick, so a tap anywhere on the row
    // acts the same.
    view = Utils.findRequiredView(source, R.id.name_row, "method 'onNameClick'");
    nameRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNameClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.gender_row, "method 'onGenderClick'");
    genderRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGenderClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dob_row, "method 'onDOBClick'");
    dobRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDOBClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.email_row, "method 'onEmailClick'");
    emailRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmailClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_row, "method 'onPhoneClick'");
    phoneRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoneClick();
      }
    });
    // Unlike the profile rows, the notifications, mute and vibrate rows call their own Click
    // methods, which differ from the CheckChanged handlers on the switches inside them.
    view = Utils.findRequiredView(source, R.id.notifications_row, "method 'onNotificationsClick'");
    notificationsRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotificationsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.mute_row, "method 'onMuteClick'");
    muteRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMuteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.vibrate_row, "method 'onVibrateClick'");
    vibrateRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVibrateClick();
      }
    });
    // The tone row and the tone text both lead to onNotificationToneClick.
    view = Utils.findRequiredView(source, R.id.notification_tone_row, "method 'onNotificationToneClick'");
    notificationToneRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotificationToneClick();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // The target reference is the only marker of a live binding, so a second unbind throws here
    // instead of failing on already-nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity fields stops later activity code from reaching views of a layout that
    // has been torn down.
    target.userPicture = null;
    target.name = null;
    target.gender = null;
    target.dob = null;
    target.email = null;
    target.phone = null;
    target.deleteMyAccount = null;
    target.signOut = null;
    target.syncCalendarRow = null;
    target.syncCalendar = null;
    target.notifications = null;
    target.mute = null;
    target.vibrate = null;
    target.notificationTone = null;

    // Listeners are removed as well as the references, because each anonymous listener captures
    // target and would keep the activity reachable through the view.
    userPictureView.setOnClickListener(null);
    userPictureView = null;
    nameView.setOnClickListener(null);
    nameView = null;
    genderView.setOnClickListener(null);
    genderView = null;
    dobView.setOnClickListener(null);
    dobView = null;
    emailView.setOnClickListener(null);
    emailView = null;
    phoneView.setOnClickListener(null);
    phoneView = null;
    deleteMyAccountView.setOnClickListener(null);
    deleteMyAccountView = null;
    signOutView.setOnClickListener(null);
    signOutView = null;
    syncCalendarRowView.setOnClickListener(null);
    syncCalendarRowView = null;
    ((CompoundButton) syncCalendarView).setOnCheckedChangeListener(null);
    syncCalendarView = null;
    ((CompoundButton) notificationsView).setOnCheckedChangeListener(null);
    notificationsView = null;
    ((CompoundButton) muteView).setOnCheckedChangeListener(null);
    muteView = null;
    ((CompoundButton) vibrateView).setOnCheckedChangeListener(null);
    vibrateView = null;
    notificationToneView.setOnClickListener(null);
    notificationToneView = null;
    nameRowView.setOnClickListener(null);
    nameRowView = null;
    genderRowView.setOnClickListener(null);
    genderRowView = null;
    dobRowView.setOnClickListener(null);
    dobRowView = null;
    emailRowView.setOnClickListener(null);
    emailRowView = null;
    phoneRowView.setOnClickListener(null);
    phoneRowView = null;
    notificationsRowView.setOnClickListener(null);
    notificationsRowView = null;
    muteRowView.setOnClickListener(null);
    muteRowView = null;
    vibrateRowView.setOnClickListener(null);
    vibrateRowView = null;
    notificationToneRowView.setOnClickListener(null);
    notificationToneRowView = null;

    // Superclass cleanup runs last, in reverse of the constructor, where it ran first.
    super.unbind();
  }
}
