/*
 * Binds the five views of a task row onto the fields of EventTasksRecyclerAdapter.ViewHolderChild
 * by looking each id up in the source view. unbind later nulls those fields again, and it can run
 * only once.
 */
package com.zentazo.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentazo.android.R;
import com.zentazo.android.widgets.AppTintImageButton;
import com.zentazo.android.widgets.RoundedImageView;

public class EventTasksRecyclerAdapter$ViewHolderChild_ViewBinding implements Unbinder {
  private EventTasksRecyclerAdapter.ViewHolderChild target;

  @UiThread
  public EventTasksRecyclerAdapter$ViewHolderChild_ViewBinding(
      EventTasksRecyclerAdapter.ViewHolderChild target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws if the id is absent from source or the view has
    // another type; the description string names the field in that error.
    target.completed = Utils.findRequiredViewAsType(source, R.id.completed, "field 'completed'", CheckBox.class);
    target.assigned = Utils.findRequiredViewAsType(source, R.id.assigned, "field 'assigned'", CheckBox.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.picture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'picture'", RoundedImageView.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", AppTintImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventTasksRecyclerAdapter.ViewHolderChild target = this.target;
    // The first unbind nulls target, so any later call fails here instead of touching fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field stops the holder from keeping the row's views reachable after unbinding.
    target.completed = null;
    target.assigned = null;
    target.name = null;
    target.picture = null;
    target.more = null;
  }
}
