/*
 * Walks account tasks through the real screens against the inherited server: sign-up, code
 * verification typed by hand or read from an incoming SMS, profile editing, changing the number,
 * sign-out, deleting the account, picture upload, the calendar-sync switch and rejected input.
 * Private helpers chain the usual steps, each returning the next activity: sendCode goes from the
 * register or login screen to verification, verify types the server's latest code, and settingsOf
 * opens Settings for a signed-in user. Checks compare the app's preferences and local database
 * with the server's user record, and waitFor polls wherever the app answers asynchronously.
 */
package com.zentazo.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hbb20.CountryCodePicker;
import com.kyleduo.switchbutton.SwitchButton;
import com.zentazo.android.AppTest;
import com.zentazo.android.R;
import com.zentazo.android.application.Container;
import com.zentazo.android.application.Injector;
import com.zentazo.android.data.User;
import com.zentazo.android.dialogs.AlertFragmentDialog;
import com.zentazo.android.dialogs.InputFieldDialog;
import com.zentazo.android.dialogs.TextFieldDialog;
import com.zentazo.android.utils.PreferencesUtils;
import com.zentazo.standin.StandInServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The account jobs, from the launcher, as a user does them.
 */
public class AccountTest extends AppTest {

    /**
     * The application context, which the PreferencesUtils reads and writes use.
     */
    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Register: picks the country, types the number and sends it. */
    private static Activity sendCode(Activity register, String nameCode, String number) throws Exception {
        ((CountryCodePicker) register.findViewById(R.id.country_code_picker)).setCountryForNameCode(nameCode);
        // The number is typed in national form; with "GB" picked the app stores it in
        // international digits, so "07911123456" becomes "447911123456" as the first test asserts.
        type(register.findViewById(R.id.number), number);
        tap(register.findViewById(R.id.send_code));
        // next returns whatever screen the tap started, so callers check its type.
        return next(register);
    }

    /** Verify: types the code that came by SMS and verifies it. */
    private static Activity verify(Activity verifyScreen, String phone) throws Exception {
        // Grants the phone-state permission before tapping verify, as every verify path in these
        // tests does.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The server keys its sent codes by the full "+44…" number, so callers pass phone in that
        // form, not the national one.
        type(verifyScreen.findViewById(R.id.number), server.lastCodeSentTo(phone));
        tap(verifyScreen.findViewById(R.id.verify_phone));
        return next(verifyScreen);
    }

    /** A signed-in user with a complete profile, on the Settings screen. */
    private SettingsActivity settingsOf(StandInServer.User user) throws Exception {
        startSignedIn(user);
        // startSignedIn leaves a complete user on Home, and Settings is then started on top of it.
        return (SettingsActivity) start(new android.content.Intent(context(), SettingsActivity.class));
    }

    @Test
    public void signUpVerifyAndCompleteProfileReachesHome() throws Exception {
        // On a fresh install the splash leads to Register.
        Activity register = next(launch());
        tap(register.findViewById(R.id.country));
        assertTrue("the country dialog opens", ShadowDialog.getLatestDialog().isShowing());
        // Dismissed so that later lookups of the latest dialog do not find the country picker.
        ShadowDialog.getLatestDialog().dismiss();

        Activity verifyScreen = sendCode(register, "GB", "07911123456");
        assertTrue(verifyScreen instanceof VerifyPhoneNumberActivity);
        assertEquals("447911123456", PreferencesUtils.getUserPhone(context()));

        // A new number has no profile yet, so verifying leads to Settings.
        SettingsActivity settings = (SettingsActivity) verify(verifyScreen, "+447911123456");
        StandInServer.User onServer = server.userByPhone("+447911123456");
        assertEquals(onServer.secret, PreferencesUtils.getUserSecretKey(context()));
        assertEquals(Long.valueOf(onServer.id), PreferencesUtils.getUserId(context()));

        tap(settings.findViewById(R.id.name));
        InputFieldDialog nameDialog = (InputFieldDialog) dialog(settings, InputFieldDialog.class);
        type(nameDialog.getDialog().findViewById(R.id.text), "Ann Lee");
        press(nameDialog, DialogInterface.BUTTON_POSITIVE);
        // onServer is the record the server updates, so polling its fields shows when the app's
        // request arrived.
        waitFor("the name on the server", () -> "Ann Lee".equals(onServer.name));

        tap(settings.findViewById(R.id.gender));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Female");
        waitFor("the gender on the server", () -> "F".equals(onServer.gender));

        tap(settings.findViewById(R.id.dob));
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 is May and the server should store
        // "1990-05-01".
        datePicker.updateDate(1990, 4, 1);
        press(datePicker, DialogInterface.BUTTON_POSITIVE);
        waitFor("the birthday on the server", () -> "1990-05-01".equals(onServer.dob));

        tap(settings.findViewById(R.id.email));
        InputFieldDialog emailDialog = (InputFieldDialog) dialog(settings, InputFieldDialog.class);
        type(emailDialog.getDialog().findViewById(R.id.text), "ann@example.com");
        press(emailDialog, DialogInterface.BUTTON_POSITIVE);
        waitFor("the e-mail on the server", () -> "ann@example.com".equals(onServer.email));
        assertEquals("ann@example.com", ((TextView) settings.findViewById(R.id.email)).getText().toString());

        // The local database copy must carry the same edits as the server.
        User stored = Injector.getInstance().getDatabase().load(User.class, onServer.id);
        assertEquals("Ann Lee", stored.getName());
        assertEquals("F", stored.getGender());

        // Leaving Settings once the profile is complete leads to Home.
        settings.onBackPressed();
        assertTrue(next(settings) instanceof HomeActivity);
    }

