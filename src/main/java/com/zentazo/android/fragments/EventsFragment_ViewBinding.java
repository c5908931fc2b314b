/*
 * Connects an EventsFragment to the views of its inflated layout and later disconnects it. The
 * constructor looks up each required view by id in the source view and stores it in the fragment's
 * fields. It also attaches debounced click listeners that forward to the fragment's handler
 * methods, and unbind reverses all of this. The View fields here keep every view that got a
 * listener, so unbind can remove those listeners after the fragment's own fields are nulled. The
 * constructor runs once on the UI thread after the layout exists, and unbind may run only once
 * after it.
 */
package com.zentazo.android.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentazo.android.R;
import com.zentazo.android.widgets.AppFontNotificationBadgeButton;
import com.zentazo.android.widgets.AppTintImageButton;
import com.zentazo.android.widgets.AppTintImageView;
import com.zentazo.android.widgets.NotificationImageButton;

/**
 * An instance serves the one fragment and the one layout given to its constructor; unbind is the
 * single call that releases both.
 */
public class EventsFragment_ViewBinding implements Unbinder {

    /**
     * Holds the bound fragment until unbind and is null afterwards, which is how a second unbind
     * is detected.
     */
    private EventsFragment target;

    /**
     * Click-target views are kept only so unbind can clear their listeners; each is set once in
     * the constructor.
     */
    private View calendarIconView;

    private View notificationIconView;

    private View navigationIconView;

    private View filterHostView;

    private View filterOrganizerView;

    private View filterGuestView;

    private View filterPendingView;

    private View filterNoneView;

    private View filterByMenuView;

    private View addFabView;

    /**
     * This view has no matching fragment field; it is bound only for its click listener.
     */
    private View filterByTypeView;

