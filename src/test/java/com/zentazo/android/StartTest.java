/*
 * Drives app start from the launcher through the splash screen and checks where each kind of
 * install ends up. With no account the start reaches registration. A verified user added with a
 * null name and e-mail reaches Settings, and a complete user reaches Home with only their own
 * events. Other tests walk the splash's permission prompt: denying and then allowing from the
 * snackbar, or dismissing it. One test checks that Home opens only after the profile, events and
 * categories have been fetched. Users and events are set up on the inherited server before launch,
 * and the signed-in state through AppTest helpers.
 */
package com.zentazo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.zentazo.android.activities.HomeActivity;
import com.zentazo.android.adapter.EventsRecyclerAdapter;
import com.zentazo.android.activities.RegisterActivity;
import com.zentazo.android.activities.SettingsActivity;
import com.zentazo.android.application.Container;
import com.zentazo.android.application.Injector;
import com.zentazo.android.data.Event;
import com.zentazo.android.data.User;
import com.zentazo.android.utils.PreferencesUtils;
import com.zentazo.standin.StandInServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start: the launcher opens the splash screen, which routes by what the install holds.
 */
public class StartTest extends AppTest {

    @Test
    public void newInstallReachesRegister() throws Exception {
        Activity splash = launch();
        Activity reached = next(splash);
        // Prints the text reached, so the test output shows where the start ended if an assertion
        // below fails.
        System.out.println("Screen reached: " + screen(reached));
        assertTrue(reached instanceof RegisterActivity);
        assertTrue(screen(reached).contains("Sign up with your phone number"));
    }

    @Test
    public void verifiedUserWithoutProfileReachesSettings() throws Exception {
        StandInServer.User user = server.addUser("+447700900101", null, null);
        Activity reached = startSignedIn(user);
        assertTrue(reached instanceof SettingsActivity);
        assertTrue(screen(reached).contains("+447700900101"));
    }

    @Test
    public void phonePermissionDeniedThenAllowedFromTheSnackbarReachesHome() throws Exception {
        StandInServer.User user = server.addUser("+447700900104", "Cy", "cy@example.com");
        signedIn(user);
        // the profile was last synced more than a minute ago
        Container.USER.setLastSyncAt(0L);
        Activity splash = launch();
        // Keeps the first request object, so the identity check below can tell a new request from
        // the same one.
        ShadowActivity.PermissionsRequest denied = shadowOf(splash).getLastRequestedPermission();
        deny(splash);
        // Tapping the snackbar's allow-permission action is expected to raise a fresh permission
        // request.
        tapText(splash.getWindow().getDecorView(), splash.getString(R.string.allow_permission));
        assertNotSame("the permission is asked again", denied, shadowOf(splash).getLastRequestedPermission());
        allow(splash);
        assertTrue(next(splash) instanceof HomeActivity);
    }

    @Test
    public void closingThePhonePermissionDialogLeavesItToTheSnackbar() throws Exception {
        StandInServer.User user = server.addUser("+447700900105", "Di", "di@example.com");
        signedIn(user);
        Activity splash = launch();
        // Closes the dialog without answering, so the only way left to grant is the snackbar.
        dismiss(splash);
        waitFor("the snackbar", () -> screen(splash).contains(splash.getString(R.string.allow_permission)));
    }

    @Test
    public void theSplashOpensHomeOnlyOnceEveryStartRequestIsAnswered() throws Exception {
        StandInServer.User user = server.addUser("+447700900106", "Ed", "ed@example.com");
        signedIn(user);
        // the profile, the events and the categories are all due for a sync
        Container.USER.setLastSyncAt(0L);
        // Held so the test can check that reading the profile replaces the Container.USER object.
        User before = Container.USER;
        Activity splash = launch();
        allow(splash);
        // the three answers wait on the main thread, past the splash's shortest showing
        Thread.sleep(2000);
        // the permission dialog, the one screen started so far
        shadowOf(splash).getNextStartedActivity();
        // Runs queued main-looper tasks one at a time until the splash starts another screen; the
        // 30-second deadline stops the loop if none is ever started.
        long end = System.currentTimeMillis() + 30000;
        while (shadowOf(splash).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Nonzero last-sync times show that the events and the categories were fetched before the
        // splash's next screen is taken below.
        assertTrue(PreferencesUtils.getLastSyncEvents(splash) > 0);
        assertTrue(PreferencesUtils.getLastSyncEventCategories(splash) > 0);
        assertNotSame("the profile is read", before, Container.USER);
        assertTrue(next(splash) instanceof HomeActivity);
    }

    @Test
    public void completeUserReachesHomeWithTheirEvents() throws Exception {
        StandInServer.User user = server.addUser("+447700900102", "Ann Lee", "ann@example.com");
        StandInServer.User other = server.addUser("+447700900103", "Bo", "bo@example.com");
        // Only the first two events include user, so both the list and the local database should
        // hold exactly two.
        serverEvent("BBQ", user, other);
        serverEvent("Quiz night", other, user);
        serverEvent("Not mine", other);

        Activity home = startSignedIn(user);
        assertTrue(home instanceof HomeActivity);
        RecyclerView list = home.findViewById(R.id.events_list);
        // Polls until the adapter is attached and holds both events, because the list fills in
        // asynchronously.
        waitFor("the events list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(2, Injector.getInstance().getDatabase().count(Event.class));
        List<String> titles = new ArrayList<>();
        for (Event event : ((EventsRecyclerAdapter) list.getAdapter()).getData()) {
            titles.add(event.getTitle());
        }
        // Compared as sets because the list's order is not what this test checks.
        assertEquals(new HashSet<>(Arrays.asList("BBQ", "Quiz night")), new HashSet<>(titles));
        assertTrue(screen(home).contains(titles.get(0)));
    }
}
