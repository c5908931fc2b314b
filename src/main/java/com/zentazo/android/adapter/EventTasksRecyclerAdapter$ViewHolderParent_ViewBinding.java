/*
 * Binds the header row's indicator, name and count views onto
 * EventTasksRecyclerAdapter.ViewHolderParent, on top of whatever the superclass binding sets up.
 * unbind clears these three fields first and then hands off to the superclass unbind.
 */
package com.zentazo.android.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.zentazo.android.R;

public class EventTasksRecyclerAdapter$ViewHolderParent_ViewBinding extends ExpandableRecyclerAdapter$ViewHolderParentBinder_ViewBinding {
  private EventTasksRecyclerAdapter.ViewHolderParent target;

  @UiThread
  public EventTasksRecyclerAdapter$ViewHolderParent_ViewBinding(
      EventTasksRecyclerAdapter.ViewHolderParent target, View source) {
    // The superclass binding runs before this one and keeps its own reference to the same target.
    super(target, source);

    this.target = target;

    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
  }

  @Override
  public void unbind() {
    EventTasksRecyclerAdapter.ViewHolderParent target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws here, before super.unbind can run a second time.
    this.target = null;

    target.indicator = null;
    target.name = null;
    target.count = null;

    // Runs last, after this class's own fields are cleared.
    super.unbind();
  }
}
