/*
 * Connects an OnAppContactsFragment to its layout: it finds the search field, clear button,
 * swipe-refresh layout and contacts list and stores them in the fragment. Taps on the clear button
 * go to onClearButtonClick. unbind() sets these fields to null, removes the clear button's
 * listener, and throws if called again.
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

public class OnAppContactsFragment_ViewBinding implements Unbinder {
  private OnAppContactsFragment target;

  /**
   * Holds the clear button only so unbind() can remove its listener; it is the only view here that
   * takes clicks.
   */
  private View view2131361879;

  @UiThread
  public OnAppContactsFragment_ViewBinding(final OnAppContactsFragment target, View source) {
    this.target = target;

    View view;
    // The search field takes no clicks here; its text listener is added by the fragment in
    // onCreateView, not by this binding.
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
    // Each required lookup throws if the id is missing or the view has a different type, so a
    // mismatched layout fails while binding.
    target.contactsList = Utils.findRequiredViewAsType(source, R.id.contacts_list, "field 'contactsList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnAppContactsFragment target = this.target;
    // unbind() clears target below, so this check makes a second call fail instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchText = null;
    target.clearButton = null;
    target.swipeRefresh = null;
    target.contactsList = null;

    // Only the click listener is removed here; the text watcher that the fragment added to
    // searchText stays on that view.
    view2131361879.setOnClickListener(null);
    view2131361879 = null;
  }
}
