/*
 * Connects an InviteContactsToEventFragment to its layout. The constructor finds the search field,
 * clear button, invite button and contacts list by id, stores them in the fragment, and sends
 * debounced clicks on the two buttons to onClearButtonClick and onInviteClick. unbind nulls those
 * fields, removes both listeners, and throws if it is called a second time.
 */
package com.zentazo.android.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentazo.android.R;
import com.zentazo.android.widgets.AppTintImageButton;

public class InviteContactsToEventFragment_ViewBinding implements Unbinder {

    private InviteContactsToEventFragment target;

    /**
     * Kept so that unbind can detach the listener after the fragment's field is nulled.
     */
    private View clearButtonView;

    private View inviteView;

    @UiThread
    public InviteContactsToEventFragment_ViewBinding(final InviteContactsToEventFragment target,
            View source) {
        this.target = target;

        View view;
        // A missing id or a wrong view class throws an IllegalStateException here, so the layout
        // must provide all four views.
        target.searchText = Utils.findRequiredViewAsType(source, R.id.search_text, "field 'searchText'", EditText.class);
        view = Utils.findRequiredView(source, R.id.clear_button, "field 'clearButton' and method 'onClearButtonClick'");
        target.clearButton = Utils.castView(view, R.id.clear_button, "field 'clearButton'", AppTintImageButton.class);
        clearButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClearButtonClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.invite, "field 'invite' and method 'onInviteClick'");
        target.invite = Utils.castView(view, R.id.invite, "field 'invite'", Button.class);
        inviteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onInviteClick();
            }
        });
        target.contactsList = Utils.findRequiredViewAsType(source, R.id.contacts_list, "field 'contactsList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InviteContactsToEventFragment target = this.target;
        // target is cleared before the fields, so a repeat call fails at this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchText = null;
        target.clearButton = null;
        target.invite = null;
        target.contactsList = null;

        // Removing the listeners stops the views from holding, and calling into, a fragment that
        // no longer owns them.
        clearButtonView.setOnClickListener(null);
        clearButtonView = null;
        inviteView.setOnClickListener(null);
        inviteView = null;
    }
}
