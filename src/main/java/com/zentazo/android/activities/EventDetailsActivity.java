/*
 * Shows one event's details in a pager of up to four tabs (info, guests, tasks, organizers), with
 * a custom tab bar whose buttons mirror the current page. onNewIntent picks the event id, then
 * either asks the server for a fresh copy or goes straight to the local database; both paths end
 * in loadEventDetails, which rebuilds the grouped guest, task and organizer lists, chooses the
 * tabs and role label from the user's role, and refreshes fragments already added. The fragments
 * read that shared state back through the EventInteractionCallback getters. RxBus consumers keep
 * the state in step with events, tasks and guests published elsewhere, and the options popup lets
 * a host edit or delete the event.
 */
package com.zentazo.android.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.OnClick;

import com.zentazo.android.R;
import com.zentazo.android.adapter.StatePagerAdapter;
import com.zentazo.android.application.Container;
import com.zentazo.android.application.Injector;
import com.zentazo.android.application.RxBus;
import com.zentazo.android.bo.EventGuestGroup;
import com.zentazo.android.bo.EventOrganizerGroup;
import com.zentazo.android.bo.EventTaskGroup;
import com.zentazo.android.bo.PopupMenuItem;
import com.zentazo.android.data.Event;
import com.zentazo.android.data.EventGuest;
import com.zentazo.android.data.EventTask;
import com.zentazo.android.dialogs.AlertFragmentDialog;
import com.zentazo.android.dialogs.BaseFragmentDialog;
import com.zentazo.android.fragments.BaseSupportFragment;
import com.zentazo.android.fragments.EventGuestsFragment;
import com.zentazo.android.fragments.EventInfoFragment;
import com.zentazo.android.fragments.EventOrganizersFragment;
import com.zentazo.android.fragments.EventTasksFragment;
import com.zentazo.android.helpers.ProgressDialogHelper;
import com.zentazo.android.helpers.ToastBuilder;
import com.zentazo.android.interfaces.EventInteractionCallback;
import com.zentazo.android.interfaces.EventUpdateListener;
import com.zentazo.android.network.RetrofitCallback;
import com.zentazo.android.network.RetrofitCallbackHandler;
import com.zentazo.android.network.RetrofitJSONResponse;
import com.zentazo.android.network.ServerCom;
import com.zentazo.android.popups.AppPopupWindow;
import com.zentazo.android.popups.EventOptionsPopup;
import com.zentazo.android.utils.GooglePlayServicesUtils;
import com.zentazo.android.utils.ViewUtils;
import com.zentazo.android.widgets.AppTintImageButton;
import com.zentazo.android.widgets.AppTintImageView;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class EventDetailsActivity extends BaseCompatFragmentActivity implements ViewPager.OnPageChangeListener,
        EventInteractionCallback, RetrofitCallbackHandler<RetrofitJSONResponse> {

    /**
     * Request code handed to the Play Services availability check at the end of loadEventDetails.
     */
    private static final int REQUEST_CODE_GOOGLE_PLAY_SERVICES = 1001;

    /**
     * Intent extra keys read in onNewIntent: a numeric id, a serialized Event used only as a
     * fallback source of the id, and a flag that asks for a server fetch before showing anything.
     */
    public static final String EXTRA_EVENT_ID = "EVENT_ID";
    public static final String EXTRA_EVENT = "EVENT";
    public static final String EXTRA_SYNC_IF_POSSIBLE = "SYNC_IF_POSSIBLE";

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.role)
    TextView role;

    @BindView(R.id.more)
    AppTintImageButton more;

    @BindView(R.id.image)
    AppTintImageView image;

    // tab bar fields
    @BindView(R.id.tab_layout)
    LinearLayout tabLayout;

    @BindView(R.id.event_info)
    AppTintImageButton eventInfo;

    @BindView(R.id.event_guests)
    AppTintImageButton eventGuests;

    @BindView(R.id.event_tasks)
    AppTintImageButton eventTasks;

    @BindView(R.id.event_organizers)
    AppTintImageButton eventOrganizers;

    @BindColor(R.color.lightGrey2)
    int backgroundTintSelected;

    @BindColor(R.color.lightGrey3)
    int backgroundTintUnSelected;

    @BindColor(R.color.colorPrimary)
    int iconTintSelected;

    @BindColor(R.color.lightGrey5)
    int iconTintUnSelected;

    @BindDimen(R.dimen.no_elevation)
    int materialElevation;

    // pager fields
    @BindView(R.id.pager_container)
    ViewPager pagerContainer;

    /**
     * Built in onCreate with no titles, so the pager starts empty until loadEventDetails supplies
     * titles for the current role.
     */
    private PagerAdapter mPagerAdapter;

    private Event mEvent;

    private List<EventGuestGroup> mGuests;
    private List<EventTaskGroup> mTasks;
    private List<EventOrganizerGroup> mOrganizers;

    /**
     * Grouping lookups rebuilt by generateLists: guest and task groups keyed by their status
     * string, organizer groups keyed by member id.
     */
    private Map<String, EventGuestGroup> mGuestsMap;
    private Map<String, EventTaskGroup> mTasksMap;
    private LongSparseArray<EventOrganizerGroup> mOrganizersMap;

    /**
     * Boxed and null until onNewIntent runs; every consumer compares incoming objects against it,
     * so it must be set before the RxBus subscriptions deliver anything.
     */
    private Long mEventId;

    /**
     * Handles the server fetch started by onNewIntent. It is built with this activity as handler,
     * so network failures and parse errors land in onRequestFail and onParseError here, which fall
     * back to the stored event.
     */
    private RetrofitCallback<RetrofitJSONResponse> onGetEventCallback = new RetrofitCallback<RetrofitJSONResponse>(this) {

        @Override
        public void onResponseSuccessful(Response<RetrofitJSONResponse> response) throws Exception {
            // On success the event is saved and then reloaded from the database and broadcast, so
            // the screen is refreshed by onEventConsumer rather than directly; any negative status
            // or missing data falls back to whatever copy is stored locally.
            if (response.body().status()) {
                Event event = response.body().get("data", Event.class);
                if (event != null) {
                    event.save();

                    // send update notification
                    RxBus.getInstance()
                            .send(Injector.getInstance(EventDetailsActivity.this.getContext())
                                    .getDatabase()
                                    .load(Event.class, mEventId));
                } else {
                    loadEventDetails(null);
                }
            } else {
                loadEventDetails(null);
            }
        }
    };

    /**
     * Reacts to every Event published on the bus, but only one whose id matches mEventId is
     * redrawn, using the published object instead of a database read.
     */
    Consumer<Event> onEventConsumer = new Consumer<Event>() {
        @Override
        public void accept(@NonNull Event event) throws Exception {
            if (mEventId.equals(event.getId())) {
                loadEventDetails(event);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must precede everything below, since the elevation calls and the adapter setup
        // use the bound views and resources.
        bind(R.layout.activity_event_details);

        setDisplayHomeAsUpEnabled(true);
        setDisplayShowTitleEnabled(false);

        // One progress dialog is shared by the fetch, the delete request and loadEventDetails,
        // which hides it once the screen is filled.
        mRetrofitCallbackHandler.setProgressDialog(ProgressDialogHelper.newInstance(getActivity()));
        ProgressDialogHelper.setMessage(mRetrofitCallbackHandler.getProgressDialog(), getString(R.string.progress_dialog_loading));

        // set the values programmatically
        ViewCompat.setElevation(tabLayout, materialElevation);
        ViewCompat.setElevation(pagerContainer, materialElevation);

        // add pager adapter to view pager
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), new String[0]);
        pagerContainer.setAdapter(mPagerAdapter);
        pagerContainer.addOnPageChangeListener(this);

        // The launching intent goes through the same path as later ones, so the id rules and the
        // optional fetch apply on first start too.
        onNewIntent(getIntent());

        // register rxbus events
        onSubscribe(RxBus.getInstance().subscribeEvents(onEventConsumer));
        onSubscribe(RxBus.getInstance().subscribeEventTasks(onEventTaskConsumer));
        onSubscribe(RxBus.getInstance().subscribeEventGuests(onEventGuestConsumer));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Stays false when the intent has no extras, so a bare intent reloads from the database
        // using the id kept from the previous intent.
        boolean shouldGetEvent = false;

        // set the event item
        Bundle bundle = intent.getExtras();
        Event event = null;
        if (bundle != null) {
            // A missing id extra yields 0, which the next check treats as not set.
            mEventId = bundle.getLong(EXTRA_EVENT_ID, 0);
            event = (Event) bundle.getSerializable(EXTRA_EVENT);
            shouldGetEvent = bundle.getBoolean(EXTRA_SYNC_IF_POSSIBLE, false);
        }

        // The id extra wins; the serialized event is consulted only when the id is 0 or was never
        // set. For example, an intent with only EXTRA_EVENT holding an event with id 42 ends with
        // mEventId = 42, while an intent with neither extra on a fresh activity throws.
        if (mEventId == null || mEventId == 0) {
            if (event != null) {
                mEventId = event.getId();
            } else {
                throw new RuntimeException("Event id must be set");
            }
        }

        // Shown here and hidden at the end of loadEventDetails, whichever path leads there.
        ProgressDialogHelper.show(mRetrofitCallbackHandler.getProgressDialog());

        if (shouldGetEvent) {
            // try to get event from server
            ServerCom.getInstance().getEvent(mEventId, onGetEventCallback);
        } else {
            loadEventDetails(null);
        }
    }

    /**
     * Passing null reads the event from the local database by mEventId; a non-null event, as sent
     * by onEventConsumer, is used as is. Either way the result must be non-null, because nearly
     * every line below dereferences mEvent.
     */
    private void loadEventDetails(@Nullable Event event) {
        if (event == null) {
            mEvent = Injector.getInstance(getContext()).getDatabase().load(Event.class, mEventId);
        } else {
            mEvent = event;
        }

        // The groups must be rebuilt before the fragments are refreshed further down, since they
        // read them through the getters.
        generateLists();

        ViewUtils.loadFromCache(mEvent.toTag(), mEvent.getPictureUrl(), image, ViewUtils.COLOR_PRIMARY_DRAWABLE);

        // add tabs that depend on event role
        String[] roles;
        // The role decides how many tabs exist, and the titles are in page order, matching the
        // positions in PagerAdapter.onCreateFragment. "organizor" is matched with the exact
        // spelling the data uses; any role not listed gets the info tab only.
        switch (mEvent.getMyRole()) {
            case "organizor":
                roles = new String[] {
                        getString(R.string.event_info),
                        getString(R.string.event_guests),
                        getString(R.string.event_tasks),
                        getString(R.string.event_organizers)
                };
                break;
            case "host":
                roles = new String[] {
                        getString(R.string.event_info),
                        getString(R.string.event_guests),
                        getString(R.string.event_tasks),
                        getString(R.string.event_organizers)
                };
                break;
            case "guest":
                roles = new String[] {
                        getString(R.string.event_info),
                        getString(R.string.event_guests),
                };
                break;
            case "pending":
            case "responded":
            case "unknown":
            default:
                roles = new String[] {
                        getString(R.string.event_info)
                };

        }

        // The offscreen limit equals the page count, so every page of the current role stays
        // alive; onPageSelected is called directly to bring the tab tints in line with the current
        // page after the page set may have changed.
        mPagerAdapter.setData(roles);
        mPagerAdapter.notifyDataSetChanged();
        pagerContainer.setOffscreenPageLimit(mPagerAdapter.getCount());
        onPageSelected(pagerContainer.getCurrentItem());

        // update views
        title.setText(mEvent.getTitle());

        // refresh the fragments that are already added
        for (int i = 0; i < roles.length; i++) {
            Fragment fragment = mPagerAdapter.getFragment(i);
            if (fragment != null && fragment.isAdded()) {
                ((EventUpdateListener) (fragment)).onRefresh();
            }
        }

        // All four tab buttons are hidden first so that a role losing tabs does not leave stale
        // buttons showing.
        eventOrganizers.setVisibility(View.INVISIBLE);
        eventTasks.setVisibility(View.INVISIBLE);
        eventGuests.setVisibility(View.INVISIBLE);
        eventInfo.setVisibility(View.INVISIBLE);

        // The cases fall through on purpose: a count of n shows the first n buttons. For a guest,
        // roles.length is 2, so guests and info become visible while tasks and organizers stay
        // hidden.
        switch (roles.length) {
            case 4:
                eventOrganizers.setVisibility(View.VISIBLE);
            case 3:
                eventTasks.setVisibility(View.VISIBLE);
            case 2:
                eventGuests.setVisibility(View.VISIBLE);
            case 1:
                eventInfo.setVisibility(View.VISIBLE);
            default:
                break;
        }

        // The options button is shown only to the host, the one role whose menu offers edit and
        // delete.
        switch (mEvent.getMyRole()) {
            case "host":
                more.setVisibility(View.VISIBLE);
                role.setText(R.string.event_role_label_host);
                role.setBackgroundResource(R.drawable.bg_label_host);
                break;
            case "organizor":
                more.setVisibility(View.GONE);
                role.setText(R.string.event_role_label_organizer);
                role.setBackgroundResource(R.drawable.bg_label_organizer);
                break;
            case "guest":
                more.setVisibility(View.GONE);
                role.setText(R.string.event_role_label_guest);
                role.setBackgroundResource(R.drawable.bg_label_guest);
                break;
            case "pending":
                more.setVisibility(View.GONE);
                role.setText(R.string.event_role_label_invited);
                role.setBackgroundResource(R.drawable.bg_label_guest);
                break;
            // "responded" is split on the user's own guest entry: a "rejected" status gets the
            // rejected label, anything else, including no entry, gets the pending label.
            case "responded":
                more.setVisibility(View.GONE);
                // rejected invitation
                if (mEvent.getMeAsGuest() != null
                        && "rejected".equals(mEvent.getMeAsGuest().getStatus())) {
                    role.setText(R.string.event_role_label_rejected);
                    role.setBackgroundResource(R.drawable.bg_label_rejected);
                } else {
                    role.setText(R.string.event_role_label_pending);
                    role.setBackgroundResource(R.drawable.bg_label_guest);
                }
                break;
            case "unknown":
            default:
                more.setVisibility(View.GONE);
                role.setVisibility(View.VISIBLE);
        }

        // Hidden before the Play Services check so that a resolution dialog it may show is not
        // covered by the progress dialog.
        ProgressDialogHelper.hide(mRetrofitCallbackHandler.getProgressDialog());

        // check google play support
        if (!GooglePlayServicesUtils.isGooglePlayServicesAvailable(getActivity(), REQUEST_CODE_GOOGLE_PLAY_SERVICES)) {
            ToastBuilder.create(getContext(), R.string.error_message_play_services_map);
        }
    }

    /**
     * Generates guest and task list that show the groupings of guests and tasks in event details.
     */
    private void generateLists() {
        // Every list and map is replaced rather than cleared, so fragments holding the previous
        // collections keep seeing the old groups until they call the getters again.
        mGuests = new ArrayList<>();
        mTasks = new ArrayList<>();
        mOrganizers = new ArrayList<>();

        mGuestsMap = new HashMap<>();
        mTasksMap = new HashMap<>();
        mOrganizersMap = new LongSparseArray<>();

        List<EventGuest> guestsAttending = new ArrayList<>();
        List<EventGuest> guestsNotAttending = new ArrayList<>();
        List<EventGuest> guestsInvited = new ArrayList<>();

        List<EventTask> tasksUnassigned = new ArrayList<>();
        List<EventTask> tasksInProgress = new ArrayList<>();
        List<EventTask> tasksComplete = new ArrayList<>();

        // map guests according to their status
        for (EventGuest g : mEvent.getGuests()) {
            // Any status other than "accepted" or "rejected", including unknown ones, lands in the
            // undecided group.
            switch (g.getStatus()) {
                case "accepted":
                    guestsAttending.add(g);
                    break;
                case "rejected":
                    guestsNotAttending.add(g);
                    break;
                case "invited":
                default:
                    guestsInvited.add(g);
            }

            // Hosts and organizers each get one organizer group, deduplicated by member id through
            // mOrganizersMap, so a member listed twice still produces a single group.
            if (g.getRole().equals("organizor") || g.getRole().equals("host")) {
                EventOrganizerGroup organizerGroup = mOrganizersMap.get(g.getMemberId());
                if (organizerGroup == null) {
                    organizerGroup = new EventOrganizerGroup();
                    organizerGroup.setOrganizer(g);
                    organizerGroup.setTasks(new ArrayList<EventTask>());

                    // The current user's group is inserted at index 0 so it always heads the
                    // organizer list; every other organizer is appended in guest-list order.
                    if (Container.USER.getId().equals(g.getMemberId())) {
                        mOrganizers.add(0, organizerGroup);
                    } else {
                        mOrganizers.add(organizerGroup);
                    }

                    mOrganizersMap.put(g.getMemberId(), organizerGroup);
                }
            }
        }

        // create groups to normalize the display in the list
        EventGuestGroup guestGroupAttending = new EventGuestGroup();
        guestGroupAttending.setName(getString(R.string.title_can_attend));
        guestGroupAttending.setStatus("accepted");
        guestGroupAttending.setGuests(guestsAttending);
        guestGroupAttending.setShowIndicator(false);

        mGuests.add(guestGroupAttending);
        mGuestsMap.put(guestGroupAttending.getStatus(), guestGroupAttending);

        EventGuestGroup guestGroupNotAttending = new EventGuestGroup();
        guestGroupNotAttending.setName(getString(R.string.title_cannot_make_it));
        guestGroupNotAttending.setStatus("rejected");
        guestGroupNotAttending.setGuests(guestsNotAttending);
        guestGroupNotAttending.setShowIndicator(false);

        mGuests.add(guestGroupNotAttending);
        mGuestsMap.put(guestGroupNotAttending.getStatus(), guestGroupNotAttending);

        EventGuestGroup guestInvited = new EventGuestGroup();
        guestInvited.setName(getString(R.string.title_undecided));
        guestInvited.setStatus("invited");
        guestInvited.setGuests(guestsInvited);
        guestInvited.setShowIndicator(false);

        mGuests.add(guestInvited);
        mGuestsMap.put(guestInvited.getStatus(), guestInvited);

        // map task according to their status
        for (EventTask t : mEvent.getTasks()) {
            // Tasks with an unknown status fall into the unassigned group alongside "pending"
            // ones.
            switch (t.getStatus()) {
                case "in-progress":
                    tasksInProgress.add(t);
                    break;
                case "done":
                    tasksComplete.add(t);
                    break;
                case "pending":
                default:
                    tasksUnassigned.add(t);
            }

            // A task is also attached to its assignee's organizer group, but only when the
            // assignee is a host or organizer found above; tasks assigned to anyone else appear
            // only in the status groups. This relies on the guest loop having filled
            // mOrganizersMap first.
            if (t.getAssigneeId() != null) {
                EventOrganizerGroup organizerGroup = mOrganizersMap.get(t.getAssigneeId());
                if (organizerGroup != null) {
                    organizerGroup.getTasks().add(t);
                }
            }
        }

        // create groups to normalize the display in the list
        EventTaskGroup taskUnassigned = new EventTaskGroup();
        taskUnassigned.setName(getString(R.string.task_unassigned));
        taskUnassigned.setStatus("pending");
        taskUnassigned.setTasks(tasksUnassigned);

        mTasks.add(taskUnassigned);
        mTasksMap.put(taskUnassigned.getStatus(), taskUnassigned);

        EventTaskGroup taskInProgress = new EventTaskGroup();
        taskInProgress.setName(getString(R.string.task_in_progress));
        taskInProgress.setStatus("in-progress");
        taskInProgress.setTasks(tasksInProgress);

        mTasks.add(taskInProgress);
        mTasksMap.put(taskInProgress.getStatus(), taskInProgress);

        EventTaskGroup taskComplete = new EventTaskGroup();
        taskComplete.setName(getString(R.string.task_complete));
        taskComplete.setStatus("done");
        taskComplete.setTasks(tasksComplete);

        mTasks.add(taskComplete);
        mTasksMap.put(taskComplete.getStatus(), taskComplete);
    }

    /**
     * Applies task changes published on the bus to the event's own task list, for tasks of this
     * event only. It edits mEvent.getTasks() in place; the grouped lists are rebuilt only by
     * generateLists.
     */
    private Consumer<EventTask> onEventTaskConsumer = new Consumer<EventTask>() {
        @Override
        public void accept(@NonNull EventTask eventTask) throws Exception {
            if (mEventId.equals(eventTask.getEventId())) {
                if (eventTask.isDeleted()) {
                    // Removal goes through List.remove, so which entry is dropped depends on how
                    // EventTask defines equality.
                    mEvent.getTasks().remove(eventTask);
                } else {
                    Long taskId = eventTask.getId();
                    if (taskId != null) {
                        List<EventTask> tasks = mEvent.getTasks();
                        for (int i = 0; i < tasks.size(); i++) {
                            if (taskId.equals(tasks.get(i).getId())) {
                                // An incoming task whose id is already in the list replaces the
                                // entry. Tasks with a null id are always appended.
                                tasks.set(i, eventTask);
                                return;
                            }
                        }
                    }

                    mEvent.getTasks().add(eventTask);
                }
            }
        }
    };

    /**
     * Mirrors the task consumer for guests of this event, editing mEvent.getGuests() in place
     * without regrouping.
     */
    private Consumer<EventGuest> onEventGuestConsumer = new Consumer<EventGuest>() {
        @Override
        public void accept(@NonNull EventGuest eventGuest) throws Exception {
            if (mEventId.equals(eventGuest.getEventId())) {
                if (eventGuest.isDeleted()) {
                    // Removal relies on EventGuest equality, as with tasks.
                    mEvent.getGuests().remove(eventGuest);
                } else {
                    Long guestId = eventGuest.getId();
                    if (guestId != null) {
                        List<EventGuest> guests = mEvent.getGuests();
                        for (int i = 0; i < guests.size(); i++) {
                            // Same rule as for tasks: known ids replace the entry, and null
                            // ids are always appended.
                            if (guestId.equals(guests.get(i).getId())) {
                                guests.set(i, eventGuest);
                                return;
                            }
                        }
                    }
                    mEvent.getGuests().add(eventGuest);
                }
            }
        }
    };

    /**
     * Opens the event options popup menu.
     */
    @OnClick(R.id.more)
    public void onMoreClicked() {
        // The popup is given the current event and anchored to the options button; choices come
        // back through onEventOptionsCallback.
        EventOptionsPopup eventOptionsPopup = new EventOptionsPopup(getActivity());
        eventOptionsPopup.setEvent(mEvent);
        eventOptionsPopup.setPopupCallback(onEventOptionsCallback);
        eventOptionsPopup.show(more);
    }

    private AppPopupWindow.PopupCallback onEventOptionsCallback = new AppPopupWindow.PopupCallback() {

        @Override
        public void onButtonPressed(PopupMenuItem menuItem, AppPopupWindow dialog, Object... params) {
            // Only the "EDIT" and "DELETE" tags act; any other tag is ignored.
            switch (menuItem.getTag()) {
                case "EDIT":
                    Intent intent = new Intent(EventDetailsActivity.this, CreateEditEventActivity.class);
                    // The editor receives just the id, so it loads the event itself rather than
                    // getting this screen's copy.
                    intent.putExtra(CreateEditEventActivity.EXTRA_EVENT_ID, mEvent.getId());

                    startActivity(intent);

                    break;
                case "DELETE":
                    // Deletion needs confirmation; the request is sent only from
                    // onRemoveEventDialogCallback when the positive button is pressed.
                    AlertFragmentDialog alertFragmentDialog = new AlertFragmentDialog();
                    alertFragmentDialog.setTitle(getString(R.string.remove_event_title));
                    alertFragmentDialog.setMessage(getString(R.string.remove_event_format, mEvent.getTitle()));
                    alertFragmentDialog.setPositiveButtonText(getString(R.string.yes));
                    alertFragmentDialog.setNegativeButtonText(getString(R.string.no));
                    alertFragmentDialog.setDialogCallback(onRemoveEventDialogCallback);

                    alertFragmentDialog.showDialog(getSupportFragmentManager());
                    break;

            }
        }
    };

    /**
     * The getters below expose shared state to the page fragments. They return null until
     * loadEventDetails has run once, and later calls may return different collections, since
     * generateLists replaces them.
     */
    @Override
    public Long getEventId() {
        return mEventId;
    }

    @Override
    public Event getEvent() {
        return mEvent;
    }

    @Override
    public List<EventGuestGroup> getGuests() {
        return mGuests;
    }

    @Override
    public List<EventTaskGroup> getTasks() {
        return mTasks;
    }

    @Override
    public List<EventOrganizerGroup> getOrganizers() {
        return mOrganizers;
    }

    @Override
    public Map<String, EventGuestGroup> getGuestsMap() {
        return mGuestsMap;
    }

    @Override
    public Map<String, EventTaskGroup> getTasksMap() {
        return mTasksMap;
    }

    @Override
    public LongSparseArray<EventOrganizerGroup> getOrganizersMap() {
        return mOrganizersMap;
    }

    private BaseFragmentDialog.DialogCallback onRemoveEventDialogCallback = new BaseFragmentDialog.DialogCallback() {
        @Override
        public void onButtonPressed(int which, BaseFragmentDialog dialog, Object... params) {
            // Only the positive button starts the delete; any other button just closes the dialog.
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // The shared dialog's message is switched from loading to please-wait before
                    // being shown again for the delete request.
                    ProgressDialogHelper.setMessage(mRetrofitCallbackHandler.getProgressDialog(), getString(R.string.progress_dialog_please_wait));
                    ProgressDialogHelper.show(mRetrofitCallbackHandler.getProgressDialog());

                    ServerCom.getInstance().deleteEvent(mEvent, onRemoveEventCallback);
                    break;
            }
        }
    };

    /**
     * Built with mRetrofitCallbackHandler instead of this activity, so failures of the delete
     * request are not routed to this class's onRequestFail and onParseError, which would reload
     * the event.
     */
    private RetrofitCallback<RetrofitJSONResponse> onRemoveEventCallback = new RetrofitCallback<RetrofitJSONResponse>(mRetrofitCallbackHandler) {

        @Override
        public void onResponseSuccessful(Response<RetrofitJSONResponse> response) throws Exception {
            RetrofitJSONResponse jsonResponse = response.body();

            // On success the local copy is deleted and the deleted event is broadcast before the
            // activity finishes; on a negative status the dialog is hidden and the screen stays
            // open.
            if (jsonResponse.status()) {
                mEvent.delete();

                RxBus.getInstance().send(mEvent);
                ProgressDialogHelper.hide(mRetrofitCallbackHandler.getProgressDialog());

                EventDetailsActivity.this.finish();
            } else {
                ProgressDialogHelper.hide(mRetrofitCallbackHandler.getProgressDialog());
            }
        }

    };

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Posted so it runs after layout, when the image width is known. For example, if the
        // computed wide height is 300 and the view is 250 tall, the height becomes 300; it is
        // never reduced, and a non-positive computed height leaves the view alone.
        image.post(() -> {
            int imageHeight = (int) ViewUtils.getWideImageHeight(image.getWidth());
            if (imageHeight > 0) {
                image.getLayoutParams().height = Math.max(image.getHeight(), imageHeight);
            }
        });
    }

    /*-------------------------------------------------------------------------------*
     * Tab Selection Changed
     *--------------------------------------------------------------------------------*/

    /**
     * Switches the pager to the page index stored in the clicked tab's tag.
     */
    @OnClick({R.id.event_info, R.id.event_guests, R.id.event_tasks, R.id.event_organizers})
    public void onTabSelected(View view) {
        // Each tab button's tag must hold its page index as a number; a tag that does not parse
        // throws.
        pagerContainer.setCurrentItem(Integer.valueOf(view.getTag().toString()));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // not needed
    }

    /**
     * Changes tab selection when a new page is selected.
     */
    @Override
    public void onPageSelected(int position) {
        // Positions 0 to 3 match the four tab buttons in page order; any other position leaves the
        // tints unchanged.
        switch (position) {
            case 0:
                onIconSelectionChanged(eventInfo, true);
                onIconSelectionChanged(eventGuests, false);
                onIconSelectionChanged(eventTasks, false);
                onIconSelectionChanged(eventOrganizers, false);
                break;
            case 1:
                onIconSelectionChanged(eventInfo, false);
                onIconSelectionChanged(eventGuests, true);
                onIconSelectionChanged(eventTasks, false);
                onIconSelectionChanged(eventOrganizers, false);
                break;
            case 2:
                onIconSelectionChanged(eventInfo, false);
                onIconSelectionChanged(eventGuests, false);
                onIconSelectionChanged(eventTasks, true);
                onIconSelectionChanged(eventOrganizers, false);
                break;
            case 3:
                onIconSelectionChanged(eventInfo, false);
                onIconSelectionChanged(eventGuests, false);
                onIconSelectionChanged(eventTasks, false);
                onIconSelectionChanged(eventOrganizers, true);
                break;
        }
    }

    /**
     * Changes the tint of the icons depending on state
     */
    private void onIconSelectionChanged(AppTintImageButton imageButton, boolean selected) {
        // The selected state changes background tint, icon tint and elevation together; unselected
        // buttons are set to zero elevation.
        if (selected) {
            imageButton.setSelected(true);
            imageButton.setBackgroundTint(backgroundTintSelected);
            imageButton.setImageTint(iconTintSelected);
            ViewCompat.setElevation(imageButton, materialElevation);
        } else {
            imageButton.setSelected(false);
            imageButton.setBackgroundTint(backgroundTintUnSelected);
            imageButton.setImageTint(iconTintUnSelected);
            ViewCompat.setElevation(imageButton, 0f);
        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {
        // not needed
    }

    /**
     * Builds each page fragment on demand by position; the order here must match the title order
     * set in loadEventDetails.
     */
    private static class PagerAdapter extends StatePagerAdapter {

        private PagerAdapter(FragmentManager fm, @android.support.annotation.NonNull String... data) {
            super(fm, data);
        }

        @Override
        protected Fragment onCreateFragment(int position) {
            BaseSupportFragment fragment;

            // Only positions 0 to 3 have fragments; any other position yields null.
            switch (position) {
                case 0:
                    fragment = EventInfoFragment.newInstance();
                    break;
                case 1:
                    fragment = EventGuestsFragment.newInstance();
                    break;
                case 2:
                    fragment = EventTasksFragment.newInstance();
                    break;
                case 3:
                    fragment = EventOrganizersFragment.newInstance();
                    break;
                default:
                    fragment = null;
                    break;
            }

            return fragment;
        }
    }

    /**
     * Reached only for onGetEventCallback, the one callback created with this activity as handler;
     * going through loadEventDetails also hides the progress dialog shown in onNewIntent.
     */
    @Override
    public void onParseError(@Nullable Exception exception) {
        // fall back to the locally stored event
        loadEventDetails(null);
    }

    /**
     * Also reached only for the server fetch, so a failed or rejected fetch still shows the stored
     * event and hides the progress dialog.
     */
    @Override
    public void onRequestFail(@Nullable RetrofitJSONResponse body, int httpCode, String errorMessage) {
        // fall back to the locally stored event
        loadEventDetails(null);
    }
}
