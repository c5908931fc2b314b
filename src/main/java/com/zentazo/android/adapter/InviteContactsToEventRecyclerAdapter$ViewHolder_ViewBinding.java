/*
 * Binds the role text view of an invite contact holder after the contact holder binding has bound
 * its inherited fields, and clears it on unbind before the parent binding clears its own.
 */
package com.zentazo.android.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.zentazo.android.R;

public class InviteContactsToEventRecyclerAdapter$ViewHolder_ViewBinding extends ContactsRecyclerAdapter$ViewHolder_ViewBinding {
    private InviteContactsToEventRecyclerAdapter.ViewHolder target;

    @UiThread
    public InviteContactsToEventRecyclerAdapter$ViewHolder_ViewBinding(InviteContactsToEventRecyclerAdapter.ViewHolder target, View source) {
        super(target, source);

        this.target = target;

        target.role = Utils.findRequiredViewAsType(source, R.id.role, "field 'role'", TextView.class);
    }

    @Override
    public void unbind() {
        InviteContactsToEventRecyclerAdapter.ViewHolder target = this.target;
        // A second unbind on the same binding throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.role = null;

        super.unbind();
    }
}
