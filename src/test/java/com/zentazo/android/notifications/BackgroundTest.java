/*
 * Covers push messages, FCM token registration, the background events sync, mirroring into the
 * device calendar and the calendar screens. push builds the intent the messaging service reads,
 * with a JSON push_notification extra and a data extra holding what the server returns for an
 * event or profile. It starts the service and drains the main looper, so stored rows and posted
 * notifications exist before the assertions. shown finds a posted system notification by its text,
 * so the tests can start the intent it would open and check which event appears. Each test signs
 * in its own users before the app runs.
 */
package com.zentazo.android.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;

import com.alamkanak.weekview.WeekViewEvent;
import com.zentazo.android.AppTest;
import com.zentazo.android.DeviceCalendar;
import com.zentazo.android.R;
import com.zentazo.android.activities.CalendarEventsActivity;
import com.zentazo.android.activities.EventDetailsActivity;
import com.zentazo.android.activities.EventsTest;
import com.zentazo.android.activities.HomeActivity;
import com.zentazo.android.activities.NotificationsActivity;
import com.zentazo.android.application.AppManager;
import com.zentazo.android.application.Injector;
import com.zentazo.android.data.Event;
import com.zentazo.android.data.Notification;
import com.zentazo.android.fragments.ContactsTest;
import com.zentazo.android.fragments.EventsFragment;
import com.zentazo.android.schedulers.EventsSyncJobService;
import com.zentazo.android.utils.PreferencesUtils;
import com.zentazo.monthviewcalendar.widgets.MonthView;
import com.zentazo.standin.StandInServer;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Push messages, the FCM token, the background events sync, the device calendar and the calendar
 * screens.
 */
