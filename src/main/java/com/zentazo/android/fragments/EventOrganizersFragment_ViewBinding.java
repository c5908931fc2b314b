/*
 * Binds the fragment's organizers RecyclerView from an inflated layout and clears that binding
 * again when unbound.
 */
package com.zentazo.android.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentazo.android.R;

public class EventOrganizersFragment_ViewBinding implements Unbinder {
  private EventOrganizersFragment target;

  @UiThread
  public EventOrganizersFragment_ViewBinding(EventOrganizersFragment target, View source) {
    this.target = target;

    // Fails if the layout has no view with this id, or if that view is not a RecyclerView.
    target.organizersList = Utils.findRequiredViewAsType(source, R.id.organizers_list, "field 'organizersList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventOrganizersFragment target = this.target;
    // A second unbind throws, since the first one sets the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.organizersList = null;
  }
}
