/*
 * Binds EventTasksFragment's annotated views from its inflated layout and wires the add button to
 * onAddClick through a debouncing click listener. unbind clears all four view fields and the
 * listener.
 */
package com.zentazo.android.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentazo.android.R;

public class EventTasksFragment_ViewBinding implements Unbinder {
  private EventTasksFragment target;

  private View addView;

  /**
   * Each required lookup throws if its view is missing or has the wrong type. The add view is kept
   * so unbind can remove its listener.
   */
  @UiThread
  public EventTasksFragment_ViewBinding(final EventTasksFragment target, View source) {
    this.target = target;

    target.addTaskLayout = Utils.findRequiredViewAsType(source, R.id.add_task_layout, "field 'addTaskLayout'", LinearLayout.class);
    target.addTaskText = Utils.findRequiredViewAsType(source, R.id.add_task_text, "field 'addTaskText'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'onAddClick'");
    target.add = Utils.castView(view, R.id.add, "field 'add'", Button.class);
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddClick();
      }
    });
    target.tasksList = Utils.findRequiredViewAsType(source, R.id.tasks_list, "field 'tasksList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventTasksFragment target = this.target;
    // target is cleared first, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addTaskLayout = null;
    target.addTaskText = null;
    target.add = null;
    target.tasksList = null;

    addView.setOnClickListener(null);
    addView = null;
  }
}
