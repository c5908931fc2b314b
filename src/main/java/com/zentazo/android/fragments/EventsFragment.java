/*
 * Shows the user's events from the local database as a filterable list with pull-to-refresh, and
 * keeps that list current from three sources: a server fetch, bus pushes of single events and
 * notifications, and a background sync scheduled through JobDispatcher. A refresh clears the list,
 * requires the phone-state permission before calling the server, and on success replaces every
 * stored event before re-filtering. The last chosen role is kept in myRole so that refreshes,
 * failures and pushed events all reapply the same filter. A popup filter menu hides the toolbar
 * icons, locks the host's drawer and hides the add button while it is open, and restores all of
 * these when it closes.
 */
package com.zentazo.android.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.zentazo.android.R;
import com.zentazo.android.activities.CalendarEventsActivity;
import com.zentazo.android.activities.CreateEditEventActivity;
import com.zentazo.android.activities.EventDetailsActivity;
import com.zentazo.android.activities.NotificationsActivity;
import com.zentazo.android.adapter.BaseRecyclerAdapter;
import com.zentazo.android.adapter.EventsRecyclerAdapter;
import com.zentazo.android.animators.ChangeVisibilityAnimationListener;
import com.zentazo.android.animators.ToggleVisibilityAnimationListener;
import com.zentazo.android.application.AppManager;
import com.zentazo.android.application.Container;
import com.zentazo.android.application.Injector;
import com.zentazo.android.application.RxBus;
import com.zentazo.android.data.Event;
import com.zentazo.android.data.Notification;
import com.zentazo.android.helpers.ToastBuilder;
import com.zentazo.android.helpers.VerticalTopDividerItemDecoration;
import com.zentazo.android.interfaces.OnHomeScreenFragmentInteraction;
import com.zentazo.android.network.Logger;
import com.zentazo.android.network.RetrofitCallback;
import com.zentazo.android.network.RetrofitCallbackHandler;
import com.zentazo.android.network.RetrofitJSONResponse;
import com.zentazo.android.network.ServerCom;
import com.zentazo.android.schedulers.JobDispatcher;
import com.zentazo.android.utils.PermissionUtils;
import com.zentazo.android.utils.PreferencesUtils;
import com.zentazo.android.widgets.AppFontNotificationBadgeButton;
import com.zentazo.android.widgets.AppTintImageButton;
import com.zentazo.android.widgets.AppTintImageView;
import com.zentazo.android.widgets.NotificationImageButton;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A simple {@link BaseSupportFragment} subclass.
 * Use the {@link EventsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class EventsFragment extends BaseSupportFragment implements SwipeRefreshLayout.OnRefreshListener,
        RetrofitCallbackHandler<RetrofitJSONResponse> {

    /**
     * Request codes for the two runtime permission requests; onRequestPermissionsResult switches
     * on them to decide what to resume, so the two values must stay distinct.
     */
    private static final int PERMISSION_READ_PHONE_STATE = 281;
    private static final int PERMISSION_WRITE_CALENDAR = 282;

    @BindView(R.id.navigation_icon)
    AppTintImageButton navigationIcon;

    @BindView(R.id.events_list)
    RecyclerView eventsList;
    @BindView(R.id.events_swipe_refresh)
    SwipeRefreshLayout eventsSwipeRefresh;
    @BindView(R.id.add_fab)
    FloatingActionButton addFab;

    @BindView(R.id.search_icon)
    AppTintImageButton searchIcon;

    @BindView(R.id.calendar_icon)
    AppTintImageButton calendarIcon;

    @BindView(R.id.notification_icon)
    NotificationImageButton notificationIcon;

    @BindView(R.id.filter_by)
    TextView filterBy;
    @BindView(R.id.filter_by_type_icon)
    AppTintImageView filterByTypeIcon;

    @BindView(R.id.filter_by_menu)
    LinearLayout filterByMenu;

    @BindView(R.id.filter_none)
    Button filterNone;
    @BindView(R.id.filter_host)
    Button filterHost;
    @BindView(R.id.filter_guest)
    Button filterGuest;
    @BindView(R.id.filter_organizer)
    Button filterOrganizer;
    @BindView(R.id.filter_pending)
    AppFontNotificationBadgeButton filterPending;
    /**
     * The scale-up listener is started when the filter menu closes and the scale-down listener
     * when it opens. Both act on the same four toolbar icons with opposite visibility pairs.
     */
    private ToggleVisibilityAnimationListener hideOnFilterByMenuViewsScaleUpAnimationListener;
    private ToggleVisibilityAnimationListener hideOnFilterByMenuViewsScaleDownAnimationListener;

    /**
     * Set as the filter menu's layout animation listener. It receives the target visibility before
     * each menu animation starts.
     */
    private ChangeVisibilityAnimationListener filterByMenuAnimationListener;
    private LayoutAnimationController filterByMenuScaleUpAnimation;
    private LayoutAnimationController filterByMenuScaleDownAnimation;

    /**
     * Created once in onCreateView. onResume checks it for null because it may run before the
     * adapter exists.
     */
    private EventsRecyclerAdapter mEventsAdapter;

    private OnFragmentInteractionListener mListener;

    /**
     * Set only by onRefresh and cleared by each of the three callback outcomes, so a non-null
     * value marks a fetch that has been sent but not yet answered.
     */
    private Call<RetrofitJSONResponse> mEventsCall = null;
    /**
     * The role used by the last filterEvents call. Null or empty means no role filter, both here
     * and in onEventConsumer.
     */
    private String myRole = null;


    public static EventsFragment newInstance() {
        return new EventsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement the listener, because the navigation and filter
        // handlers call it without null checks. Any other host fails fast at attach time.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement EventInteractionCallback");
        }

        // Subscribe to Notification/Event receivers
        onSubscribe(RxBus.getInstance().subscribeEvents(onEventConsumer));
        // Bus subscriptions are registered at attach, so pushed events and notifications can
        // update the list and badges as soon as the views exist.
        onSubscribe(RxBus.getInstance().subscribeNotifications(onNotificationConsumer));
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Clean up
        mListener = null;
        // Only a call that is neither executed nor already canceled is canceled here. Otherwise
        // the field is left as it is.
        if (mEventsCall != null && !mEventsCall.isExecuted() && !mEventsCall.isCanceled()) {
            mEventsCall.cancel();
            mEventsCall = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        if (mContentView == null) {
            // Views are bound and set up only while mContentView is null. Later calls, such as
            // after returning from the back stack, reuse the same view, adapter and animation
            // objects.
            bind(R.layout.fragment_events, inflater, container);

            // Set elevations for views in Lollipop
            ViewCompat.setElevation(addFab, getResources().getDimensionPixelSize(R.dimen.material_elevation));

            // Initialize animation controller for popup menu
            filterByMenuAnimationListener = new ChangeVisibilityAnimationListener(filterByMenu);
            // The menu closes through this listener and the scale-down layout animation, and opens
            // with an explicit setVisibility call in onFilterByClick.
            filterByMenu.setLayoutAnimationListener(filterByMenuAnimationListener);

            filterByMenuScaleUpAnimation = new LayoutAnimationController(
                    AnimationUtils.loadAnimation(getContext(), R.anim.scale_up));
            filterByMenuScaleUpAnimation.setOrder(LayoutAnimationController.ORDER_NORMAL);

            filterByMenuScaleDownAnimation = new LayoutAnimationController(
                    AnimationUtils.loadAnimation(getContext(), R.anim.scale_down));
            filterByMenuScaleDownAnimation.setOrder(LayoutAnimationController.ORDER_REVERSE);

            // Scale-up with the icons going from GONE to VISIBLE restores the toolbar icons when
            // the menu closes. The next listener is its mirror for opening.
            hideOnFilterByMenuViewsScaleUpAnimationListener = new ToggleVisibilityAnimationListener(View.GONE, View.VISIBLE,
                    AnimationUtils.loadAnimation(getContext(), R.anim.scale_up),
                    searchIcon, calendarIcon, notificationIcon, navigationIcon);

            hideOnFilterByMenuViewsScaleDownAnimationListener = new ToggleVisibilityAnimationListener(View.VISIBLE, View.GONE,
                    AnimationUtils.loadAnimation(getContext(), R.anim.scale_down),
                    searchIcon, calendarIcon, notificationIcon, navigationIcon);

            // Setup views
            eventsSwipeRefresh.setOnRefreshListener(this);
            // The first load is a local filterEvents(null), with no role filter. The server is
            // contacted right away only when that local load leaves the adapter empty.
            eventsList.addItemDecoration(new VerticalTopDividerItemDecoration(
                    getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin)));
            mEventsAdapter = new EventsRecyclerAdapter(getContext());
            mEventsAdapter.setOnItemClickListener(onEventClickListener);
            mEventsAdapter.initAdapter(eventsList);

            // Initialize by loading saved events
            filterEvents(null);

            // Sync events from server
            if (mEventsAdapter.isEmpty()) {
                // The spinner is shown by hand because an onRefresh call made from code does not
                // trigger it the way a swipe does.
                eventsSwipeRefresh.setRefreshing(true);
                onRefresh();
            }
        }
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A background events sync is scheduled every time the view is created, on top of any
        // foreground refresh.
        JobDispatcher.scheduleEventsSync(getContext());
    }

    @Override
    public boolean onBackPressed() {
        boolean result = false;

        // While the filter menu is open, Back closes it and consumes the press. Otherwise the base
        // class decides.
        if (filterByMenu.isShown()) {
            onFilterByClick();
            result = true;
        } else {
            result = super.onBackPressed();
        }

        return result;
    }

    @OnClick(R.id.calendar_icon)
    public void onCalendarIconClick() {
        startActivity(new Intent(getContext(), CalendarEventsActivity.class));
    }

    @OnClick(R.id.notification_icon)
    public void onNotificationIconClick() {
        startActivity(new Intent(getContext(), NotificationsActivity.class));
    }

    @OnClick(R.id.navigation_icon)
    public void onNavigationIconClick() {
        mListener.onToggleDrawerRequest();
    }

    @OnClick({R.id.filter_by_type_icon, R.id.filter_by})
    public void onFilterByClick() {

        // Create & start animations according to visibility
        if (filterByMenu.isShown()) {
            // Closing: the menu plays scale-down in reverse child order, the icons come back, the
            // arrow rotates back to 0 and the add button returns. The drawer is then unlocked.
            filterByMenuAnimationListener.setVisibility(View.GONE);
            filterByMenu.setLayoutAnimation(filterByMenuScaleDownAnimation);
            filterByMenu.startLayoutAnimation();
            hideOnFilterByMenuViewsScaleUpAnimationListener.start();
            filterByTypeIcon.animate().rotation(0.0f);
            addFab.show();

            mListener.onUnlockDrawerRequest();
        } else {
            filterByMenuAnimationListener.setVisibility(View.VISIBLE);
            filterByMenu.setLayoutAnimation(filterByMenuScaleUpAnimation);
            // Opening: the menu is made visible first so its scale-up layout animation can run.
            // The icons hide, the arrow turns to -180 degrees, the add button hides and the drawer
            // is locked.
            filterByMenu.setVisibility(View.VISIBLE);
            hideOnFilterByMenuViewsScaleDownAnimationListener.start();
            filterByTypeIcon.animate().rotation(-180.0f);
            addFab.hide();

            mListener.onLockDrawerRequest();
        }
    }

    @OnClick({R.id.filter_none, R.id.filter_host, R.id.filter_guest, R.id.filter_organizer, R.id.filter_pending})
    public void onFilterClick(View button) {

        // Set text & perform filtering action
        filterBy.setText(((Button) button).getText());

        // The tapped button's label is copied into the filter header, and its id picks the role
        // string passed to filterEvents. filter_none passes null, which disables role filtering.
        switch (button.getId()) {

            case R.id.filter_none: {
                filterEvents(null);
                break;
            }

            case R.id.filter_host: {
                filterEvents("host");
                break;
            }

            case R.id.filter_guest: {
                filterEvents("guest");
                break;
            }

            case R.id.filter_organizer: {
                // The role string is passed exactly as it appears here, both to the database query
                // and to the comparison with a pushed event's guest role in onEventConsumer.
                filterEvents("organizor");
                break;
            }

            case R.id.filter_pending: {
                filterEvents("pending");
                break;
            }
        }

        // Hide menu
        onFilterByClick();
    }

    @OnClick(R.id.add_fab)
    public void onAddFabClick() {
        Intent intent = new Intent(getContext(), CreateEditEventActivity.class);
        startActivity(intent);
    }


    @Override
    public void onRefresh() {
        // The list is emptied and put into the loading state before the permission check. If
        // permission is missing, onRequestPermissionsResult must clear that state again.
        mEventsAdapter.clear();
        mEventsAdapter.setLoading(true);

        // The server is called only when READ_PHONE_STATE is granted. Otherwise that permission is
        // requested, and a grant re-enters onRefresh after the device id is set.
        if (PermissionUtils.checkPermission(getSelf(), Manifest.permission.READ_PHONE_STATE)) {

            // Schedule sync
            mEventsCall = ServerCom.getInstance().getEvents(onEventsCallback);

            // Schedule adding events to calendar if that is enabled
            if (PreferencesUtils.getSyncEventsWithCalendar(getContext())) {
                // The calendar permission is requested alongside the fetch, not before it. The
                // fetch result and the permission result each start a calendar sync only if the
                // permission is held at that moment.
                if (!PermissionUtils.checkPermission(getSelf(), Manifest.permission.WRITE_CALENDAR,
                        Manifest.permission.READ_CALENDAR)) {
                    PermissionUtils.requestPermission(getSelf(), PERMISSION_WRITE_CALENDAR,
                            Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
                }
            }
        } else {
            // If this request is denied, onRequestPermissionsResult turns off the loading state
            // and the spinner, leaving the list empty.
            PermissionUtils.requestPermission(getSelf(), PERMISSION_READ_PHONE_STATE,
                    Manifest.permission.READ_PHONE_STATE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Update unread notifications count
        notificationIcon.setBadgeCount(Injector.getInstance().getDatabase().getUnreadNotificationsCount());

        // Schedule ads update
        int itemsCount = 0;
        // Ads are requested with the current row count, or with 0 if the adapter has not been
        // created yet.
        if (mEventsAdapter != null) {
            itemsCount = mEventsAdapter.getItemCount();
        }
        // The badge counts and ad request are refreshed each time the fragment resumes, so changes
        // made in other screens show up on return.
        Injector.getInstance().getAdsManager().requestAds(itemsCount);
    }

    /**
     * Filter {@link Event}s according to role.
     * Invoked after sychronizing is completed and when filtering role changes.
     */
    public synchronized void filterEvents(@Nullable String role) {
        // The role is saved before the query, so pushed events and later refreshes reuse the
        // filter chosen here. Synchronized makes the save-and-query pair run as one step against
        // other synchronized callers.
        myRole = role;

        // Filter
        mEventsAdapter.update(Injector.getInstance().getDatabase().getEvents(role));
        // The pending badge always counts pending events in the database, whatever role is
        // currently shown.
        filterPending.setBadgeCount(Injector.getInstance().getDatabase().getEventsCount("pending"));
    }


    /**************************************
     * RECEIVERS & CONSUMERS
     **************************************/

    private Consumer<Notification> onNotificationConsumer = new Consumer<Notification>() {
        @Override
        public void accept(@NonNull Notification item) throws Exception {
            // The pushed notification itself is ignored. The unread count is re-read from the
            // database instead.
            notificationIcon.setBadgeCount(Injector.getInstance().getDatabase().getUnreadNotificationsCount());
        }
    };

    private BaseRecyclerAdapter.OnItemClickListener<Event> onEventClickListener =
            (adapter, view, position, event) -> {
                // Only the event id is passed, along with a flag telling EventDetailsActivity to
                // sync if it can. The details screen therefore loads the event itself rather than
                // receiving this row's data.
                Intent intent = new Intent(getContext(), EventDetailsActivity.class);
                intent.putExtra(EventDetailsActivity.EXTRA_EVENT_ID, event.getId());
                intent.putExtra(EventDetailsActivity.EXTRA_SYNC_IF_POSSIBLE, true);
                startActivity(intent);
            };

    private Consumer<Event> onEventConsumer = new Consumer<Event>() {

        @Override
        public void accept(@NonNull Event item) throws Exception {
            // Each bus event is matched by id against the rows currently shown. A deleted event,
            // an event without a guest entry for me, or one whose role no longer matches the
            // filter is removed. Otherwise the row is replaced in place. A match updates the
            // pending badge and returns early, so only events not yet listed are added below.
            List<Event> events = mEventsAdapter.getData();
            // The loop index is declared outside the loop and is used for remove, set and
            // notifyItemChanged on the matched row.
            int i;

            // Search received event
            for (i = 0; i < events.size(); i++) {

                // Event found?
                if (events.get(i).getId().equals(item.getId())) {

                    // Event deleted?
                    if (item.isDeleted()) {
                        mEventsAdapter.remove(i);
                    } else if (item.getMeAsGuest() != null
                            && (TextUtils.isEmpty(myRole) || item.getMeAsGuest().getRole().equals(myRole))) {

                        // Valid for my role
                        mEventsAdapter.getData().set(i, item);
                        // The row is replaced in the adapter's own list and then redrawn. Example:
                        // with myRole "guest", a pushed update to a listed event whose guest role
                        // is still "guest" is redrawn in place, while the same event with role
                        // "host" is removed.
                        mEventsAdapter.notifyItemChanged(i);
                    } else {
                        mEventsAdapter.remove(i);
                    }
                    // The badge is updated before this early return, because the shared badge
                    // update at the end of the method is skipped.
                    filterPending.setBadgeCount(Injector.getInstance().getDatabase().getEventsCount("pending"));
                    return;
                }
            }

            // New event
            if (!item.isDeleted() && item.getMeAsGuest() != null) {

                // Is it valid for my role?
                if (TextUtils.isEmpty(myRole) || item.getMeAsGuest().getRole().equals(myRole)) {
                    // New events go to the top of the list. Ads are then re-requested because the
                    // row count has changed.
                    mEventsAdapter.add(0, item);

                    // Update Ad
                    mEventsAdapter.requestAds();
                }
            }

            // Update pending events badge
            filterPending.setBadgeCount(Injector.getInstance().getDatabase().getEventsCount("pending"));
        }
    };

    /**
     * The fragment is passed in as the RetrofitCallbackHandler, so parse errors and failed
     * requests arrive at onParseError and onRequestFail below.
     */
    private RetrofitCallback<RetrofitJSONResponse> onEventsCallback = new RetrofitCallback<RetrofitJSONResponse>(this) {

        @Override
        public void onResponseSuccessful(Response<RetrofitJSONResponse> response) throws Exception {
            // The pending-call field is cleared even when the fragment is no longer attached. All
            // view and context work happens only while isAdded() is true.
            mEventsCall = null;

            // If we are attached to activity
            if (isAdded()) {
                RetrofitJSONResponse responseJSON = response.body();

                // Parse result as a list of events
                List<Event> events = null;
                // Data is read only when the response reports success. A false status leaves
                // events null, so stored events are kept, but the loading state still clears and
                // the list is still re-filtered.
                if (responseJSON.status()) {
                    events = (List<Event>) responseJSON.get("data", new TypeToken<List<Event>>() {}.getType());
                } else {
                    Logger.WARN("Invalid response from api " + getSelf().getClass().getSimpleName());
                }

                // Save events
                if (events != null) {
                    // A successful fetch replaces the whole local store: all events are cleared,
                    // then each received event is saved one by one. The last-sync time is recorded
                    // only in this case.
                    Injector.getInstance().getDatabase().clearEvents();
                    for (Event event : events) {
                        event.save();
                    }

                    PreferencesUtils.setLastSyncEvents(getContext());
                }

                // Clear loading state
                mEventsAdapter.setLoading(false);
                // Loading is finished in the same way on success, denial and failure, so the list
                // never stays in its loading state.
                mEventsAdapter.setLoadedAllItems(true);
                eventsSwipeRefresh.setRefreshing(false);

                // Filter Events
                filterEvents(myRole);

                // Sync events with phone calendar if that is enabled
                if (PreferencesUtils.getSyncEventsWithCalendar(getContext())) {
                    // After a fetch, calendar sync runs only if both calendar permissions are
                    // already granted. It is not requested again here.
                    if (PermissionUtils.checkPermission(getSelf(), Manifest.permission.WRITE_CALENDAR,
                            Manifest.permission.READ_CALENDAR)) {
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            ((AppManager)activity.getApplication()).getCalendarProvider().syncEventsWithCalendar();
                        }
                    }
                }
            }
        }
    };


    /**************************************
     * PERMISSIONS
     **************************************/

    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, @android.support.annotation.NonNull String[] permissions, @android.support.annotation.NonNull int[] grantResults) {
        switch (requestCode) {

            case PERMISSION_READ_PHONE_STATE: {

                // A grant first stores the device id, then runs onRefresh again, which now passes
                // the permission check and sends the request.
                if (PermissionUtils.checkPermissionGranted(getSelf(), requestCode, permissions, grantResults)) {

                    // Update device id
                    Container.setDeviceId(getContext());

                    // Send request to server
                    onRefresh();
                } else {

                    // Clear loading state
                    mEventsAdapter.setLoading(false);
                    // On denial nothing is fetched, so the list keeps the empty state left by
                    // onRefresh.
                    mEventsAdapter.setLoadedAllItems(true);
                    eventsSwipeRefresh.setRefreshing(false);
                }
                break;
            }

            case PERMISSION_WRITE_CALENDAR : {

                // Sync events with phone calendar if we have permission to do so
                if (PermissionUtils.checkPermissionGranted(getSelf(), requestCode, permissions, grantResults)
                        && !mEventsAdapter.getData().isEmpty()) {
                    // A calendar sync after the grant runs only if the list already holds events.
                    // Otherwise the sync after a successful fetch covers it.
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        ((AppManager)activity.getApplication()).getCalendarProvider().syncEventsWithCalendar();
                    }
                }
                break;
            }

            default: {
                // Request codes not handled here are passed on to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }


    /**************************************
     * RETROFIT CALLBACK HANDLER
     **************************************/

    @Override
    public void onParseError(@Nullable Exception ex) {
        // A response that could not be parsed is treated like a failure: the stored events are
        // shown again with the current role, and a background sync is scheduled to retry.
        mEventsCall = null;

        // If we are attached to activity
        if (isAdded()) {
            // The toast uses a fixed string resource, unlike onRequestFail, which shows the
            // message it receives.
            ToastBuilder.create(getContext(), R.string.network_invalid_response);

            mEventsAdapter.setLoading(false);
            mEventsAdapter.setLoadedAllItems(true);
            eventsSwipeRefresh.setRefreshing(false);

            // Filter events according to role
            filterEvents(myRole);

            // Try again later
            JobDispatcher.scheduleEventsSync(getContext());
        }
    }

    @Override
    public void onRequestFail(@Nullable RetrofitJSONResponse failResponse, int httpCode, String message) {
        mEventsCall = null;

        // If we are attached to activity
        if (isAdded()) {
            // A failed request shows the given message, then restores the list from the database
            // and schedules a retry, just as a parse error does.
            ToastBuilder.create(getContext(), message);

            mEventsAdapter.setLoading(false);
            mEventsAdapter.setLoadedAllItems(true);
            eventsSwipeRefresh.setRefreshing(false);

            // Filter events according to role
            filterEvents(myRole);

            // Try again later
            JobDispatcher.scheduleEventsSync(getContext());
        }
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener extends OnHomeScreenFragmentInteraction {
    }
}
