/*
 * Connects OnPhoneContactsFragment to its layout. The constructor looks up the search field, clear
 * button, swipe layout and list as required views of the stated types and stores them in the
 * fragment. Clicks on the clear and invite buttons are routed to the fragment's handlers through
 * debouncing listeners. unbind clears those fields and listeners and may run only once.
 */
package com.zentazo.android.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentazo.android.R;

public class OnPhoneContactsFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second call is detected.
   */
  private OnPhoneContactsFragment target;

  /**
   * The clear button, kept so unbind can remove its listener.
   */
  private View view2131361879;

  /**
   * The invite button; the fragment has no field for it, so this is the only reference kept.
   */
  private View view2131361995;

  @UiThread
  public OnPhoneContactsFragment_ViewBinding(final OnPhoneContactsFragment target, View source) {
    this.target = target;

    View view;
    target.searchText = Utils.findRequiredViewAsType(source, R.id.search_text, "field 'searchText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clear_button, "field 'clearButton' and method 'onClearButtonClick'");
    target.clearButton = Utils.castView(view, R.id.clear_button, "field 'clearButton'", ImageButton.class);
    view2131361879 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearButtonClick();
      }
    });
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.contactsList = Utils.findRequiredViewAsType(source, R.id.contacts_list, "field 'contactsList'", RecyclerView.class);
    // The invite view is looked up only to attach its click handler.
    view = Utils.findRequiredView(source, R.id.invite, "method 'onInviteClick'");
    view2131361995 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInviteClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OnPhoneContactsFragment target = this.target;
    // A second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchText = null;
    target.clearButton = null;
    target.swipeRefresh = null;
    target.contactsList = null;

    view2131361879.setOnClickListener(null);
    view2131361879 = null;
    view2131361995.setOnClickListener(null);
    view2131361995 = null;
  }
}
