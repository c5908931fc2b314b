package com.zentazo.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.zentazo.android.AppTest;
import com.zentazo.android.R;
import com.zentazo.android.adapter.EventsRecyclerAdapter;
import com.zentazo.android.application.Injector;
import com.zentazo.android.data.Event;
import com.zentazo.android.dialogs.AlertFragmentDialog;
import com.zentazo.android.fragments.EventInfoFragment;
import com.zentazo.android.fragments.EventsFragment;
import com.zentazo.standin.StandInServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The event jobs, from Home, as a user does them.
 */
public class EventsTest extends AppTest {

    /**
     * The cast expects startSignedIn to land on Home; if another activity comes first, the test
     * fails here with a ClassCastException.
     */
    public static HomeActivity homeOf(StandInServer.User user) throws Exception {
        return (HomeActivity) startSignedIn(user);
    }

    /**
     * Reads titles from the adapter's data rather than from bound views, so rows scrolled out of
     * sight still count and the order is the adapter's; the list must already hold an
     * EventsRecyclerAdapter.
     */
    public static List<String> titles(Activity home) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = home.findViewById(R.id.events_list);
        for (Event event : ((EventsRecyclerAdapter) list.getAdapter()).getData()) {
            titles.add(event.getTitle());
        }
        return titles;
    }

    /** Opens the event's details from its card in the list. */
    static EventDetailsActivity open(Activity home, String title) throws Exception {
        RecyclerView list = home.findViewById(R.id.events_list);
        // The title must be in the list: indexOf gives -1 otherwise, no view holder is ever found
        // for that position, and the wait below fails.
        int position = titles(home).indexOf(title);
        // RecyclerView binds only rows near the viewport, so the card is scrolled to and its
        // holder awaited before it can be tapped.
        list.scrollToPosition(position);
        waitFor("the card of " + title, () -> list.findViewHolderForAdapterPosition(position) != null);
        tap(list.findViewHolderForAdapterPosition(position).itemView);
        // The tap starts a new activity, which is taken here as the details screen of the tapped
        // event.
        EventDetailsActivity details = (EventDetailsActivity) next(home);
        // Waiting for both the loaded event and a shown info view keeps callers from reading the
        // details before they are filled.
        waitFor("the details of " + title, () -> details.getEvent() != null && details.findViewById(R.id.event_info).isShown());
        return details;
    }

    static StandInServer.Event byTitle(String title) {
        for (StandInServer.Event event : server.events.values()) {
            if (title.equals(event.title)) {
                return event;
            }
        }
        return null;
    }

    @Test
    public void listRefreshAndFilterByRole() throws Exception {
        StandInServer.User me = server.addUser("+447700901001", "Ann", "ann@example.com");
        StandInServer.User bo = server.addUser("+447700901002", "Bo", "bo@example.com");
        // The filter results below show the setup: this user hosts BBQ and is the invited guest of
        // Quiz.
        serverEvent("BBQ", me, bo);
        serverEvent("Quiz", bo, me);
        HomeActivity home = homeOf(me);
        waitFor("two events", () -> titles(home).size() == 2);

        // Picnic is added only after Home has loaded, so it can reach the list only through the
        // refresh below.
        serverEvent("Picnic", me);
        EventsFragment events = (EventsFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
        // Calling onRefresh directly stands in for the pull-to-refresh gesture.
        events.onRefresh();
        waitFor("the new event after a refresh", () -> titles(home).contains("Picnic"));
        // Three rows in the local Event table show that the refresh stored the new event and did
        // not only display it.
        assertEquals(3, Injector.getInstance().getDatabase().count(Event.class));

        tap(home.findViewById(R.id.filter_by_type));
        waitFor("the filter menu", home.findViewById(R.id.filter_by_menu)::isShown);
        // The pending filter leaves only the event in which this user is the invited guest, so
        // exactly one title remains.
        tap(home.findViewById(R.id.filter_pending));
        waitFor("the pending filter", () -> titles(home).size() == 1 && titles(home).contains("Quiz"));
        tap(home.findViewById(R.id.filter_by_type));
        tap(home.findViewById(R.id.filter_host));
        // The host filter keeps the two events this user created, BBQ and Picnic.
        waitFor("the host filter", () -> titles(home).size() == 2 && !titles(home).contains("Quiz"));
    }

    @Test
    public void backOnEventsAfterMyContactsClosesTheFilterMenu() throws Exception {
        HomeActivity home = homeOf(server.addUser("+447700901081", "Ann", "ann@example.com"));
        // Runs the same check twice: once returning to the events through the drawer's menu entry
        // and once with Back, so both paths must leave Back handling for the filter menu in
        // working order.
        for (boolean byMenu : new boolean[] {true, false}) {
            tap(home.findViewById(R.id.navigation_icon));
            tapText(home.findViewById(R.id.right_drawer_container), home.getString(R.string.menu_my_contacts));
            waitFor("My contacts", () -> home.findViewById(R.id.tab_layout) != null);
            if (byMenu) {
                tap(home.findViewById(R.id.navigation_icon));
                tapText(home.findViewById(R.id.right_drawer_container), home.getString(R.string.menu_events));
            } else {
                home.onBackPressed();
            }
            // A missing tab_layout together with a present filter_by_type shows that the events
            // screen has replaced My contacts.
            waitFor("the events again", () -> home.findViewById(R.id.tab_layout) == null && home.findViewById(R.id.filter_by_type) != null);
            tap(home.findViewById(R.id.filter_by_type));
            waitFor("the filter menu", home.findViewById(R.id.filter_by_menu)::isShown);
            DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
            home.onBackPressed();
            assertFalse("Back closes the filter menu, not Home", home.isFinishing());
            assertEquals("the menu closed gives the drawer back", DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.END));
        }
    }

    @Test
    public void createAnEventWithEveryField() throws Exception {
        StandInServer.User me = server.addUser("+447700901011", "Ann", "ann@example.com");
        HomeActivity home = homeOf(me);
        tap(home.findViewById(R.id.add_fab));
        CreateEditEventActivity create = (CreateEditEventActivity) next(home);

        attachPicture(create, create.findViewById(R.id.attach_image));
        type(create.findViewById(R.id.title), "Garden party");
        tap(create.findViewById(R.id.date_and_time));
        // The date button shows a date picker and then, after its positive button, a time picker;
        // each is taken as the latest dialog, so these steps must run in this order.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2030, 5, 15);
        press(date, DialogInterface.BUTTON_POSITIVE);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(18, 30);
        press(time, DialogInterface.BUTTON_POSITIVE);

        tap(create.findViewById(R.id.location));
        // The location button starts an activity for a result; the test answers it with a place
        // picker result carrying name, address and coordinates, so no real picker runs.
        ShadowActivity.IntentForResult picker = startedForResult(create);
        shadowOf(create).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PlacePicker.EXTRA_NAME, "Kew Gardens").putExtra(PlacePicker.EXTRA_ADDRESS, "Richmond TW9 3AE")
                .putExtra(PlacePicker.EXTRA_LATITUDE, 51.4787).putExtra(PlacePicker.EXTRA_LONGITUDE, -0.2956));
        type(create.findViewById(R.id.description), "Bring a chair");
        tap(create.findViewById(R.id.category));
        // The categories appear as a dialog list, and the choice is tapped by its visible text.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Party");
        tap(create.findViewById(R.id.create_event));
        // The create screen finishing marks the end of the save; the checks below read what it
        // left on the server and in the database.
        waitFor("the event to be created", create::isFinishing);

        StandInServer.Event created = byTitle("Garden party");
        assertEquals("Garden party", created.title);
        // The server stores the address extra as the location, not the place name.
        assertEquals("Richmond TW9 3AE", created.location);
        assertEquals(51.4787, created.latitude, 1e-6);
        assertEquals(Long.valueOf(1L), created.categoryId);
        // The event's picture field is the key of the uploaded image in the server's image map.
        assertNotNull("the picture was uploaded", server.images.get(created.picture));
        Event stored = Injector.getInstance().getDatabase().load(Event.class, created.id);
        // The creator's local copy of the event carries the host role.
        assertEquals("host", stored.getMyRole());
        assertEquals("Party", stored.getCategory().getName());
        waitFor("the new event in the list", () -> titles(home).contains("Garden party"));
    }

    @Test
    public void anEventWithoutTitleIsNotSent() throws Exception {
        HomeActivity home = homeOf(server.addUser("+447700901021", "Ann", "ann@example.com"));
        // The server's event count is taken before the attempt, so the check holds whatever the
        // server already held.
        int events = server.events.size();
        tap(home.findViewById(R.id.add_fab));
        CreateEditEventActivity create = (CreateEditEventActivity) next(home);
        // A picture is attached so that the title is the only missing field the toast can be
        // about.
        attachPicture(create, create.findViewById(R.id.attach_image));
        tap(create.findViewById(R.id.create_event));
        assertEquals("Please enter title to continue", toast());
        // Advancing the main looper by a second lets any queued request run before the count is
        // compared, so an unchanged count is not just a request still waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("nothing was sent", events, server.events.size());
    }

    @Test
    public void detailsShowTheTabsOfMyRole() throws Exception {
        StandInServer.User me = server.addUser("+447700901031", "Ann", "ann@example.com");
        StandInServer.User bo = server.addUser("+447700901032", "Bo", "bo@example.com");
        serverEvent("BBQ", me, bo);
        StandInServer.Event quiz = serverEvent("Quiz", bo);
        // Hosting BBQ and being an accepted guest of Quiz gives one event for each role's set of
        // tabs.
        addGuest(quiz, me, "accepted");
        HomeActivity home = homeOf(me);
        waitFor("two events", () -> titles(home).size() == 2);

        EventDetailsActivity hosted = open(home, "BBQ");
        // As host, the user sees the organizers tab and the more menu, and the location text is on
        // screen.
        assertTrue(hosted.findViewById(R.id.event_organizers).isShown());
        assertTrue(hosted.findViewById(R.id.more).isShown());
        assertTrue(screen(hosted), screen(hosted).contains("Hyde Park"));

        EventDetailsActivity attending = open(home, "Quiz");
        // An accepted guest sees the guests tab but neither the tasks tab nor the more menu.
        assertTrue(attending.findViewById(R.id.event_guests).isShown());
        assertFalse(attending.findViewById(R.id.event_tasks).isShown());
        assertFalse(attending.findViewById(R.id.more).isShown());
        // The user_role label in the info fragment reads Host for this event, although the viewer
        // is a guest.
        TextView hostRole = fragment(attending, EventInfoFragment.class).getView().findViewById(R.id.user_role);
        assertEquals("Host", hostRole.getText().toString());
    }

    /** A phone without Play services, whose error the user can resolve. */
    @Implements(GoogleApiAvailability.class)
    public static class PhoneWithoutPlayServices {
        /**
         * Robolectric calls this shadow method in place of the library's and gets a result other
         * than SUCCESS, so the app takes its path for missing Play services.
         */
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS + 1;
        }
    }

    /**
     * instrumentedPackages lets Robolectric instrument the Play services classes, which the shadow
     * above needs to replace GoogleApiAvailability's method.
     */
    @Test
    @Config(shadows = PhoneWithoutPlayServices.class, instrumentedPackages = "com.google.android.gms.common")
    public void detailsTellWhenPlayServicesAreMissing() throws Exception {
        StandInServer.User me = server.addUser("+447700901071", "Ann", "ann@example.com");
        serverEvent("BBQ", me);
        EventDetailsActivity details = open(homeOf(me), "BBQ");
        // The error shows as a toast with the map's Play services message, and a dialog to resolve
        // the error is left showing.
        waitFor("the toast", () -> details.getString(R.string.error_message_play_services_map).equals(toast()));
        assertTrue("the repair dialog", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void editAnEventAsItsHost() throws Exception {
        StandInServer.User me = server.addUser("+447700901041", "Ann", "ann@example.com");
        StandInServer.Event bbq = serverEvent("BBQ", me);
        HomeActivity home = homeOf(me);
        EventDetailsActivity details = open(home, "BBQ");
        // As host, the user reaches the edit entry through the more menu; its fields come
        // prefilled from the event.
        tap(details.findViewById(R.id.more));
        popupItem(details.getString(R.string.menu_edit_event));
        CreateEditEventActivity edit = (CreateEditEventActivity) next(details);
        assertEquals("BBQ", ((android.widget.EditText) edit.findViewById(R.id.title)).getText().toString());
        type(edit.findViewById(R.id.title), "BBQ and games");
        tap(edit.findViewById(R.id.create_event));
        waitFor("the event to be updated", edit::isFinishing);
        // bbq is the server's own object, so the saved title can be read on it directly; the local
        // row is matched by the same id.
        assertEquals("BBQ and games", bbq.title);
        assertEquals("BBQ and games", Injector.getInstance().getDatabase().load(Event.class, bbq.id).getTitle());
    }

    @Test
    public void deleteAnEventAsItsHost() throws Exception {
        StandInServer.User me = server.addUser("+447700901051", "Ann", "ann@example.com");
        StandInServer.Event bbq = serverEvent("BBQ", me);
        HomeActivity home = homeOf(me);
        EventDetailsActivity details = open(home, "BBQ");
        tap(details.findViewById(R.id.more));
        popupItem(details.getString(R.string.menu_remove_event));
        // Removal asks for confirmation in an AlertFragmentDialog, and its positive button
        // performs the delete.
        press(dialog(details, AlertFragmentDialog.class), DialogInterface.BUTTON_POSITIVE);
        waitFor("the details to close", details::isFinishing);
        // The event must be gone from the server map, from the local database and from Home's
        // list.
        assertFalse(server.events.containsKey(bbq.id));
        assertNull(Injector.getInstance().getDatabase().load(Event.class, bbq.id));
        waitFor("the card to go", () -> titles(home).isEmpty());
    }

    @Test
    public void answerAnInvitation() throws Exception {
        StandInServer.User me = server.addUser("+447700901061", "Ann", "ann@example.com");
        StandInServer.User bo = server.addUser("+447700901062", "Bo", "bo@example.com");
        // The checks below read the invited user's guest entry at index 1 of quiz.guests.
        StandInServer.Event quiz = serverEvent("Quiz", bo, me);
        HomeActivity home = homeOf(me);
        EventDetailsActivity details = open(home, "Quiz");
        View attending = details.findViewById(R.id.attending);
        waitFor("the answer buttons", attending::isShown);
        // Answering starts a new details screen, so the later checks use the reopened activity.
        tap(attending);
        EventDetailsActivity reopened = (EventDetailsActivity) next(details);
        assertEquals("accepted", quiz.guests.get(1).status);
        // Accepting turns the user's role into guest, which brings the guests tab.
        waitFor("my new role", () -> "guest".equals(reopened.getEvent().getMyRole()));
        assertTrue(reopened.findViewById(R.id.event_guests).isShown());

        // Declining also opens a new details screen; after it, only the status on the server is
        // checked.
        tap(reopened.findViewById(R.id.not_attending));
        next(reopened);
        assertEquals("rejected", quiz.guests.get(1).status);
    }
}
