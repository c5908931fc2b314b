/*
 * Binds the remove button of a MyContactsRecyclerAdapter row holder on top of the base contact row
 * bindings, and clears it again on unbind.
 */
package com.zentazo.android.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.internal.Utils;

import com.zentazo.android.R;

public class MyContactsRecyclerAdapter$ViewHolder_ViewBinding extends ContactsRecyclerAdapter$ViewHolder_ViewBinding {
  private MyContactsRecyclerAdapter.ViewHolder target;

  @UiThread
  public MyContactsRecyclerAdapter$ViewHolder_ViewBinding(MyContactsRecyclerAdapter.ViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // Fails with an exception when the row layout has no R.id.remove view or it is not an
    // ImageButton.
    target.remove = Utils.findRequiredViewAsType(source, R.id.remove, "field 'remove'", ImageButton.class);
  }

  @Override
  public void unbind() {
    MyContactsRecyclerAdapter.ViewHolder target = this.target;
    // A second unbind call throws here, because the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.remove = null;

    // The base class clears its own contact row fields after this class's field is nulled.
    super.unbind();
  }
}
