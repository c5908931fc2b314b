/*
 * Attaches the calendar screen's drawer, calendar and progress views to views found under a root,
 * with the superclass binding the toolbar first. Taps and long presses on the go-to-today control
 * are routed to the activity. It also reads the week-day label array from the root's resources at
 * bind time. unbind nulls the view fields and removes both listeners before the superclass
 * finishes, and the label array is not cleared.
 */
package com.zentazo.android.activities;

import android.content.Context;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alamkanak.weekview.WeekView;
import com.zentazo.android.R;
import com.zentazo.monthviewcalendar.widgets.MonthView;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class CalendarEventsActivity_ViewBinding extends BaseCompatActivity_ViewBinding {
  private CalendarEventsActivity target;

  private View view2131361967;

  @UiThread
  public CalendarEventsActivity_ViewBinding(CalendarEventsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CalendarEventsActivity_ViewBinding(final CalendarEventsActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.leftNavigation = Utils.findRequiredViewAsType(source, R.id.left_navigation, "field 'leftNavigation'", NavigationView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", MaterialProgressBar.class);
    target.dayWeekView = Utils.findRequiredViewAsType(source, R.id.day_week_view, "field 'dayWeekView'", WeekView.class);
    target.monthView = Utils.findRequiredViewAsType(source, R.id.monthView, "field 'monthView'", MonthView.class);
    view = Utils.findRequiredView(source, R.id.go_to_today, "method 'onGoToTodayClick' and method 'onGoToTodayLongClick'");
    view2131361967 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoToTodayClick();
      }
    });
    // The boolean from onGoToTodayLongClick goes back to the framework: true consumes the long
    // press, while false lets it fall through so a normal click can follow.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onGoToTodayLongClick();
      }
    });

    Context context = source.getContext();
    // Read once here, so the labels match the resource configuration at bind time.
    target.weekDaysLabels = context.getResources().getStringArray(R.array.week_day_labels);
  }

  @Override
  public void unbind() {
    CalendarEventsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerLayout = null;
    target.leftNavigation = null;
    target.title = null;
    target.progressBar = null;
    target.dayWeekView = null;
    target.monthView = null;

    // The same view carries both a click and a long-click handler, so both must be detached.
    view2131361967.setOnClickListener(null);
    view2131361967.setOnLongClickListener(null);
    view2131361967 = null;

    super.unbind();
  }
}
