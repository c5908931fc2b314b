/*
 * Binds the guest group header holder's indicator, name and count views on top of the fields that
 * the base expandable parent binding sets up in super(target, source), which runs first. unbind
 * clears these three fields and the stored target, and throws if they are already cleared. Only
 * then does it call super.unbind(), so the base binding releases its own fields last.
 */
package com.zentazo.android.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.zentazo.android.R;

public class EventGuestsRecyclerAdapter$ViewHolderParent_ViewBinding extends ExpandableRecyclerAdapter$ViewHolderParentBinder_ViewBinding {
  private EventGuestsRecyclerAdapter.ViewHolderParent target;

  @UiThread
  public EventGuestsRecyclerAdapter$ViewHolderParent_ViewBinding(EventGuestsRecyclerAdapter.ViewHolderParent target,
      View source) {
    super(target, source);

    this.target = target;

    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
  }

  @Override
  public void unbind() {
    EventGuestsRecyclerAdapter.ViewHolderParent target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indicator = null;
    target.name = null;
    target.count = null;

    super.unbind();
  }
}
