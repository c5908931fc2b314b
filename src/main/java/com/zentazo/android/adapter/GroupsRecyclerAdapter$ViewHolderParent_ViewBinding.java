/*
 * Binds the name and count text views of a group header holder to its row after the parent binding
 * has bound its own fields, and clears them again on unbind.
 */
package com.zentazo.android.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.zentazo.android.R;

public class GroupsRecyclerAdapter$ViewHolderParent_ViewBinding extends ExpandableRecyclerAdapter$ViewHolderParentBinder_ViewBinding {
    private GroupsRecyclerAdapter.ViewHolderParent target;

    @UiThread
    public GroupsRecyclerAdapter$ViewHolderParent_ViewBinding(GroupsRecyclerAdapter.ViewHolderParent target, View source) {
        super(target, source);

        this.target = target;

        // The lookup throws if the row has no view with this id or it is not a TextView, so the
        // layout must hold both ids as text views.
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    }

    @Override
    public void unbind() {
        GroupsRecyclerAdapter.ViewHolderParent target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.name = null;
        target.count = null;

        super.unbind();
    }
}
