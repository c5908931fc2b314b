/*
 * Runs a phone-number screen in one of three modes, chosen by the EXTRA_ACTION extra: register
 * (the default), login or change number. The mode decides which heading and alternate-mode button
 * are shown and which message a rejection shows. The user picks a country and types a number; the
 * send button is enabled only for a long enough number that differs from the current user's phone.
 * Sending builds the international number and requests a verification code. The activity is its
 * own failure handler for that request. On success it stores the phone number, looks up the
 * matching local user except when changing number, and moves to verification with the same mode.
 */
package com.zentazo.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hbb20.CountryCodePicker;
import com.zentazo.android.R;
import com.zentazo.android.application.Constants;
import com.zentazo.android.application.Container;
import com.zentazo.android.application.Injector;
import com.zentazo.android.helpers.ProgressDialogHelper;
import com.zentazo.android.helpers.ToastBuilder;
import com.zentazo.android.network.RetrofitCallback;
import com.zentazo.android.network.RetrofitCallbackHandler;
import com.zentazo.android.network.RetrofitJSONResponse;
import com.zentazo.android.network.ServerCom;
import com.zentazo.android.utils.PreferencesUtils;
import com.zentazo.android.utils.TextUtils;
import com.zentazo.android.utils.TimeUtils;
import com.zentazo.android.utils.ViewUtils;

import retrofit2.Response;

