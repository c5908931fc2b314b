/*
 * Binds the options button of a group parent row holder, on top of the parent bindings of the base
 * group adapter, and clears it on unbind.
 */
package com.zentazo.android.adapter;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.zentazo.android.R;
import com.zentazo.android.widgets.AppTintImageButton;

public class MyGroupsRecyclerAdapter$ViewHolderParent_ViewBinding extends GroupsRecyclerAdapter$ViewHolderParent_ViewBinding {
  private MyGroupsRecyclerAdapter.ViewHolderParent target;

  @UiThread
  public MyGroupsRecyclerAdapter$ViewHolderParent_ViewBinding(MyGroupsRecyclerAdapter.ViewHolderParent target,
      View source) {
    super(target, source);

    this.target = target;

    // The view must exist in the parent layout and be an AppTintImageButton, otherwise an
    // exception is thrown.
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", AppTintImageButton.class);
  }

  @Override
  public void unbind() {
    MyGroupsRecyclerAdapter.ViewHolderParent target = this.target;
    // Unbinding twice throws, since the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.more = null;

    // The superclass then clears the parent row fields it bound.
    super.unbind();
  }
}