    @UiThread
    public EventsFragment_ViewBinding(final EventsFragment target, View source) {
        this.target = target;

        View view;
        // The lookup and the type check happen in one step. A missing id or a view of another
        // class throws an IllegalStateException that names the field from the description string,
        // so a layout change fails at bind time rather than later.
        target.searchIcon = Utils.findRequiredViewAsType(source, R.id.search_icon, "field 'searchIcon'", AppTintImageButton.class);
        // A view that gets both a field and a handler is looked up once as a plain View and then
        // cast, so the field, the listener and the local reference are the same object.
        view = Utils.findRequiredView(source, R.id.calendar_icon, "field 'calendarIcon' and method 'onCalendarIconClick'");
        target.calendarIcon = Utils.castView(view, R.id.calendar_icon, "field 'calendarIcon'", AppTintImageButton.class);
        calendarIconView = view;
        // Clicks are debounced: further clicks that arrive right after one are ignored until the
        // main thread re-enables them, so a double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCalendarIconClick();
            }
        });
        target.filterBy = Utils.findRequiredViewAsType(source, R.id.filter_by, "field 'filterBy'", TextView.class);
        target.filterByTypeIcon = Utils.findRequiredViewAsType(source, R.id.filter_by_type_icon, "field 'filterByTypeIcon'", AppTintImageView.class);
        view = Utils.findRequiredView(source, R.id.notification_icon, "field 'notificationIcon' and method 'onNotificationIconClick'");
        target.notificationIcon = Utils.castView(view, R.id.notification_icon, "field 'notificationIcon'", NotificationImageButton.class);
        notificationIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNotificationIconClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.navigation_icon, "field 'navigationIcon' and method 'onNavigationIconClick'");
        target.navigationIcon = Utils.castView(view, R.id.navigation_icon, "field 'navigationIcon'", AppTintImageButton.class);
        navigationIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNavigationIconClick();
            }
        });
        // The five filter buttons share onFilterClick and pass the clicked view, so the fragment
        // tells the filters apart by that argument rather than by separate methods.
        view = Utils.findRequiredView(source, R.id.filter_host, "field 'filterHost' and method 'onFilterClick'");
        target.filterHost = Utils.castView(view, R.id.filter_host, "field 'filterHost'", Button.class);
        filterHostView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFilterClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.filter_organizer, "field 'filterOrganizer' and method 'onFilterClick'");
        target.filterOrganizer = Utils.castView(view, R.id.filter_organizer, "field 'filterOrganizer'", Button.class);
        filterOrganizerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFilterClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.filter_guest, "field 'filterGuest' and method 'onFilterClick'");
        target.filterGuest = Utils.castView(view, R.id.filter_guest, "field 'filterGuest'", Button.class);
        filterGuestView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFilterClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.filter_pending, "field 'filterPending' and method 'onFilterClick'");
        // Unlike the other filter buttons, this one is cast to the badge button class, so the
        // layout must use that class at this id or the cast throws.
        target.filterPending = Utils.castView(view, R.id.filter_pending, "field 'filterPending'", AppFontNotificationBadgeButton.class);
        filterPendingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFilterClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.filter_none, "field 'filterNone' and method 'onFilterClick'");
        target.filterNone = Utils.castView(view, R.id.filter_none, "field 'filterNone'", Button.class);
        filterNoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFilterClick(p0);
            }
        });
        // Both the filter-by menu and the filter_by_type view call onFilterByClick, so a tap on
        // either one runs the same action.
        view = Utils.findRequiredView(source, R.id.filter_by_menu, "field 'filterByMenu' and method 'onFilterByClick'");
        target.filterByMenu = Utils.castView(view, R.id.filter_by_menu, "field 'filterByMenu'", LinearLayout.class);
        filterByMenuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFilterByClick();
            }
        });
        // The refresh layout and the list get fields only; they have no click listener and so no
        // View field here.
        target.eventsSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.events_swipe_refresh, "field 'eventsSwipeRefresh'", SwipeRefreshLayout.class);
        target.eventsList = Utils.findRequiredViewAsType(source, R.id.events_list, "field 'eventsList'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.add_fab, "field 'addFab' and method 'onAddFabClick'");
        target.addFab = Utils.castView(view, R.id.add_fab, "field 'addFab'", FloatingActionButton.class);
        addFabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddFabClick();
            }
        });
        // This binding is for the listener only: the description names just the method, since no
        // fragment field receives this view.
        view = Utils.findRequiredView(source, R.id.filter_by_type, "method 'onFilterByClick'");
        filterByTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFilterByClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading and clearing target first makes a repeat call fail with the exception below
        // instead of nulling everything twice.
        EventsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fragment's fields drops its references to the views of a layout being torn
        // down, so those views can be collected.
        target.searchIcon = null;
        target.calendarIcon = null;
        target.filterBy = null;
        target.filterByTypeIcon = null;
        target.notificationIcon = null;
        target.navigationIcon = null;
        target.filterHost = null;
        target.filterOrganizer = null;
        target.filterGuest = null;
        target.filterPending = null;
        target.filterNone = null;
        target.filterByMenu = null;
        target.eventsSwipeRefresh = null;
        target.eventsList = null;
        target.addFab = null;

        // Each anonymous listener holds the fragment, so removing them stops a surviving view from
        // keeping the fragment reachable or calling into it. Every View field is non-null here,
        // because a constructor that returned has set all of them.
        calendarIconView.setOnClickListener(null);
        calendarIconView = null;
        notificationIconView.setOnClickListener(null);
        notificationIconView = null;
        navigationIconView.setOnClickListener(null);
        navigationIconView = null;
        filterHostView.setOnClickListener(null);
        filterHostView = null;
        filterOrganizerView.setOnClickListener(null);
        filterOrganizerView = null;
        filterGuestView.setOnClickListener(null);
        filterGuestView = null;
        filterPendingView.setOnClickListener(null);
        filterPendingView = null;
        filterNoneView.setOnClickListener(null);
        filterNoneView = null;
        filterByMenuView.setOnClickListener(null);
        filterByMenuView = null;
        addFabView.setOnClickListener(null);
        addFabView = null;
        filterByTypeView.setOnClickListener(null);
        filterByTypeView = null;
    }
}
