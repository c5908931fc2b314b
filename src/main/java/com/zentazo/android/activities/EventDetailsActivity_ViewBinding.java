/*
 * Connects EventDetailsActivity's header views, four tab buttons and pager to a view tree, and
 * loads the colors and elevation used to style them. The more button calls onMoreClicked. Every
 * tab button calls onTabSelected with the clicked view, so one handler can tell the tabs apart.
 * unbind clears the view fields and the five click listeners once; the color and dimension values
 * stay on the activity.
 */
package com.zentazo.android.activities;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentazo.android.R;
import com.zentazo.android.widgets.AppTintImageButton;
import com.zentazo.android.widgets.AppTintImageView;

public class EventDetailsActivity_ViewBinding extends BaseCompatActivity_ViewBinding {
    /**
     * Set to null by unbind, which uses it to detect a second call.
     */
    private EventDetailsActivity target;

    /**
     * Views kept only so their click listeners can be removed; views without a handler are stored
     * on the activity alone.
     */
    private View moreView;
    private View eventInfoView;
    private View eventGuestsView;
    private View eventTasksView;
    private View eventOrganizersView;

    @UiThread
    public EventDetailsActivity_ViewBinding(EventDetailsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EventDetailsActivity_ViewBinding(final EventDetailsActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.more, "field 'more' and method 'onMoreClicked'");
        target.more = Utils.castView(view, R.id.more, "field 'more'", AppTintImageButton.class);
        moreView = view;
        // The debouncing listener ignores a click that arrives before the previous one has been
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMoreClicked();
            }
        });
        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", AppTintImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.role = Utils.findRequiredViewAsType(source, R.id.role, "field 'role'", TextView.class);
        view = Utils.findRequiredView(source, R.id.event_info, "field 'eventInfo' and method 'onTabSelected'");
        target.eventInfo = Utils.castView(view, R.id.event_info, "field 'eventInfo'", AppTintImageButton.class);
        eventInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Passing the clicked view lets onTabSelected decide which of the four tabs was
                // pressed.
                target.onTabSelected(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.event_guests, "field 'eventGuests' and method 'onTabSelected'");
        target.eventGuests = Utils.castView(view, R.id.event_guests, "field 'eventGuests'", AppTintImageButton.class);
        eventGuestsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTabSelected(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.event_tasks, "field 'eventTasks' and method 'onTabSelected'");
        target.eventTasks = Utils.castView(view, R.id.event_tasks, "field 'eventTasks'", AppTintImageButton.class);
        eventTasksView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTabSelected(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.event_organizers, "field 'eventOrganizers' and method " +
                "'onTabSelected'");
        target.eventOrganizers = Utils.castView(view, R.id.event_organizers, "field 'eventOrganizers'",
                AppTintImageButton.class);
        eventOrganizersView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTabSelected(p0);
            }
        });
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'",
                LinearLayout.class);
        target.pagerContainer = Utils.findRequiredViewAsType(source, R.id.pager_container, "field 'pagerContainer'",
                ViewPager.class);

        // Colors are read through ContextCompat from the source view's context, so they resolve
        // against that context.
        Context context = source.getContext();
        Resources res = context.getResources();
        // Unselected and selected tints for the tab icons and backgrounds. Each is a resolved ARGB
        // int, not a resource id.
        target.iconTintUnSelected = ContextCompat.getColor(context, R.color.lightGrey5);
        target.iconTintSelected = ContextCompat.getColor(context, R.color.colorPrimary);
        target.backgroundTintUnSelected = ContextCompat.getColor(context, R.color.lightGrey3);
        target.backgroundTintSelected = ContextCompat.getColor(context, R.color.lightGrey2);
        // getDimensionPixelSize turns the no_elevation dimension into a whole pixel count.
        target.materialElevation = res.getDimensionPixelSize(R.dimen.no_elevation);
    }

    @Override
    public void unbind() {
        EventDetailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only view fields are nulled; the int colors and elevation set in the constructor remain.
        target.more = null;
        target.image = null;
        target.title = null;
        target.role = null;
        target.eventInfo = null;
        target.eventGuests = null;
        target.eventTasks = null;
        target.eventOrganizers = null;
        target.tabLayout = null;
        target.pagerContainer = null;

        // Each stored view drops its listener so it no longer holds the activity through the
        // handler.
        moreView.setOnClickListener(null);
        moreView = null;
        eventInfoView.setOnClickListener(null);
        eventInfoView = null;
        eventGuestsView.setOnClickListener(null);
        eventGuestsView = null;
        eventTasksView.setOnClickListener(null);
        eventTasksView = null;
        eventOrganizersView.setOnClickListener(null);
        eventOrganizersView = null;

        super.unbind();
    }
}
