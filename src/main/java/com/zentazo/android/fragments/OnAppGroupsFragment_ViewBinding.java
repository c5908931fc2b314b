/*
 * Connects OnAppGroupsFragment to its inflated layout. The constructor finds each required view by
 * id, stores it in the matching fragment field, and routes the clear and add buttons to the
 * fragment's click methods through debouncing listeners. unbind reverses this once by clearing the
 * fragment's view fields and both click listeners; a second call throws IllegalStateException.
 */
package com.zentazo.android.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentazo.android.R;

public class OnAppGroupsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; it becomes null after unbind, which is how a repeat call is
   * detected.
   */
  private OnAppGroupsFragment target;

  /**
   * The clear button view, kept so unbind can remove its listener.
   */
  private View view2131361879;

  /**
   * The add button view, kept for the same reason.
   */
  private View view2131361841;

  @UiThread
  public OnAppGroupsFragment_ViewBinding(final OnAppGroupsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the view is missing or has another type; the quoted string
    // names the field in that error.
    target.newGroup = Utils.findRequiredViewAsType(source, R.id.new_group, "field 'newGroup'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clear_button, "field 'clearButton' and method 'onClearButtonClick'");
    target.clearButton = Utils.castView(view, R.id.clear_button, "field 'clearButton'", ImageButton.class);
    view2131361879 = view;
    // ButterKnife's DebouncingOnClickListener drops a click that comes right after another, so one
    // tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'onAddClick'");
    target.add = Utils.castView(view, R.id.add, "field 'add'", Button.class);
    view2131361841 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddClick();
      }
    });
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.groupsList = Utils.findRequiredViewAsType(source, R.id.groups_list, "field 'groupsList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnAppGroupsFragment target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newGroup = null;
    target.clearButton = null;
    target.add = null;
    target.swipeRefresh = null;
    target.groupsList = null;

    // Removing the listeners stops a later click from reaching the detached fragment.
    view2131361879.setOnClickListener(null);
    view2131361879 = null;
    view2131361841.setOnClickListener(null);
    view2131361841 = null;
  }
}
