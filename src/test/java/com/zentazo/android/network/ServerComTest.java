/*
 * Runs ServerCom's signup calls against the server. Each call gets an Outcome, which records
 * whichever result the app's callback chain hands on. Outcome keeps the success body, or the
 * failure's code and message, and await polls until one of them is set. The test chains the calls
 * in order: request a code, get a wrong code refused, get the secret with the right code, read the
 * profile with that secret, then check that a second signup is refused.
 */
package com.zentazo.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.annotation.Nullable;

import com.zentazo.android.AppTest;
import com.zentazo.android.data.User;

import org.junit.Test;

import retrofit2.Response;

/**
 * ServerCom, as the app initializes it, against the stand-in server.
 */
public class ServerComTest extends AppTest {

    /** Keeps what the app's callback chain hands on: the reply, or the failure's HTTP code. */
    static class Outcome extends RetrofitCallback<RetrofitJSONResponse> {
        RetrofitJSONResponse body;
        Integer failCode;
        String failMessage;

        Outcome() {
            // The base is given a null handler and mHandler is then set directly, so failures and
            // parse errors reach the overrides below.
            super(null);
            mHandler = new RetrofitCallbackHandler<RetrofitJSONResponse>() {
                @Override
                public void onParseError(@Nullable Exception e) {
                    // -1 marks a parse error, apart from any HTTP status code.
                    failCode = -1;
                }

                @Override
                public void onRequestFail(@Nullable RetrofitJSONResponse json, int code, String message) {
                    failCode = code;
                    failMessage = message;
                }
            };
        }

        @Override
        public void onResponseSuccessful(Response<RetrofitJSONResponse> response) {
            body = response.body();
        }

        Outcome await() throws Exception {
            // Each Outcome is for a single call: once a body or code is set, later awaits return
            // at once.
            waitFor("a reply", () -> body != null || failCode != null);
            return this;
        }
    }

    @Test
    public void signupVerifiesTheCodeAndReadsTheProfile() throws Exception {
        Outcome requested = new Outcome();
        ServerCom.getInstance().requestVerifyCode("+447700900001", "signup", requested);
        assertTrue(requested.await().body.status());

        Outcome wrong = new Outcome();
        String code = server.lastCodeSentTo("+447700900001");
        // Picks a code that cannot equal the one sent.
        String wrongCode = code.equals("000000") ? "111111" : "000000";
        ServerCom.getInstance().verifyCode("+447700900001", wrongCode, wrong);
        // A wrong code comes back as a reply whose status is false, not as an HTTP failure.
        assertFalse("a wrong code is refused", wrong.await().body.status());

        Outcome verified = new Outcome();
        ServerCom.getInstance().verifyCode("+447700900001", code, verified);
        String secret = verified.await().body.data().get("secret_key", String.class);
        assertNotNull(secret);

        Outcome profile = new Outcome();
        ServerCom.getInstance().profile(secret, profile);
        User user = profile.await().body.get("data", User.class);
        // The profile's phone has no leading plus, unlike the number used to sign up.
        assertEquals("447700900001", user.getPhone());
        assertEquals(server.userByPhone("+447700900001").id, (long) user.getId());

        Outcome again = new Outcome();
        ServerCom.getInstance().requestVerifyCode("+447700900001", "signup", again);
        assertEquals("a second signup is refused", Integer.valueOf(403), again.await().failCode);
        assertEquals("the refusal's own status message", "Forbidden", again.failMessage);
    }
}
