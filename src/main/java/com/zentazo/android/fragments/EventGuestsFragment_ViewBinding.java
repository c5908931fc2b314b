/*
 * Connects EventGuestsFragment's three view fields to an inflated layout and routes clicks on the
 * add button to onAddClick. The add view is also kept in this object, so unbind can detach its
 * listener after the fragment's fields are cleared.
 */
package com.zentazo.android.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentazo.android.R;

public class EventGuestsFragment_ViewBinding implements Unbinder {
    private EventGuestsFragment target;

    private View addView;

    @UiThread
    public EventGuestsFragment_ViewBinding(final EventGuestsFragment target, View source) {
        this.target = target;

        target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'onAddClick'");
        target.add = Utils.castView(view, R.id.add, "field 'add'", ImageButton.class);
        addView = view;
        // The debouncing listener drops rapid repeated taps, so a burst of taps starts onAddClick
        // only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddClick();
            }
        });
        target.guestsList = Utils.findRequiredViewAsType(source, R.id.guests_list, "field 'guestsList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EventGuestsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.total = null;
        target.add = null;
        target.guestsList = null;

        // Removing the listener stops the button from calling into a fragment that is no longer
        // bound.
        addView.setOnClickListener(null);
        addView = null;
    }
}
