/*
 * Binds the invite button of a group invite header holder on top of the name and count bindings of
 * the parent holder binding, and clears it on unbind before those are cleared.
 */
package com.zentazo.android.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.internal.Utils;

import com.zentazo.android.R;

public class InviteGroupsToEventRecyclerAdapter$ViewHolderGroup_ViewBinding extends GroupsRecyclerAdapter$ViewHolderParent_ViewBinding {
    private InviteGroupsToEventRecyclerAdapter.ViewHolderGroup target;

    @UiThread
    public InviteGroupsToEventRecyclerAdapter$ViewHolderGroup_ViewBinding(InviteGroupsToEventRecyclerAdapter.ViewHolderGroup target, View source) {
        super(target, source);

        this.target = target;

        // A missing invite view, or one that is not a Button, makes this lookup throw.
        target.invite = Utils.findRequiredViewAsType(source, R.id.invite, "field 'invite'", Button.class);
    }

    @Override
    public void unbind() {
        InviteGroupsToEventRecyclerAdapter.ViewHolderGroup target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.invite = null;

        super.unbind();
    }
}
