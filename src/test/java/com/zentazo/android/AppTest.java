package com.zentazo.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zentazo.android.adapter.PopupMenuRecyclerAdapter;
import com.zentazo.android.application.AppManager;
import com.zentazo.android.application.Container;
import com.zentazo.android.bo.PopupMenuItem;
import com.zentazo.android.data.User;
import com.zentazo.android.application.Injector;
import com.zentazo.android.utils.PreferencesUtils;
import com.bumptech.glide.Glide;
import com.yalantis.ucrop.UCrop;
import com.zentazo.standin.StandInServer;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;

import io.reactivex.schedulers.Schedulers;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app under Robolectric against an in-process stand-in server, which the app reaches
 * through the JVM's HTTPS proxy setting while it keeps its own server address.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StandInServer server;

    /** The phone trusts the server's certificate, as it trusts the real server's, from its start. */
    @BeforeClass
    public static void trustServer() throws Exception {
        System.setProperty("javax.net.ssl.trustStore", StandInServer.trustStore().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", StandInServer.STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /**
     * Started with a class's first test, once Robolectric has made Conscrypt the JVM's first
     * security provider, so that the server's TLS, like the phone's, is Conscrypt's (JSSE's own
     * can't start its handshakes after Conscrypt leads).
     */
    @Before
    public void startServer() throws Exception {
        if (server != null) {
            return;
        }
        server = new StandInServer(0);
        server.start();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * ButterKnife drops a click while the one before it is being handled, until the main looper
     * runs again; a test that ended in between must not cost the next one its first click.
     */
    @Before
    public void acceptClicks() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /**
     * The app's singletons outlive a test in this JVM; a new install starts without them. The
     * shutdown that Robolectric's onTerminate starts runs to its end here, before the next app.
     */
    @After
    public void forgetApp() throws Exception {
        Container.USER = null;
        controllers.clear();
        ((RoomDatabase) Injector.getInstance().getDatabase()).close();
        ((AppManager) RuntimeEnvironment.getApplication()).shutDown();
        // the next app keeps an injector that is still set, so the release must have been seen
        Field injector = Injector.class.getDeclaredField("instance");
        injector.setAccessible(true);
        for (long end = System.currentTimeMillis() + 30000; injector.get(null) != null; Thread.sleep(5)) {
            if (System.currentTimeMillis() > end) {
                fail("The shutdown kept the injector");
            }
        }
        Set<Thread> done = ConcurrentHashMap.newKeySet();
        // each computation thread runs its tasks in order: one that ran this one has run the shutdown's
        while (done.size() < Runtime.getRuntime().availableProcessors()) {
            CountDownLatch ran = new CountDownLatch(1);
            Schedulers.computation().scheduleDirect(() -> {
                done.add(Thread.currentThread());
                ran.countDown();
            });
            ran.await();
        }
        // a picture still loading must not finish in the next app: Glide's threads have all ended
        // when its teardown returns, and what they posted waits on the main looper, which
        // Robolectric empties at the test's end; the next app's first picture makes a new Glide
        Glide.tearDown();
    }

    /**
     * Runs the main looper until the condition holds, as the app's callbacks arrive; the
     * looper's clock moves on with the real one, so delayed posts come due as on a phone.
     */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("Timed out waiting for " + what);
    }

    /**
     * Starts an install that holds this verified user: the launcher opens the splash screen, the
     * phone permission is allowed, and the screen it routes to comes back.
     */
    public static Activity startSignedIn(StandInServer.User user) throws Exception {
        signedIn(user);
        Activity splash = launch();
        allow(splash);
        return next(splash);
    }

    /**
     * What a verified install holds of its user, as VerifyPhoneNumberActivity stores it: the
     * preferences and the user's profile from the server, with its secret.
     */
    public static void signedIn(StandInServer.User user) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferencesUtils.setUserPhone(context, user.phone);
        PreferencesUtils.setUserDisplayPhone(context, "+" + user.phone);
        Container.USER = Container.GSON.fromJson(dataOf("profile?secret=" + user.secret), User.class);
        Container.USER.setSecret(user.secret);
        Container.USER.setDisplayPhone(PreferencesUtils.getUserDisplayPhone(context));
        // stores the user's row, and its id and secret in the preferences
        Container.saveUser(context);
    }

    /** The data of the server's answer to this request. */
    public static String dataOf(String request) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(BuildConfig.API_BASE_URL + request).openConnection();
        try (InputStream in = connection.getInputStream()) {
            String body = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            return new JSONObject(body).getJSONObject("data").toString();
        }
    }

    private static final AtomicLong eventIds = new AtomicLong(1000);

    /** An event on the server, hosted by the owner, with the others invited. */
    public static StandInServer.Event serverEvent(String title, StandInServer.User owner, StandInServer.User... invited) {
        StandInServer.Event event = new StandInServer.Event();
        event.id = eventIds.getAndIncrement();
        event.ownerId = owner.id;
        event.title = title;
        event.dateTime = 1900000000L + event.id * 3600;
        event.categoryId = 1L;
        event.location = "Hyde Park";
        event.description = "Bring food";
        event.latitude = 51.5073;
        event.longitude = -0.1657;
        event.inviteListPublic = 1;
        event.picture = "event" + event.id + ".png";
        server.images.put(event.picture, Base64.getDecoder().decode(PNG));
        addGuest(event, owner, "accepted");
        for (StandInServer.User user : invited) {
            addGuest(event, user, "invited");
        }
        server.events.put(event.id, event);
        return event;
    }

    public static StandInServer.Guest addGuest(StandInServer.Event event, StandInServer.User user, String status) {
        StandInServer.Guest guest = new StandInServer.Guest();
        guest.id = event.id * 100 + event.guests.size();
        guest.memberId = user.id;
        guest.status = status;
        event.guests.add(guest);
        return guest;
    }

    /** Answers the activity's last permission request as a user tapping Allow. */
    public static void allow(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        answer(activity, request, PackageManager.PERMISSION_GRANTED);
    }

    /** Answers the activity's last permission request as a user tapping Deny. */
    public static void deny(Activity activity) {
        answer(activity, shadowOf(activity).getLastRequestedPermission(), PackageManager.PERMISSION_DENIED);
    }

    /** Answers the activity's last permission request as a user closing the dialog: nothing is asked or granted. */
    public static void dismiss(Activity activity) {
        Intent asked = activity.getPackageManager().buildRequestPermissionsIntent(
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(activity).receiveResult(asked, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the answer back as the system's permission screen does, which ends the request. */
    private static void answer(Activity activity, ShadowActivity.PermissionsRequest request, int result) {
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        Intent asked = activity.getPackageManager().buildRequestPermissionsIntent(request.requestedPermissions);
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the activity that the launcher's icon opens. */
    public static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("the manifest has a launcher activity", intent);
        return start(intent);
    }

    /** Creates, starts and resumes the activity the intent names, as the system does. */
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        Activity activity = controller.setup().get();
        controllers.put(activity, controller);
        return activity;
    }

    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    /** Makes the activity anew from its saved state, as the system does when the phone is turned. */
    public static Activity recreate(Activity activity) {
        ActivityController<? extends Activity> controller = controllers.remove(activity);
        Activity recreated = controller.recreate().get();
        controllers.put(recreated, controller);
        shadowOf(Looper.getMainLooper()).idle();
        return recreated;
    }

    /** The intent that next() opened last, to hand its screen's result back with. */
    public static Intent lastStarted;

    /** Waits until the activity starts another one, then opens that one. */
    public static Activity next(Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor("an activity started from " + from.getClass().getSimpleName(), () -> {
            // the system's own screens, such as the permission dialog, name no component here
            do {
                started[0] = shadowOf(from).getNextStartedActivity();
            } while (started[0] != null && started[0].getComponent() == null);
            return started[0] != null;
        });
        lastStarted = started[0];
        return start(started[0]);
    }

    /** Types into the view as a user does. */
    public static void type(TextView view, String text) {
        view.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view. */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the clickable view that shows the text, below the root. */
    public static void tapText(View root, String text) throws Exception {
        waitFor("a view showing " + text, () -> find(root, text) != null);
        View view = find(root, text);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The dialog fragment shown under its class name, once it shows. */
    public static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> type) throws Exception {
        return fragment(activity, type);
    }

    /** Presses one of the dialog's buttons (DialogInterface.BUTTON_*). */
    public static void press(Dialog dialog, int which) {
        tap(((android.app.AlertDialog) dialog).getButton(which));
    }

    public static void press(DialogFragment dialog, int which) {
        tap(((AlertDialog) dialog.getDialog()).getButton(which));
    }

    private static final String PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76LAAAAEklEQVR4nGM4YWT0Hx9mGBkKAHuRisH1UDJ8AAAAAElFTkSuQmCC";

    /** An 8 by 8 picture, as a file a gallery or camera would hand over. */
    public static Uri pictureFile() throws Exception {
        File file = File.createTempFile("picture", ".png");
        Files.write(file.toPath(), Base64.getDecoder().decode(PNG));
        return Uri.fromFile(file);
    }

    /** The next screen the activity starts for a result; the system's own dialogs are passed over. */
    public static ShadowActivity.IntentForResult startedForResult(Activity activity) throws Exception {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitFor("a screen started for a result", () -> {
            do {
                started[0] = shadowOf(activity).getNextStartedActivityForResult();
            } while (started[0] != null && started[0].intent.getAction() != null
                    && started[0].intent.getAction().contains("REQUEST_PERMISSIONS"));
            return started[0] != null;
        });
        return started[0];
    }

    /**
     * Taps the picture button, allows the camera and storage, picks a picture from the gallery
     * and crops it, with both results handed back as Android hands them.
     */
    public static void attachPicture(Activity activity, View button) throws Exception {
        tap(button);
        if (shadowOf(activity).getLastRequestedPermission() != null) {
            allow(activity);
        }
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Choose from gallery");
        ShadowActivity.IntentForResult gallery = startedForResult(activity);
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(pictureFile()));
        ShadowActivity.IntentForResult crop = startedForResult(activity);
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Files.write(new File(output.getPath()).toPath(), Files.readAllBytes(new File(pictureFile().getPath()).toPath()));
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an entry of the popup menu last shown. */
    public static void popupItem(String text) throws Exception {
        RecyclerView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.popup_menu);
        List<PopupMenuItem> items = ((PopupMenuRecyclerAdapter) menu.getAdapter()).getData();
        int position = 0;
        while (!items.get(position).getText().equals(text)) {
            position++;
        }
        int found = position;
        menu.scrollToPosition(found);
        waitFor("the menu entry " + text, () -> menu.findViewHolderForAdapterPosition(found) != null);
        tap(menu.findViewHolderForAdapterPosition(found).itemView);
    }

    /** The fragment of that type shown in the activity, at any depth. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) throws Exception {
        Object[] found = new Object[1];
        waitFor(type.getSimpleName(), () -> (found[0] = find(activity.getSupportFragmentManager(), type)) != null);
        return type.cast(found[0]);
    }

    /** The fragment of that type below the manager, at any depth, or null. */
    public static Fragment find(FragmentManager manager, Class<? extends Fragment> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && (fragment.getView() != null || fragment instanceof DialogFragment)) {
                return fragment;
            }
            Fragment inner = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The text of the last toast shown. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The activity's name and the texts a user sees on it. */
    public static String screen(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return activity.getClass().getSimpleName() + ": " + String.join(" | ", texts);
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() == 0 && view instanceof EditText ? textView.getHint() : textView.getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
