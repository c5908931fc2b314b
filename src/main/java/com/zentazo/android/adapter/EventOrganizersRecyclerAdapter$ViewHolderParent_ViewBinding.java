/*
 * Binds the organizer header holder's picture, name and phone views after the base expandable
 * parent binding has bound its own fields in super(target, source). unbind nulls these three
 * fields and the stored target, and throws if called twice. It then calls super.unbind(), so the
 * base fields are cleared last.
 */
package com.zentazo.android.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.zentazo.android.R;
import com.zentazo.android.widgets.RoundedImageView;

public class EventOrganizersRecyclerAdapter$ViewHolderParent_ViewBinding extends ExpandableRecyclerAdapter$ViewHolderParentBinder_ViewBinding {
  private EventOrganizersRecyclerAdapter.ViewHolderParent target;

  @UiThread
  public EventOrganizersRecyclerAdapter$ViewHolderParent_ViewBinding(
      EventOrganizersRecyclerAdapter.ViewHolderParent target, View source) {
    super(target, source);

    this.target = target;

    // picture is looked up as RoundedImageView, so the view at R.id.picture in the layout must be
    // of that type.
    target.picture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'picture'", RoundedImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
  }

  @Override
  public void unbind() {
    EventOrganizersRecyclerAdapter.ViewHolderParent target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.picture = null;
    target.name = null;
    target.number = null;

    super.unbind();
  }
}
