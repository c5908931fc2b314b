/*
 * Connects the invite-groups fragment's three view fields to views in the inflated layout and
 * routes clear-button clicks to onClearButtonClick; unbind undoes this and can run only once.
 */
package com.zentazo.android.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentazo.android.R;

public class InviteGroupsToEventFragment_ViewBinding implements Unbinder {
  private InviteGroupsToEventFragment target;

  /**
   * Keeps the clear button so unbind can remove its click listener.
   */
  private View view2131361879;

  @UiThread
  public InviteGroupsToEventFragment_ViewBinding(final InviteGroupsToEventFragment target,
      View source) {
    this.target = target;

    View view;
    // The required lookups throw if an id is missing, so the layout must contain all three views.
    target.searchText = Utils.findRequiredViewAsType(source, R.id.search_text, "field 'searchText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clear_button, "field 'clearButton' and method 'onClearButtonClick'");
    target.clearButton = Utils.castView(view, R.id.clear_button, "field 'clearButton'", ImageButton.class);
    view2131361879 = view;
    // ButterKnife's debouncing listener guards against handling several clicks in quick
    // succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearButtonClick();
      }
    });
    target.groupsList = Utils.findRequiredViewAsType(source, R.id.groups_list, "field 'groupsList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteGroupsToEventFragment target = this.target;
    // A null target marks the bindings as cleared, so a second unbind call throws instead of
    // failing on null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchText = null;
    target.clearButton = null;
    target.groupsList = null;

    view2131361879.setOnClickListener(null);
    view2131361879 = null;
  }
}