public class RegisterActivity extends BaseCompatActivity implements CountryCodePicker.OnCountryChangeListener, TextWatcher,
        RetrofitCallbackHandler<RetrofitJSONResponse>
{

    /**
     * Intent key for the mode; callers pass one of the Constants request values.
     */
    public static final String EXTRA_ACTION = "mAction";

    @BindView(R.id.country)
    Button country;
    @BindView(R.id.country_code_picker)
    CountryCodePicker countryCodePicker;
    @BindView(R.id.number)
    EditText number;
    @BindView(R.id.send_code)
    Button sendCode;

    @BindView(R.id.register_heading)
    TextView registerHeading;
    @BindView(R.id.login_heading)
    TextView loginHeading;

    @BindView(R.id.register)
    Button register;
    @BindView(R.id.login)
    Button login;

    /**
     * The picker's own click target; the country button forwards taps to it so the picker's dialog
     * opens.
     */
    private View countryCodeClickable;

    private String mAction;
    /**
     * The current user's phone (empty when there is none), compared in onTextChanged so the
     * current number cannot be re-sent.
     */
    private String oldNumber;

    private String mobileNumber;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        bind(R.layout.activity_register);
        ViewUtils.setBuildVersion(findViewById(R.id.build_version));

        Bundle bundle = getIntent().getExtras();
        // A missing or empty action falls back to register on the next lines, so the switch below
        // always gets a non-null value.
        mAction = bundle == null ? null : bundle.getString(EXTRA_ACTION);
        oldNumber = Container.USER == null ? "" : Container.USER.getPhone();

        if (TextUtils.isEmpty(mAction))
        {
            mAction = Constants.REQUEST_REGISTER;
        }

        // Change-number mode leaves the headings and alternate buttons untouched, while the other
        // two modes reveal their heading and the button for the opposite mode.
        switch (mAction)
        {
            case Constants.REQUEST_CHANGE_NUMBER:
                break;
            case Constants.REQUEST_REGISTER:
                registerHeading.setVisibility(View.VISIBLE);
                login.setVisibility(View.VISIBLE);
                break;
            case Constants.REQUEST_LOGIN:
                loginHeading.setVisibility(View.VISIBLE);
                register.setVisibility(View.VISIBLE);
                break;
        }

        // The dialog is created once here, shown on each send and hidden when the request succeeds
        // or fails.
        mRetrofitCallbackHandler.setProgressDialog(ProgressDialogHelper.newInstance(getActivity()));
        ProgressDialogHelper.setMessage(mRetrofitCallbackHandler.getProgressDialog(),
                getString(R.string.progress_dialog_requesting));

        number.addTextChangedListener(this);
        // The length filter enforces Constants.MAX_PHONE_NUMBER_LENGTH while typing.
        number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Constants.MAX_PHONE_NUMBER_LENGTH)});

        countryCodePicker.setTypeFace(ViewUtils.getTypeface(getContext(), ViewUtils.MONTSERRAT, ViewUtils.REGULAR));
        countryCodePicker.setOnCountryChangeListener(this);
        // Only a TextView is recentred and widened; the arrow is then hidden so the picker shows
        // just the country text.
        View viewCountry = countryCodePicker.findViewById(R.id.textView_selectedCountry);
        if (viewCountry != null && viewCountry instanceof TextView)
        {
            ((TextView) viewCountry).setGravity(Gravity.CENTER);
            ((TextView) viewCountry).setMinEms(4);
        }

        viewCountry = countryCodePicker.findViewById(R.id.imageView_arrow);
        if (viewCountry != null)
        {
            viewCountry.setVisibility(View.GONE);
        }

        countryCodeClickable = findViewById(R.id.rlClickConsumer);

        // Fills the country button with the picker's initial selection before any change event
        // fires.
        onCountrySelected();
    }

    @Override
    public void onCountrySelected()
    {
        country.setText(countryCodePicker.getSelectedCountryName());
    }

    @OnClick(R.id.country)
    public synchronized void onCountryClick()
    {
        // If the picker's click target was not found, the tap is ignored.
        if (countryCodeClickable != null)
        {
            countryCodeClickable.performClick();
        }
    }

    /**
     * Switching mode restarts this activity with a new action and finishes the current one, so
     * onCreate sets the screen up again.
     */
    @OnClick(R.id.register)
    public void onRegisterClick()
    {
        Intent intent;
        intent = new Intent(getActivity(), RegisterActivity.class);
        intent.putExtra(EXTRA_ACTION, Constants.REQUEST_REGISTER);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.login)
    public void onLoginClick()
    {
        Intent intent;
        intent = new Intent(getActivity(), RegisterActivity.class);
        intent.putExtra(EXTRA_ACTION, Constants.REQUEST_LOGIN);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.send_code)
    public synchronized void onSendCodeClick()
    {
        ProgressDialogHelper.show(mRetrofitCallbackHandler.getProgressDialog());

        String mobile = number.getText().toString().trim();
        // One leading zero is dropped only when more than two characters remain; for example,
        // "0712345" becomes "712345", while "07" stays as typed.
        if (mobile.startsWith("0") && mobile.length() > 2)
        {
            mobile = mobile.substring(1);
        }

        // The number sent is the code with plus followed by the local digits, for example "+44"
        // and "712345" giving "+44712345".
        mobileNumber = countryCodePicker.getSelectedCountryCodeWithPlus().concat(mobile);

        // The registration time and country ISO are saved before the request, whether or not it
        // later succeeds.
        PreferencesUtils.setUserRegisteredAt(getContext(), TimeUtils.getTime());
        PreferencesUtils.setUserCountryIso(getContext(), countryCodePicker.getSelectedCountryNameCode());
        ServerCom.getInstance().requestVerifyCode(mobileNumber, mAction, onRequestVerifyCodeCallback);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        String mobile = number.getText().toString().trim();
        if (mobile.startsWith("0") && mobile.length() > 2)
        {
            mobile = mobile.substring(1);
        }

        // The comparison uses the code without plus, the same form onRequestVerifyCodeCallback
        // saves; for example, with code "44" and old number "44712345", typing "0712345" keeps the
        // button disabled.
        sendCode.setEnabled(mobile.length() >= Constants.MIN_PHONE_NUMBER_LENGTH && !countryCodePicker.getSelectedCountryCode()
                .concat(mobile).equals(oldNumber));
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }

    @Override
    public void onParseError(@Nullable Exception ex)
    {
        // Parse errors go to the base handler, while request failures are handled below.
        mRetrofitCallbackHandler.onParseError(ex);
    }

    /**
     * Hides the dialog first, then picks the toast: a forbidden code gets a per-mode message, and
     * any other code shows the server's message.
     */
    @Override
    public void onRequestFail(@Nullable RetrofitJSONResponse error, int code, String message)
    {
        ProgressDialogHelper.hide(mRetrofitCallbackHandler.getProgressDialog());
        switch (code)
        {
            case Constants.HTTP_CODE_FORBIDDEN: // rejected number, message depends on the action
                switch (mAction)
                {
                    case Constants.REQUEST_CHANGE_NUMBER:
                        ToastBuilder.create(getContext(), R.string.change_number_duplicate_message);
                        break;
                    case Constants.REQUEST_REGISTER:
                        ToastBuilder.create(getContext(), R.string.register_duplicate_message);
                        break;
                    case Constants.REQUEST_LOGIN:
                        ToastBuilder.create(getContext(), R.string.login_invalid_message);
                        break;
                }
                break;
            default:
                ToastBuilder.create(getContext(), message);
        }
    }

    /**
     * Built with this activity as its handler, so failures reach onRequestFail and onParseError
     * above.
     */
    private RetrofitCallback<RetrofitJSONResponse> onRequestVerifyCodeCallback =
            new RetrofitCallback<RetrofitJSONResponse>(this)
    {
        @Override
        public void onResponseSuccessful(Response<RetrofitJSONResponse> response) throws Exception
        {
            ProgressDialogHelper.hide(RegisterActivity.this.mRetrofitCallbackHandler.getProgressDialog());

            RetrofitJSONResponse metaStatus = response.body();
            // A reply marked unsuccessful only shows the server message and stays on this screen.
            if (metaStatus.status())
            {
                // The phone is stored without the plus, while the display phone keeps it.
                String number = mobileNumber.startsWith("+") ? mobileNumber.substring(1) : mobileNumber;
                PreferencesUtils.setUserPhone(getContext(), number);
                PreferencesUtils.setUserDisplayPhone(getContext(), mobileNumber);

                // Changing number keeps the current user object; the other modes replace it with
                // the local user matching the phone.
                if (!Constants.REQUEST_CHANGE_NUMBER.equals(mAction))
                {
                    // store a reference to user
                    Container.USER = Injector.getInstance().getDatabase().getUserByPhoneNumber(number);
                    // When a local user matches, its id is saved and the secret on the cached
                    // object is cleared.
                    if (Container.USER != null)
                    {
                        PreferencesUtils.setUserId(getContext(), Container.USER.getId());
                        Container.USER.setSecret(null);
                    }
                }

                String message = response.message();
                // An empty message or a bare "ok" from the server is replaced with the app's own
                // send-code text.
                if (TextUtils.isEmpty(message) || message.equalsIgnoreCase("ok"))
                {
                    message = getString(R.string.send_code_message);
                }

                ToastBuilder.create(getContext(), message);
                Intent intent;
                // Passing the mode on lets the verification screen continue the same register,
                // login or change-number flow.
                intent = new Intent(getActivity(), VerifyPhoneNumberActivity.class);
                intent.putExtra(VerifyPhoneNumberActivity.EXTRA_ACTION, mAction);
                startActivity(intent);
                finish();
            }
            else
            {
                ToastBuilder.create(getContext(), response.message());
            }
        }
    };

}
