/*
 * Runs the phone verification step: the user types or receives an SMS code, the server checks it,
 * and the app then either loads the user's profile or saves a changed phone number. Codes can
 * reach the number field from an SMS broadcast receiver or from a scan of recent inbox messages.
 * Both sources only count messages newer than the registered-at time kept in preferences. A
 * Handler-driven runnable counts down the resend window from that same time. Server replies move
 * through chained Retrofit callbacks (verify code, then profile, then event categories when a sync
 * is due) that share mSecretKey and Container.USER, and they end in goToHomePage or finish.
 */
package com.zentazo.android.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.zentazo.android.R;
import com.zentazo.android.application.Constants;
import com.zentazo.android.application.Container;
import com.zentazo.android.application.Injector;
import com.zentazo.android.application.RxBus;
import com.zentazo.android.data.EventCategory;
import com.zentazo.android.data.User;
import com.zentazo.android.helpers.ProgressDialogHelper;
import com.zentazo.android.helpers.ToastBuilder;
import com.zentazo.android.network.RetrofitCallback;
import com.zentazo.android.network.RetrofitCallbackHandler;
import com.zentazo.android.network.RetrofitJSONResponse;
import com.zentazo.android.network.ServerCom;
import com.zentazo.android.utils.AppUtils;
import com.zentazo.android.utils.EntityUtils;
import com.zentazo.android.utils.PermissionUtils;
import com.zentazo.android.utils.PreferencesUtils;
import com.zentazo.android.utils.TextUtils;
import com.zentazo.android.utils.TimeUtils;
import com.zentazo.android.utils.ViewUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Response;

/**
 * Shows an input to enter verification code and verify the phone number to get secret key for user
 */
public class VerifyPhoneNumberActivity extends BaseCompatActivity implements TextWatcher, RetrofitCallbackHandler<RetrofitJSONResponse>
{
    /**
     * Intent extra key for the action string; when it is present it is sent with resend requests
     * and compared against Constants.REQUEST_CHANGE_NUMBER once a code is verified.
     */
    public static final String EXTRA_ACTION = "action";

    /**
     * Number field which user enters the verification code in it
     */
    @BindView(R.id.number) EditText number;

    /**
     * Button that verifies the entered code
     */
    @BindView(R.id.verify_phone) Button verifyPhone;

    /**
     * Button that requests the verification code to be sent again
     */
    @BindView(R.id.resend_code) Button resendCode;

    /**
     * Helper handler to run a runnable after some time
     */
    private Handler mHandler = new Handler();

    /**
     * This variable will save last received OTP
     */
    private String lastReceivedOTP = null;

    /**
     * Flag for OTP Receiver
     */
    private boolean isOTPReceiverRegistered = false;

    /**
     * Stores the secret key in order to save to user object
     */
    private String mSecretKey = null;

    /**
     * Action passed in the intent and sent along with the code request
     */
    private String mAction = null;


