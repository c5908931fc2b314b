/*
 * Finds the picture, checkbox, name and number views in a contact row and assigns them to the
 * holder's fields. unbind sets all four back to null. The picture and checkbox are the pair that
 * the selection flip swaps between.
 */
package com.zentazo.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentazo.android.R;
import com.zentazo.android.widgets.RoundedImageView;

public class ContactsRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ContactsRecyclerAdapter.ViewHolder target;

  @UiThread
  public ContactsRecyclerAdapter$ViewHolder_ViewBinding(ContactsRecyclerAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the row lacks that id or the view has
    // another type.
    target.picture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'picture'", RoundedImageView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", ImageButton.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactsRecyclerAdapter.ViewHolder target = this.target;
    // unbind is one-shot: target is cleared at the first call, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.picture = null;
    target.checkbox = null;
    target.name = null;
    target.number = null;
  }
}
