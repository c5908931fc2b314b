/*
 * Binds the role text view of a group invite contact holder after the contact holder binding has
 * bound its own fields, and clears it on unbind before handing back to the parent binding.
 */
package com.zentazo.android.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.zentazo.android.R;

public class InviteGroupsToEventRecyclerAdapter$ViewHolderContact_ViewBinding extends ContactsRecyclerAdapter$ViewHolder_ViewBinding {
    private InviteGroupsToEventRecyclerAdapter.ViewHolderContact target;

    @UiThread
    public InviteGroupsToEventRecyclerAdapter$ViewHolderContact_ViewBinding(InviteGroupsToEventRecyclerAdapter.ViewHolderContact target, View source) {
        super(target, source);

        this.target = target;

        // The lookup throws if the row has no text view with the role id.
        target.role = Utils.findRequiredViewAsType(source, R.id.role, "field 'role'", TextView.class);
    }

    @Override
    public void unbind() {
        InviteGroupsToEventRecyclerAdapter.ViewHolderContact target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.role = null;

        super.unbind();
    }
}