public class BackgroundTest extends AppTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The event as the server sends it to this user. */
    private static String eventJson(StandInServer.User user, long eventId) throws Exception {
        // The server's reply for this user's event, used as push data so the message carries the
        // event just as the server sends it.
        return dataOf("events/" + eventId + "?secret=" + user.secret);
    }

    /** The push service hands the app's messaging service a message with this data. */
    private static void push(String action, String message, String data) throws Exception {
        // Every push uses type "invite"; only the action and the message vary.
        Intent intent = new Intent(app(), FirebaseNotificationService.class)
                .putExtra("push_notification", new JSONObject().put("action", action).put("type", "invite")
                        .put("message", message).toString())
                .putExtra("data", data);
        Robolectric.buildService(FirebaseNotificationService.class, intent).create().startCommand(0, 1);
        // Draining the main looper runs the work the service posted, so callers can assert right
        // after push returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPushMessageIsStoredSyncedShownAndListed() throws Exception {
        StandInServer.User me = server.addUser("+447700903001", "Ann", "ann@example.com");
        StandInServer.User bo = server.addUser("+447700903002", "Bo", "bo@example.com");
        HomeActivity home = EventsTest.homeOf(me);
        StandInServer.Event quiz = serverEvent("Quiz", bo, me);

        push("event", "Bo invited you to Quiz", eventJson(me, quiz.id));

        // One push gives one stored notification, and the event carried in its data is saved
        // locally with its title.
        assertEquals(1, Injector.getInstance().getDatabase().count(Notification.class));
        assertEquals("Quiz", Injector.getInstance().getDatabase().load(Event.class, quiz.id).getTitle());
        List<android.app.Notification> shown = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        // The saved intent is the one the notification would fire, so its target can be checked
        // without tapping it.
        Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(EventDetailsActivity.class.getName(), opens.getComponent().getClassName());

        tap(home.findViewById(R.id.notification_icon));
        NotificationsActivity notifications = (NotificationsActivity) next(home);
        tapText(notifications.findViewById(R.id.notifications_list), "Bo invited you to Quiz");
        EventDetailsActivity details = (EventDetailsActivity) next(notifications);
        assertEquals(Long.valueOf(quiz.id), details.getEventId());
    }

    /** The system notification that shows this text. */
    private static android.app.Notification shown(String text) {
        // Returns the first posted notification whose main text matches, or null when none does.
        for (android.app.Notification shown : shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (text.contentEquals(shown.extras.getCharSequence(android.app.Notification.EXTRA_TEXT))) {
                return shown;
            }
        }
        return null;
    }

    @Test
    public void eachOfTwoPushNotificationsOpensItsOwnEvent() throws Exception {
        StandInServer.User me = server.addUser("+447700903061", "Ann", "ann@example.com");
        StandInServer.User bo = server.addUser("+447700903062", "Bo", "bo@example.com");
        EventsTest.homeOf(me);
        StandInServer.Event quiz = serverEvent("Quiz", bo, me);
        StandInServer.Event bbq = serverEvent("BBQ", bo, me);
        push("event", "Bo invited you to Quiz", eventJson(me, quiz.id));
        // the next push comes a second later, so it is shown beside the first
        Thread.sleep(1100);
        push("event", "Bo invited you to BBQ", eventJson(me, bbq.id));

        assertNotNull(shown("Bo invited you to Quiz"));
        Intent opens = shadowOf(shown("Bo invited you to BBQ").contentIntent).getSavedIntent();
        EventDetailsActivity details = (EventDetailsActivity) start(opens);
        assertEquals(Long.valueOf(bbq.id), details.getEventId());
    }

    @Test
    public void aPushInTheSameSecondAsAnotherOpensItsOwnEvent() throws Exception {
        StandInServer.User me = server.addUser("+447700903081", "Ann", "ann@example.com");
        StandInServer.User bo = server.addUser("+447700903082", "Bo", "bo@example.com");
        EventsTest.homeOf(me);
        // Both events are fetched from the server before either push, so the two pushes run back
        // to back.
        String quiz = eventJson(me, serverEvent("Quiz", bo, me).id);
        StandInServer.Event bbq = serverEvent("BBQ", bo, me);
        String bbqJson = eventJson(me, bbq.id);
        push("event", "Bo invited you to Quiz", quiz);
        push("event", "Bo invited you to BBQ", bbqJson);

        // Two pushes in the same second must still each open their own event.
        Intent opens = shadowOf(shown("Bo invited you to BBQ").contentIntent).getSavedIntent();
        EventDetailsActivity details = (EventDetailsActivity) start(opens);
        assertEquals(Long.valueOf(bbq.id), details.getEventId());
    }

    @Test
    public void aPushWhileTheListIsOpenKeepsEachRowOnItsOwnEvent() throws Exception {
        StandInServer.User me = server.addUser("+447700903071", "Ann", "ann@example.com");
        StandInServer.User bo = server.addUser("+447700903072", "Bo", "bo@example.com");
        HomeActivity home = EventsTest.homeOf(me);
        StandInServer.Event quiz = serverEvent("Quiz", bo, me);
        StandInServer.Event bbq = serverEvent("BBQ", bo, me);
        StandInServer.Event walk = serverEvent("Walk", bo, me);
        push("event", "Bo invited you to Quiz", eventJson(me, quiz.id));
        push("event", "Bo invited you to BBQ", eventJson(me, bbq.id));
        tap(home.findViewById(R.id.notification_icon));
        NotificationsActivity notifications = (NotificationsActivity) next(home);
        // The Quiz row shows the list has loaded before the third push arrives.
        waitFor("two rows", () -> screen(notifications).contains("Bo invited you to Quiz"));

        push("event", "Bo invited you to Walk", eventJson(me, walk.id));
        waitFor("the new row", () -> screen(notifications).contains("Bo invited you to Walk"));
        // After the new row comes in while the list is open, tapping BBQ must still open BBQ, not
        // the event whose row moved into its place.
        tapText(notifications.findViewById(R.id.notifications_list), "Bo invited you to BBQ");
        EventDetailsActivity details = (EventDetailsActivity) next(notifications);
        assertEquals(Long.valueOf(bbq.id), details.getEventId());
    }

    @Test
    public void aContactPushIsStoredShownAndListed() throws Exception {
        ContactsTest.myContacts("3081");
        // A contact push carries a profile, here Bo's, as its data.
        push("contact", "Bo Berg is on Zentazo", dataOf("profile?secret=" + ContactsTest.bo.secret));

        assertEquals(1, Injector.getInstance().getDatabase().count(Notification.class));
        assertNotNull(shown("Bo Berg is on Zentazo"));
        Activity notifications = start(new Intent(app(), NotificationsActivity.class));
        waitFor("the row", () -> screen(notifications).contains("Bo Berg is on Zentazo"));
    }

    @Test
    public void theTokenIsRegisteredWithTheServerButAnEmptyOneIsNot() throws Exception {
        StandInServer.User me = server.addUser("+447700903011", "Ann", "ann@example.com");
        EventsTest.homeOf(me);
        ((AppManager) app()).registerFcmTokenIfRequired();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("no token yet, nothing sent", me.fcmToken);

        Robolectric.buildService(FirebaseInstanceIDService.class, new Intent(app(), FirebaseInstanceIDService.class))
                .create().startCommand(0, 1);
        // Starting the instance ID service stores a token in preferences, and registration then
        // sends it and marks it registered.
        String token = PreferencesUtils.getUserFcmToken(app());
        assertNotNull(token);
        waitFor("the token on the server", () -> token.equals(me.fcmToken));
        waitFor("the token marked registered", () -> PreferencesUtils.getUserFcmTokenRegistered(app()));
    }

    @Test
    public void eventsSyncInTheBackground() throws Exception {
        StandInServer.User me = server.addUser("+447700903021", "Ann", "ann@example.com");
        HomeActivity home = EventsTest.homeOf(me);
        StandInServer.Event bbq = serverEvent("BBQ", me);
        // the sync EventsFragment scheduled comes due after its window opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // Started services are popped in order until the sync job's one appears. job is null if it
        // was never started.
        Intent job = shadowOf(app()).getNextStartedService();
        while (job != null && !EventsSyncJobService.class.getName().equals(job.getComponent().getClassName())) {
            job = shadowOf(app()).getNextStartedService();
        }
        assertNotNull("the sync job's service was started", job);
        // The job is run by hand, since the shadow only records the start.
        Robolectric.buildService(EventsSyncJobService.class, job).create().startCommand(0, 1);
        waitFor("the event stored", () -> Injector.getInstance().getDatabase().load(Event.class, bbq.id) != null);
        waitFor("the event listed", () -> EventsTest.titles(home).contains("BBQ"));
    }

    @Test
    public void eventsAreMirroredIntoTheDeviceCalendar() throws Exception {
        DeviceCalendar.install();
        StandInServer.User me = server.addUser("+447700903031", "Ann", "ann@example.com");
        StandInServer.User bo = server.addUser("+447700903032", "Bo", "bo@example.com");
        serverEvent("BBQ", me);
        serverEvent("Quiz", bo, me);
        // Calendar sync is turned on and permission granted before home opens and refreshes.
        PreferencesUtils.setSyncEventsWithCalendar(app(), true);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        HomeActivity home = EventsTest.homeOf(me);
        ((EventsFragment) home.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
        // Two rows: the hosted BBQ and the Quiz Ann is invited to.
        waitFor("two calendar rows", () -> DeviceCalendar.EVENTS.size() == 2);
        boolean found = false;
        for (android.content.ContentValues row : DeviceCalendar.EVENTS.values()) {
            found |= "Quiz".equals(row.getAsString(CalendarContract.Events.TITLE));
        }
        assertTrue(found);
        // One reminder is written for each mirrored event.
        assertEquals(2, DeviceCalendar.REMINDERS.size());
    }

    @Test
    public void calendarScreensShowEventsAndOpenThem() throws Exception {
        StandInServer.User me = server.addUser("+447700903041", "Ann", "ann@example.com");
        StandInServer.Event bbq = serverEvent("BBQ", me);
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.DAY_OF_MONTH, 1);
        soon.set(Calendar.HOUR_OF_DAY, 12);
        // Tomorrow at noon, stored in seconds, hence the division by 1000.
        bbq.dateTime = soon.getTimeInMillis() / 1000;
        HomeActivity home = EventsTest.homeOf(me);
        tap(home.findViewById(R.id.calendar_icon));
        CalendarEventsActivity calendar = (CalendarEventsActivity) next(home);

        android.support.design.widget.NavigationView views = calendar.findViewById(R.id.left_navigation);
        views.getMenu().performIdentifierAction(R.id.week_view, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Calendar months start at 0 while onMonthChange takes months from 1, hence the plus one.
        List<? extends WeekViewEvent> week = calendar.onMonthChange(soon.get(Calendar.YEAR), soon.get(Calendar.MONTH) + 1);
        assertEquals("BBQ", week.get(0).getName());

        views.getMenu().performIdentifierAction(R.id.month_view, 0);
        waitFor("the month view", calendar.findViewById(R.id.monthView)::isShown);
        MonthView month = calendar.findViewById(R.id.monthView);
        // today's month is the page shown, which has a holder
        month.getTodayItemView();
        tapText(month, "BBQ");
        EventDetailsActivity details = (EventDetailsActivity) next(calendar);
        assertEquals(Long.valueOf(bbq.id), details.getEventId());

        // the week view and a long press on Today move the months without scrolling
        Calendar later = Calendar.getInstance();
        later.add(Calendar.MONTH, 3);
        // Three months ahead, compared by month only, so the year is not checked.
        month.goToDate(later, false);
        assertEquals(later.get(Calendar.MONTH), month.getCurrentVisible().getMonth());
        Calendar earlier = Calendar.getInstance();
        earlier.add(Calendar.MONTH, -2);
        month.showCalendar(earlier);
        assertEquals(earlier.get(Calendar.MONTH), month.getCurrentVisible().getMonth());
    }
}