    @Test
    public void logInReadsTheCodeFromAnIncomingSms() throws Exception {
        // The number already has an account, so this path is log-in, not sign-up.
        server.addUser("+447911000222", "Bo", "bo@example.com");
        Activity signup = next(launch());
        tap(signup.findViewById(R.id.login));
        Activity login = next(signup);
        assertTrue(screen(login).contains("Log in with your phone number"));
        Activity verifyScreen = sendCode(login, "GB", "07911000222");
        // Read before delivery so the code the app fills in can be compared with the server's.
        String code = server.lastCodeSentTo("+447911000222");

        // the SMS arrives with the server's text; the app reads the code out of it
        Activity reached = verifyWithSms(verifyScreen, "+447911000222");
        assertEquals(code, ((EditText) verifyScreen.findViewById(R.id.number)).getText().toString());
        assertTrue(reached instanceof HomeActivity);
    }

    /**
     * Answers the pending permission request, delivers the server's last SMS to the app, waits for
     * the app to fill the code field by itself, then taps verify.
     */
    private static Activity verifyWithSms(Activity verifyScreen, String phone) throws Exception {
        allow(verifyScreen);
        // The message body is the logged text after its first ": ".
        String text = server.smsLog.get(server.smsLog.size() - 1);
        Sms.deliver(text.substring(text.indexOf(": ") + 2), "447700900000");
        EditText field = verifyScreen.findViewById(R.id.number);
        waitFor("the code read from the SMS", () -> field.length() > 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        tap(verifyScreen.findViewById(R.id.verify_phone));
        return next(verifyScreen);
    }

    @Test
    public void resendSendsANewCodeOnceTheWaitIsOver() throws Exception {
        Activity verifyScreen = sendCode(next(launch()), "GB", "07911000333");
        assertFalse("resend waits two minutes", verifyScreen.findViewById(R.id.resend_code).isEnabled());
        // the user comes back to the screen once the code was asked for over two minutes ago
        PreferencesUtils.setUserRegisteredAt(context(), PreferencesUtils.getUserRegisteredAt(context()) - 121000L);
        // Restarting with the same intent makes the screen read the registration time again, now
        // more than two minutes (121000 ms) in the past, so resend is enabled.
        verifyScreen.finish();
        verifyScreen = start(verifyScreen.getIntent());
        Button resend = verifyScreen.findViewById(R.id.resend_code);
        waitFor("the resend button", resend::isEnabled);
        // Counted before the tap, so exactly one more logged SMS proves the resend.
        int sent = server.smsLog.size();
        tap(resend);
        waitFor("a second SMS", () -> server.smsLog.size() == sent + 1);
        // Verification uses the server's latest code, the one from the resend.
        assertTrue(verify(verifyScreen, "+447911000333") instanceof SettingsActivity);
    }

    @Test
    public void changeMyNumberMovesTheAccountToTheNewNumber() throws Exception {
        StandInServer.User user = server.addUser("+447911000444", "Cy", "cy@example.com");
        SettingsActivity settings = settingsOf(user);
        tap(settings.findViewById(R.id.phone));
        // The neutral button of the phone dialog starts the number change, which leads to
        // Register.
        press(dialog(settings, TextFieldDialog.class), DialogInterface.BUTTON_NEUTRAL);
        Activity register = next(settings);
        Activity verifyScreen = sendCode(register, "GB", "07911000555");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        type(verifyScreen.findViewById(R.id.number), server.lastCodeSentTo("+447911000555"));
        tap(verifyScreen.findViewById(R.id.verify_phone));
        // After a number change the verify screen just closes rather than starting another screen.
        waitFor("the verify screen to close", verifyScreen::isFinishing);
        // The server's existing record now carries the new number and keeps its secret, and the
        // local copy follows.
        assertEquals("447911000555", user.phone);
        assertEquals(user.secret, PreferencesUtils.getUserSecretKey(context()));
        assertEquals("447911000555", Injector.getInstance().getDatabase().load(User.class, user.id).getPhone());
    }

    @Test
    public void signOutForgetsTheUserHereAndOnTheServer() throws Exception {
        StandInServer.User user = server.addUser("+447911000666", "Di", "di@example.com");
        SettingsActivity settings = settingsOf(user);
        tap(settings.findViewById(R.id.sign_out));
        press(dialog(settings, AlertFragmentDialog.class), DialogInterface.BUTTON_POSITIVE);
        assertTrue(next(settings) instanceof RegisterActivity);
        // Sign-out clears the secret on the server and, here, the current user, the stored secret
        // and every stored User row.
        assertNull(user.secret);
        assertNull(Container.USER);
        assertNull(PreferencesUtils.getUserSecretKey(context()));
        assertEquals(0, Injector.getInstance().getDatabase().count(User.class));
    }

    @Test
    public void deleteMyAccountRemovesItFromTheServer() throws Exception {
        StandInServer.User user = server.addUser("+447911000777", "Ed", "ed@example.com");
        SettingsActivity settings = settingsOf(user);
        tap(settings.findViewById(R.id.delete_my_account));
        press(dialog(settings, AlertFragmentDialog.class), DialogInterface.BUTTON_POSITIVE);
        assertTrue(next(settings) instanceof RegisterActivity);
        // The server no longer holds the user's id.
        assertFalse(server.users.containsKey(user.id));
        assertEquals(0, Injector.getInstance().getDatabase().count(User.class));
    }

    @Test
    public void profilePictureIsCroppedAndUploaded() throws Exception {
        StandInServer.User user = server.addUser("+447911000889", "Ha", "ha@example.com");
        SettingsActivity settings = settingsOf(user);
        attachPicture(settings, settings.findViewById(R.id.user_picture));
        // First the server's record gets a picture name that is a key of server.images, then the
        // local address must end with that name.
        waitFor("the picture on the server", () -> user.picture != null);
        assertTrue(server.images.containsKey(user.picture));
        waitFor("the picture's address here", () -> Container.USER.getPictureUrl() != null
                && Container.USER.getPictureUrl().endsWith(user.picture));
    }

    @Test
    public void calendarSyncSwitchIsRemembered() throws Exception {
        SettingsActivity settings = settingsOf(server.addUser("+447911000888", "Fa", "fa@example.com"));
        // Each tap on the row toggles the switch, and the preference follows each toggle.
        tap(settings.findViewById(R.id.sync_calendar_row));
        assertTrue(((SwitchButton) settings.findViewById(R.id.sync_calendar)).isChecked());
        assertTrue(PreferencesUtils.getSyncEventsWithCalendar(context()));
        tap(settings.findViewById(R.id.sync_calendar_row));
        assertFalse(PreferencesUtils.getSyncEventsWithCalendar(context()));
    }

    @Test
    public void mistakesAreCaught() throws Exception {
        server.addUser("+447911000999", "Gi", "gi@example.com");
        Activity register = next(launch());
        ((CountryCodePicker) register.findViewById(R.id.country_code_picker)).setCountryForNameCode("GB");
        // Six digits is too short, so the send button stays disabled.
        type(register.findViewById(R.id.number), "079110");
        assertFalse("a number too short is not sent", register.findViewById(R.id.send_code).isEnabled());

        type(register.findViewById(R.id.number), "07911000999");
        // This number belongs to the user added above, so sign-up is refused with the duplicate
        // message.
        tap(register.findViewById(R.id.send_code));
        waitFor("the refusal", () -> register.getString(R.string.register_duplicate_message).equals(toast()));

        Activity verifyScreen = sendCode(register, "GB", "07911000998");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        String code = server.lastCodeSentTo("+447911000998");
        // Types a code that always differs from the real one: "654321" if the server sent
        // "123456", otherwise "123456".
        type(verifyScreen.findViewById(R.id.number), code.equals("123456") ? "654321" : "123456");
        tap(verifyScreen.findViewById(R.id.verify_phone));
        // The wrong code is expected to bring a toast reading "OK", and no secret may be stored.
        waitFor("the wrong code's answer", () -> "OK".equals(toast()));
        assertNull("a wrong code makes no user", PreferencesUtils.getUserSecretKey(context()));

        SettingsActivity settings = (SettingsActivity) verify(verifyScreen, "+447911000998");
        tap(settings.findViewById(R.id.email));
        InputFieldDialog emailDialog = (InputFieldDialog) dialog(settings, InputFieldDialog.class);
        // This address already belongs to the first user, so the server refuses it.
        type(emailDialog.getDialog().findViewById(R.id.text), "gi@example.com");
        press(emailDialog, DialogInterface.BUTTON_POSITIVE);
        // A refused address opens a new InputFieldDialog; requiring an instance other than
        // emailDialog keeps the old dialog from passing the check.
        waitFor("the taken address reopens the dialog", () -> settings.getSupportFragmentManager()
                .findFragmentByTag("InputFieldDialog") != null && ((InputFieldDialog) settings.getSupportFragmentManager()
                .findFragmentByTag("InputFieldDialog")) != emailDialog);
        assertNull(server.userByPhone("+447911000998").email);
    }
}
