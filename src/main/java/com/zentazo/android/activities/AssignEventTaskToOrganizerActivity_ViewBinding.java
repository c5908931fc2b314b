/*
 * Links the organizer screen's search field, clear button and list to views found under a root, on
 * top of the toolbar binding done by the superclass. The one-argument constructor uses the
 * window's decor view as that root. unbind clears every field and the click listener and then
 * calls the superclass, and a second unbind throws IllegalStateException.
 */
package com.zentazo.android.activities;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentazo.android.R;
import com.zentazo.android.widgets.AppTintImageButton;

public class AssignEventTaskToOrganizerActivity_ViewBinding extends BaseCompatActivity_ViewBinding {
  private AssignEventTaskToOrganizerActivity target;

  /**
   * Kept so unbind can detach the clear button's click listener.
   */
  private View view2131361879;

  @UiThread
  public AssignEventTaskToOrganizerActivity_ViewBinding(AssignEventTaskToOrganizerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AssignEventTaskToOrganizerActivity_ViewBinding(final AssignEventTaskToOrganizerActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.searchText = Utils.findRequiredViewAsType(source, R.id.search_text, "field 'searchText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clear_button, "field 'clearButton' and method 'onClearButtonClick'");
    target.clearButton = Utils.castView(view, R.id.clear_button, "field 'clearButton'", AppTintImageButton.class);
    view2131361879 = view;
    // ButterKnife's debouncing listener drops repeated clicks in quick succession, so rapid taps
    // don't run onClearButtonClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearButtonClick();
      }
    });
    target.organizersList = Utils.findRequiredViewAsType(source, R.id.organizers_list, "field 'organizersList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AssignEventTaskToOrganizerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind fail fast.
    this.target = null;

    target.searchText = null;
    target.clearButton = null;
    target.organizersList = null;

    view2131361879.setOnClickListener(null);
    view2131361879 = null;

    super.unbind();
  }
}
