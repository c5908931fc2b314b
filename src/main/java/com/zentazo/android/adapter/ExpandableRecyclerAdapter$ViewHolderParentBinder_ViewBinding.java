/*
 * Binds and releases the optional expand icon of an ExpandableRecyclerAdapter parent view holder.
 * The constructor looks up the expand view in the row and stores it on the holder, and unbind
 * clears it, which is allowed only once.
 */
package com.zentazo.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentazo.android.R;
import com.zentazo.android.widgets.AppTintImageView;

/**
 * ExpandableRecyclerAdapter.ViewHolderParentBinder_ViewBinding
 */
public class ExpandableRecyclerAdapter$ViewHolderParentBinder_ViewBinding implements Unbinder {
    private ExpandableRecyclerAdapter.ViewHolderParentBinder target;

    @UiThread
    public ExpandableRecyclerAdapter$ViewHolderParentBinder_ViewBinding(ExpandableRecyclerAdapter.ViewHolderParentBinder target, View source) {
        this.target = target;

        // Butter Knife's optional lookup leaves the field null when the row layout has no expand
        // view. That is why the adapter checks holder.expand for null before it animates.
        target.expand = Utils.findOptionalViewAsType(source, R.id.expand, "field 'expand'", AppTintImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ExpandableRecyclerAdapter.ViewHolderParentBinder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.expand = null;
    }
}
