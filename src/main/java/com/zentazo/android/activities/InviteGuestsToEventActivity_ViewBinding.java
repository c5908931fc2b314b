/*
 * Connects the invite screen's two toggle buttons to their activity fields and click methods, and
 * undoes the link on unbind. Both buttons are found under the given root and cast, and each gets a
 * click listener that forwards to the matching activity method. The view references are kept only
 * so unbind can detach those listeners.
 */
package com.zentazo.android.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentazo.android.R;

public class InviteGuestsToEventActivity_ViewBinding extends BaseCompatActivity_ViewBinding {
  private InviteGuestsToEventActivity target;

  private View contactsIconView;
  private View groupsIconView;

  @UiThread
  public InviteGuestsToEventActivity_ViewBinding(InviteGuestsToEventActivity target) {
    // Binding against the window's decor view lets the lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteGuestsToEventActivity_ViewBinding(final InviteGuestsToEventActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // A missing view makes the lookup throw, and the quoted description names the field and method
    // in the error message.
    view = Utils.findRequiredView(source, R.id.contacts_icon, "field 'contactsIcon' and method 'onContactsIconClick'");
    target.contactsIcon = Utils.castView(view, R.id.contacts_icon, "field 'contactsIcon'", ImageButton.class);
    contactsIconView = view;
    // The debouncing listener ignores a click that arrives while an earlier one is still being
    // handled, so a quick double tap runs the switch once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactsIconClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.groups_icon, "field 'groupsIcon' and method 'onGroupsIconClick'");
    target.groupsIcon = Utils.castView(view, R.id.groups_icon, "field 'groupsIcon'", ImageButton.class);
    groupsIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGroupsIconClick();
      }
    });
  }

  @Override
  public void unbind() {
    InviteGuestsToEventActivity target = this.target;
    // A second unbind throws instead of silently repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactsIcon = null;
    target.groupsIcon = null;

    // Removing the listeners stops the views from keeping a reference back to the activity after
    // unbind.
    contactsIconView.setOnClickListener(null);
    contactsIconView = null;
    groupsIconView.setOnClickListener(null);
    groupsIconView = null;

    super.unbind();
  }
}
