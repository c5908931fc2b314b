package com.zentazo.android.notifications;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.zentazo.android.application.Container;
import com.zentazo.android.network.RetrofitCallback;
import com.zentazo.android.network.RetrofitCallbackHandlerDefaultImpl;
import com.zentazo.android.network.RetrofitJSONResponse;
import com.zentazo.android.network.ServerCom;
import com.zentazo.android.utils.PreferencesUtils;

import retrofit2.Response;

/**
 * This Service will be triggered any time the device is issued a new registration token by FCM.
 */

public class FirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * Called if InstanceID token is updated. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // store token locally
        PreferencesUtils.setUserFcmToken(getApplicationContext(), refreshedToken);

        // The token is stored before the upload, so it is kept even when no user is logged in and
        // nothing is sent.
        sendRegistrationToServer(refreshedToken);
    }


    /**
     * Sends the token to the server when a user is logged in.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {

        // The upload only happens while a user is logged in; otherwise the token stays stored but
        // is never marked as registered.
        if (Container.USER != null) {
            // try to send Token to the server
            ServerCom.getInstance().registerFcmToken(token, onFcmTokenRegisterCallback);
        }
    }


    private RetrofitCallback<RetrofitJSONResponse> onFcmTokenRegisterCallback = new RetrofitCallback<RetrofitJSONResponse>(
            RetrofitCallbackHandlerDefaultImpl.newInstance()
    ) {

        @Override
        public void onResponseSuccessful(Response<RetrofitJSONResponse> response) throws Exception {
            // The registered flag is set only for a 2xx HTTP status; any other response leaves it
            // unset.
            if (response.isSuccessful()) {
                PreferencesUtils.setUserFcmTokenRegistered(FirebaseInstanceIDService.this.getApplicationContext());
            }
        }

    };

}
