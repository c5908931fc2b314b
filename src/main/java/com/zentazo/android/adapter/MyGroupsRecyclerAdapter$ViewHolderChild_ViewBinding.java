/*
 * Binds the remove button of a group child row holder, and clears it on unbind. The picture and
 * checkbox bindings of the contact row are left to the superclass binding.
 */
package com.zentazo.android.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.internal.Utils;

import com.zentazo.android.R;

public class MyGroupsRecyclerAdapter$ViewHolderChild_ViewBinding extends ContactsRecyclerAdapter$ViewHolder_ViewBinding {
  private MyGroupsRecyclerAdapter.ViewHolderChild target;

  @UiThread
  public MyGroupsRecyclerAdapter$ViewHolderChild_ViewBinding(MyGroupsRecyclerAdapter.ViewHolderChild target,
      View source) {
    super(target, source);

    this.target = target;

    // Fails with an exception when the child layout lacks an ImageButton with id R.id.remove.
    target.remove = Utils.findRequiredViewAsType(source, R.id.remove, "field 'remove'", ImageButton.class);
  }

  @Override
  public void unbind() {
    MyGroupsRecyclerAdapter.ViewHolderChild target = this.target;
    // Unbinding twice throws, since the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.remove = null;

    // The superclass clears its contact row fields only after this class's field is nulled.
    super.unbind();
  }
}
