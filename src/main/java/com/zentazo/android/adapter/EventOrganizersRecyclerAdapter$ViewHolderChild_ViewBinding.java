/*
 * Binds the task row holder's two check boxes, name and options button to views found by id in the
 * row, and releases them on unbind. Each lookup is required, so a missing id or a view of another
 * type fails during binding. unbind clears the fields and the stored target, and a second unbind
 * throws IllegalStateException.
 */
package com.zentazo.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentazo.android.R;
import com.zentazo.android.widgets.AppTintImageButton;

public class EventOrganizersRecyclerAdapter$ViewHolderChild_ViewBinding implements Unbinder {
  private EventOrganizersRecyclerAdapter.ViewHolderChild target;

  @UiThread
  public EventOrganizersRecyclerAdapter$ViewHolderChild_ViewBinding(
      EventOrganizersRecyclerAdapter.ViewHolderChild target, View source) {
    this.target = target;

    // completed and assigned are both looked up as AppCompatCheckBox, and the adapter shows
    // exactly one of them per row.
    target.completed = Utils.findRequiredViewAsType(source, R.id.completed, "field 'completed'", AppCompatCheckBox.class);
    target.assigned = Utils.findRequiredViewAsType(source, R.id.assigned, "field 'assigned'", AppCompatCheckBox.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", AppTintImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventOrganizersRecyclerAdapter.ViewHolderChild target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.completed = null;
    target.assigned = null;
    target.name = null;
    target.more = null;
  }
}