    /**
     * SMS Receiver to verify new incoming messages and find verification code
     */
    protected BroadcastReceiver OTPSmsReceiver = new BroadcastReceiver() {

        // Reads the raw PDUs from the SMS_RECEIVED broadcast and hands the code from the first
        // verification message found to onNewOTPReceived. The loop stops there, so any later PDUs
        // in the same broadcast are skipped.
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle data = intent.getExtras();

            try {
                if (data != null) {
                    Object[] pdus = (Object[]) data.get("pdus");

                    if (pdus != null) {
                        for(Object pdusObj : pdus) {
                            SmsMessage currentMessage = SmsMessage.createFromPdu((byte[])pdusObj);
                            String message = currentMessage.getDisplayMessageBody();

                            if (AppUtils.isVerificationMessage(message)) {
                                String verificationCode = AppUtils.getVerificationCodeFromMessage(message);
                                onNewOTPReceived(verificationCode);
                                break;
                            }
                        }
                    }
                }
            }
            catch (Exception ex) {
                // Any failure while decoding a PDU or extracting the code is logged and ignored,
                // so a malformed SMS cannot crash the activity.
                ex.printStackTrace();
            }
        }
    };

    /**
     * Runnable to track and update every second the resend code timer
     */
    private Runnable mResendCodeTimerRunnable = new Runnable() {
        // Keeps rescheduling itself only while no secret key is held, so the countdown stops once
        // verification has produced a key.
        @Override
        public void run() {
            if (TextUtils.isEmpty(mSecretKey)) {
                long currentTimeInMillis = Calendar.getInstance().getTimeInMillis();
                long diff = currentTimeInMillis - lastCodeSentTimeInMillis;

                // Once the window has elapsed, the button is re-enabled and the runnable is not
                // posted again, which ends the timer.
                if (diff >= Constants.RESEND_VERIFICATION_CODE_TIME_IN_MILLIS) {
                    resendCode.setEnabled(true);
                    resendCode.setText(R.string.send_code);
                }
                else {
                    // Converts elapsed time into remaining time. For example, if 95000 ms remain,
                    // minutes = 95000 / 60000 % 60 = 1 and seconds = 95000 / 1000 % 60 = 35, which
                    // are passed to the timer format string.
                    diff = Constants.RESEND_VERIFICATION_CODE_TIME_IN_MILLIS - diff;
                    long diffMinutes = (diff / (60 * 1000)) % 60;
                    long diffSeconds = (diff / 1000) % 60;

                    resendCode.setText(getString(R.string.resend_code_timer_format, diffMinutes, diffSeconds));
                    // Re-posts itself one second later, which produces a once-per-second update
                    // while the window is still open.
                    mHandler.postDelayed(this, 1000);
                }
            }
        }
    };

    /**
     * Time at which the last verification code was requested
     */
    private long lastCodeSentTimeInMillis;

    /**
     * Request codes that let onRequestPermissionsResult tell the SMS permission flow apart from
     * the phone-state permission flow.
     */
    private static final int PERMISSION_READ_SMS = 101;
    private static final int PERMISSION_READ_PHONE_STATE = 102;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        bind(R.layout.activity_verify_phone_number);

        //Show build version
        View buildVersion = findViewById(R.id.build_version);
        ViewUtils.setBuildVersion(buildVersion);

        Bundle extras = getIntent().getExtras();
        // mAction stays null when the intent has no extras. A null value never equals
        // REQUEST_CHANGE_NUMBER, so the verify callback then tries to read a secret key.
        mAction = (extras == null ? null : extras.getString(EXTRA_ACTION));

        // The progress dialog is owned by the shared callback handler, and every callback below
        // shows or hides it through that handler.
        mRetrofitCallbackHandler.setProgressDialog(ProgressDialogHelper.newInstance(getActivity()));

        // The countdown starts from the stored registered-at time, so a recreated activity
        // continues the existing window instead of starting a new one.
        startResendTimer();

        number.addTextChangedListener(this);
        // Caps how many characters can be typed, while onTextChanged enforces the minimum length.
        number.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(Constants.MAX_VERIFICATION_CODE_LENGTH)});

        // Both SMS permissions are needed: one for the live receiver and one for the inbox query.
        // If either is missing, the same two steps run later from onRequestPermissionsResult once
        // the permissions are granted.
        if (PermissionUtils.checkPermission(getActivity(), new String[]{ Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS }))
        {
            registerOTPReceiver();
            checkForOTPInbox();
        }
        else
        {
            PermissionUtils.requestPermission(getActivity(), PERMISSION_READ_SMS,
                                                Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering and removing pending callbacks keeps the receiver and the timer from
        // touching views after the activity is gone.
        unregisterOTPReceiver();
        mHandler.removeCallbacks(mResendCodeTimerRunnable);
        super.onDestroy();
    }

    /**
     * Checks the verification code and verifies the user
     */
    @OnClick(R.id.verify_phone)
    public void onVerifyPhoneClick()
    {
        // Without phone-state permission the click is deferred. onRequestPermissionsResult sets
        // the device id and calls this method again once permission is granted.
        if (!PermissionUtils.checkPermission(getActivity(), new String[]{ Manifest.permission.READ_PHONE_STATE }))
        {
            PermissionUtils.requestPermission(getActivity(), PERMISSION_READ_PHONE_STATE,
                                                Manifest.permission.READ_PHONE_STATE);
            return;
        }

        ProgressDialogHelper.setMessage(mRetrofitCallbackHandler.getProgressDialog(),
                                            getString(R.string.progress_dialog_verifying));
        ProgressDialogHelper.show(mRetrofitCallbackHandler.getProgressDialog());

        if (TextUtils.isEmpty(mSecretKey))
        {
            //First, we send phone number and verification code to server to verify

            String phoneNumber = PreferencesUtils.getUserPhone(getContext());
            if (!TextUtils.isEmpty(phoneNumber))
            {
                // A user who already has a secret is changing numbers, so the server gets both the
                // stored number and the new number from preferences, each prefixed with "+".
                if (Container.USER != null && !TextUtils.isEmpty(Container.USER.getSecret())) //Means that user is changing his phone number
                {
                    String currentPhoneNumber = "+".concat(Container.USER.getPhone());
                    phoneNumber = "+".concat(phoneNumber);

                    ServerCom.getInstance().verifyCode(currentPhoneNumber, phoneNumber, number.getText().toString().trim(), onVerifyCodeCallback);
                }
                else
                {
                    phoneNumber = "+".concat(phoneNumber);
                    ServerCom.getInstance().verifyCode(phoneNumber, number.getText().toString().trim(), onVerifyCodeCallback);
                }
            }
        }
        else
        {
            //Then, we send secret key to server to get user object

            ServerCom.getInstance().profile(mSecretKey, onUserValidationCallback);
        }
    }

    @OnClick(R.id.resend_code)
    public void onResendCodeClick()
    {
        // The button stays disabled until the countdown expires or the request reports a failed
        // status.
        resendCode.setEnabled(false);

        ProgressDialogHelper.show(mRetrofitCallbackHandler.getProgressDialog());
        ProgressDialogHelper.setMessage(mRetrofitCallbackHandler.getProgressDialog(),
                                            getString(R.string.progress_dialog_requesting));

        // Storing the request time resets both the countdown origin and the cutoff used by
        // checkForOTPInbox, so older messages are ignored afterwards.
        PreferencesUtils.setUserRegisteredAt(getContext(), TimeUtils.getTime());
        // Starts the countdown again after 10 seconds even if no reply has arrived yet. A
        // successful reply restarts it at once through startResendTimer.
        mHandler.postDelayed(mResendCodeTimerRunnable, 10000);

        String number = PreferencesUtils.getUserPhone(getContext());
        if (!TextUtils.isEmpty(number))
        {
            number = "+".concat(number);
            ServerCom.getInstance().requestVerifyCode(number, mAction, onRequestVerifyCodeCallback);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Enables verification only when the trimmed input reaches the minimum code length, so a
        // field holding only spaces keeps the button disabled.
        verifyPhone.setEnabled(number.getText().toString().trim().length() >= Constants.MIN_VERIFICATION_CODE_LENGTH);
    }

    @Override
    public void afterTextChanged(Editable s) { }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        switch (requestCode)
        {
            case PERMISSION_READ_SMS:
            {
                if (PermissionUtils.checkPermissionGranted(getActivity(), requestCode, permissions, grantResults))
                {
                    registerOTPReceiver();
                    // Scans the inbox right after registering the receiver, so a code that arrived
                    // before permission was granted is still picked up.
                    checkForOTPInbox();
                }

                break;
            }
            case PERMISSION_READ_PHONE_STATE:
            {
                if (PermissionUtils.checkPermissionGranted(getActivity(), requestCode, permissions, grantResults))
                {
                    Container.setDeviceId(getContext());
                    // Retries the verification click that was blocked by the missing permission,
                    // now that the device id has been set.
                    onVerifyPhoneClick();
                }

                break;
            }
            default: { super.onRequestPermissionsResult(requestCode, permissions, grantResults); }
        }
    }


    /**
     * The flag together with synchronized prevents registering twice, since registration can come
     * from both onCreate and the permission result.
     */
    protected synchronized void registerOTPReceiver() {
        if (!isOTPReceiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);

            registerReceiver(OTPSmsReceiver, intentFilter);
            isOTPReceiverRegistered = true;
        }
    }

    protected synchronized void unregisterOTPReceiver() {
        // Skipping the call when not registered avoids the IllegalArgumentException that
        // unregisterReceiver throws for an unknown receiver. onDestroy can run after the callback
        // has already unregistered it.
        if (isOTPReceiverRegistered) {
            unregisterReceiver(OTPSmsReceiver);
            isOTPReceiverRegistered = false;
        }
    }

    /**
     * Looks in the SMS inbox for a verification code received after the code was requested
     */
    protected void checkForOTPInbox()
    {
        try
        {
            Uri smsUri;
            String smsDateField;
            String smsAddressField;
            String smsBodyField;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //Telephony.Sms is only available from KitKat
                smsUri = Telephony.Sms.Inbox.CONTENT_URI;
                smsDateField = Telephony.Sms.DATE;
                smsAddressField = Telephony.Sms.ADDRESS;
                smsBodyField = Telephony.Sms.BODY;
            } else {
                smsUri = Uri.parse("content://sms/inbox");
                smsDateField = "date";
                smsAddressField = "address";
                smsBodyField = "body";
            }

            String columns = "limit " + Constants.OTP_CHECK_FOR_MESSAGE_COUNT; //Only the latest three messages
            // ContentResolver.query has no separate limit argument here, so the limit is appended
            // to the sort order, giving a string of the form "date desc limit N".
            String sortOrder = String.format(Locale.ENGLISH, "%s desc %s", smsDateField, columns);

            Cursor cursor = getContentResolver().query(smsUri, new String[] { smsDateField, smsAddressField, smsBodyField }, null, null, sortOrder);
            if (cursor != null)
            {
                long registeredAt = PreferencesUtils.getUserRegisteredAt(getContext());

                if (cursor.moveToFirst())
                {
                    do
                    {
                        if (cursor.getColumnCount() > 0)
                        {
                            long date = cursor.getLong(cursor.getColumnIndex(smsDateField));

                            // Rows come newest first, so the first message not newer than the
                            // request time ends the scan. Every remaining row is older still.
                            if (date > registeredAt)
                            {
                                String message = cursor.getString(cursor.getColumnIndex(smsBodyField));
                                if (AppUtils.isVerificationMessage(message))
                                {
                                    String verificationCode = AppUtils.getVerificationCodeFromMessage(message);
                                    // Several codes may be found, but onNewOTPReceived only fills
                                    // an empty field, so the newest matching message wins.
                                    onNewOTPReceived(verificationCode);
                                }
                            }
                            else
                            {
                                break;
                            }
                        }
                    }
                    while (cursor.moveToNext());
                }

                cursor.close();
            }
        }
        catch (Exception ex)
        {
            // Query or cursor failures, such as a denied provider, are logged and the scan is
            // abandoned.
            ex.printStackTrace();
        }
    }

    /**
     * Puts a received verification code into the number field if it is still empty
     * @param verificationCode Verification code found in a message
     */
    synchronized protected void onNewOTPReceived(String verificationCode)
    {
        if (!TextUtils.isEmpty(verificationCode))
        {
            // Text the user has already typed or a code already filled in is never overwritten.
            if (number.getText().length() == 0)
            {
                // A code equal to the last one seen is not filled again, so clearing the field
                // does not bring back the same code from a repeated broadcast or scan.
                if (!verificationCode.equals(lastReceivedOTP))
                {
                    number.setText(verificationCode);
                    number.setSelection(verificationCode.length());
                }
            }

            // Recorded even when the field was not filled, so the check above always compares
            // against the most recent code seen.
            lastReceivedOTP = verificationCode;
        }
    }


    /**
     * Start timer of re send code
     */
    protected void startResendTimer()
    {
        // Removing any pending copy first keeps only one timer chain queued on the handler.
        stopResendTimer();

        lastCodeSentTimeInMillis = PreferencesUtils.getUserRegisteredAt(getContext());
        // Runs at once rather than posting, so the button text updates immediately. run() then
        // posts itself if time remains.
        mResendCodeTimerRunnable.run();
    }

    /**
     * Stop timer of re send code
     */
    protected void stopResendTimer()
    {
        mHandler.removeCallbacks(mResendCodeTimerRunnable);
    }

    /**
     * Callback to handle server response after requesting a verification code
     */
    private RetrofitCallback<RetrofitJSONResponse> onRequestVerifyCodeCallback = new RetrofitCallback<RetrofitJSONResponse>(this)
    {
        @Override
        public void onResponseSuccessful(Response<RetrofitJSONResponse> response) throws Exception
        {
            ProgressDialogHelper.hide(mRetrofitCallbackHandler.getProgressDialog());

            RetrofitJSONResponse apiResponse = response.body();
            if (apiResponse.status())
            {
                // Re-reads the registered-at time stored by onResendCodeClick and restarts the
                // countdown from it.
                startResendTimer();

                String message = response.message();

                // An empty or "ok" HTTP reason phrase is replaced with the app's own confirmation
                // text.
                if(TextUtils.isEmpty(message) || message.equalsIgnoreCase("ok"))
                    message = getString(R.string.send_code_message);

                ToastBuilder.create(getContext(), message);
            }
            else
            {
                // A failed status makes the code requestable again right away, without waiting for
                // the countdown.
                resendCode.setEnabled(true);

                ToastBuilder.create(getContext(), response.message());
            }
        }
    };

    /**
     * Callback to handle server response after sending verification code along with phone number
     */
    private RetrofitCallback<RetrofitJSONResponse> onVerifyCodeCallback = new RetrofitCallback<RetrofitJSONResponse>(this)
    {
        @Override
        public void onResponseSuccessful(Response<RetrofitJSONResponse> response) throws Exception
        {
            RetrofitJSONResponse apiResponse = response.body();
            if (apiResponse.status())
            {
                if (!Constants.REQUEST_CHANGE_NUMBER.equals(mAction)) //When changing the phone number, no secret key is read from the response
                {
                    RetrofitJSONResponse data = apiResponse.data();
                    mSecretKey = data.get("secret_key", String.class); //Save secret key
                }


                // A key means a new or returning login, so the timer and receiver are stopped
                // before the profile is fetched. The progress dialog stays visible through the
                // rest of the chain.
                if (!TextUtils.isEmpty(mSecretKey))
                {
                    stopResendTimer();
                    unregisterOTPReceiver();

                    ServerCom.getInstance().profile(mSecretKey, onUserValidationCallback);
                }
                else if (Container.USER != null && !TextUtils.isEmpty(Container.USER.getSecret()))
                {
                    stopResendTimer();
                    unregisterOTPReceiver();

                    ProgressDialogHelper.hide(mRetrofitCallbackHandler.getProgressDialog());

                    Container.USER.setPhone(PreferencesUtils.getUserPhone(getContext()));
                    Container.USER.setDisplayPhone(PreferencesUtils.getUserDisplayPhone(getContext()));
                    EntityUtils.setPictureURL(Container.USER);
                    Container.saveUser(getContext());

                    RxBus.getInstance().send(Container.USER);

                    finish();
                }
                else
                {
                    ProgressDialogHelper.hide(mRetrofitCallbackHandler.getProgressDialog());

                    ToastBuilder.create(getContext(), R.string.network_invalid_response);
                }
            }
            else
            {
                ProgressDialogHelper.hide(mRetrofitCallbackHandler.getProgressDialog());

                ToastBuilder.create(getContext(), response.message());
            }
        }
    };

    /**
     * Callback to handle server response after getting user information
     */
    private RetrofitCallback<RetrofitJSONResponse> onUserValidationCallback = new RetrofitCallback<RetrofitJSONResponse>(this)
    {
        @Override
        public void onResponseSuccessful(Response<RetrofitJSONResponse> response) throws Exception
        {
            RetrofitJSONResponse apiResponse = response.body();

            // Replaces the shared user with the parsed profile, which may be null. In that case
            // the local fields below are skipped, but navigation still proceeds.
            Container.USER = apiResponse.get("data", User.class);

            if (Container.USER != null)
            {
                // The profile reply carries no secret, so the key from the verify step is attached
                // before the user is saved.
                Container.USER.setSecret(mSecretKey);
                Container.USER.setLastSyncAt(TimeUtils.getTime());
                Container.USER.setRegisteredAt(PreferencesUtils.getUserRegisteredAt(getContext()));
                Container.USER.setDisplayPhone(PreferencesUtils.getUserDisplayPhone(getContext()));
                EntityUtils.setPictureURL(Container.USER);

                Container.saveUser(getContext());
                PreferencesUtils.setUserId(getContext(), Container.USER.getId());
            }

            // Categories are fetched only when their last sync is old enough. Otherwise the dialog
            // is hidden here because no further request follows.
            if (TimeUtils.isSyncRequired(PreferencesUtils.getLastSyncEventCategories(getContext())))
            {
                ServerCom.getInstance().category(onEventCategoriesCallback);
            }
            else
            {
                ProgressDialogHelper.hide(mRetrofitCallbackHandler.getProgressDialog());

                goToHomePage();
            }
        }
    };

    @SuppressWarnings("Convert2Diamond")
    private RetrofitCallback<RetrofitJSONResponse> onEventCategoriesCallback = new RetrofitCallback<RetrofitJSONResponse>(this)
    {
        @Override
        public void onResponseSuccessful(Response<RetrofitJSONResponse> response) throws Exception
        {
            ProgressDialogHelper.hide(mRetrofitCallbackHandler.getProgressDialog());

            RetrofitJSONResponse apiResponse = response.body();
            List<EventCategory> eventCategories = apiResponse.get("data", new TypeToken<List<EventCategory>>(){}.getType());

            if (eventCategories != null)
            {
                // The stored categories are cleared and rewritten only when a list was parsed, and
                // the sync time is updated only then, so a bad reply leaves the old data and the
                // sync still due.
                Injector.getInstance().getDatabase().clearEventCategories();
                for (EventCategory eventCategory : eventCategories)
                    eventCategory.save();

                PreferencesUtils.setLastSyncEventCategories(getContext());
            }

            goToHomePage();
        }
    };

    private void goToHomePage()
    {
        Intent startMainActivity;

        // A user that EntityUtils does not accept as valid is sent to settings, flagged as the
        // launcher activity, instead of the home screen.
        if (EntityUtils.isValidUser(Container.USER))
        {
            startMainActivity = new Intent(getActivity(), HomeActivity.class);
        }
        else
        {
            startMainActivity = new Intent(getActivity(), SettingsActivity.class);
            startMainActivity.putExtra(SettingsActivity.EXTRA_LAUNCHER_ACTIVITY, true);
        }

        startActivity(startMainActivity);
        // Finishing removes this screen from the back stack, so Back does not return to
        // verification.
        finish();
    }


    /**
     * Handles a parse error and goes to the home page if a user is stored
     * @param ex Parsing exception
     */
    @Override
    public void onParseError(@Nullable Exception ex) {
        mRetrofitCallbackHandler.onParseError(ex);

        // If a user object already exists, for example from a previous login, a failed reply still
        // moves on to the home or settings screen.
        if (Container.USER != null) {
            goToHomePage();
        }
    }

    /**
     * Handles a failed request and goes to the home page if a user is stored
     * @param data Server response data
     * @param failCode Server reported fail code
     * @param errorMessage Error message to show to user
     */
    @Override
    public void onRequestFail(@Nullable RetrofitJSONResponse data, int failCode, String errorMessage) {
        mRetrofitCallbackHandler.onRequestFail(data, failCode, errorMessage);

        // Same fallback as the parse-error case: with an existing user the flow continues to the
        // next screen despite the failure.
        if (Container.USER != null) {
            goToHomePage();
        }
    }
}
