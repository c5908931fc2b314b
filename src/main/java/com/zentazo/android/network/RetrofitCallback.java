/*
 * Retrofit callback that sorts each outcome and passes it to a RetrofitCallbackHandler. A 2xx
 * response with a body goes to the subclass's onResponseSuccessful, and an exception thrown there
 * becomes onParseError. Non-2xx responses, empty bodies and transport failures become
 * onRequestFail with a status code and a message. Logging goes through RetrofitConfigurator and
 * happens only at log level 2 or higher.
 */
package com.zentazo.android.network;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;

public abstract class RetrofitCallback<T> extends RetrofitCallbackBase<T> {
    protected RetrofitCallbackHandler<T> mHandler;

    public RetrofitCallback(RetrofitCallbackHandler<T> handler) {
        mHandler = handler;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T jsonResponse = response.body();

        // A 2xx response whose body is null, such as a 204 No Content, also takes the failure
        // branch.
        if (response.isSuccessful() && jsonResponse != null) {
            try {
                onResponseSuccessful(response);
            } catch (Exception e) {
                if (RetrofitConfigurator.getLogLevel() >= 2) {
                    RetrofitConfigurator.LOG(String.format("Exception: %s", e.getMessage()));
                }
                mHandler.onParseError(e);
            }
        } else {
            RetrofitJSONResponse errorResponseMessage = null;
            // The message starts as the HTTP reason phrase. The parsed error body's message is
            // used only when that phrase is empty, for example a 400 whose status line has no
            // reason text.
            String errorMessage = response.message();

            try {
                ResponseBody errorBody = response.errorBody();
                if (errorBody != null) {
                    // The error body is decoded into a RetrofitJSONResponse with the converter
                    // from ServerCom. An IOException here skips the logging and the message lookup
                    // below, but the failure is still reported.
                    Converter<ResponseBody, RetrofitJSONResponse> converter = ServerCom.getInstance().getConverter();
                    errorResponseMessage = converter.convert(errorBody);
                }

                if (RetrofitConfigurator.getLogLevel() >= 2) {
                    try {
                        if (jsonResponse != null) {
                            RetrofitConfigurator.LOG(String.format("Request Error: %s", call.request().url()));
                            RetrofitConfigurator.LOG(jsonResponse.toString());
                        } else if (errorResponseMessage != null || errorBody != null) {
                            String msg;
                            // If decoding produced null, the raw error body is logged as text
                            // instead.
                            if (errorResponseMessage == null) {
                                msg = RetrofitConfigurator.toString(errorBody);
                            } else {
                                msg = errorResponseMessage.toString();
                            }

                            RetrofitConfigurator.LOG(String.format("Request Exception: %s", call.request().url()));
                            RetrofitConfigurator.LOG(msg);
                        } else {
                            RetrofitConfigurator.LOG(String.format("Response Empty: %s", call.request().url()));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        RetrofitConfigurator.LOG(String.format("Response Invalid: %s", call.request().url()));
                    }
                }

                if (TextUtils.isEmpty(errorMessage) && errorResponseMessage != null) {
                    errorMessage = errorResponseMessage.errorMessage();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // When neither the reason phrase nor the parsed body supplied text, the configured
            // invalid-response message is used.
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = RetrofitConfigurator.NETWORK_INVALID_RESPONSE;
            }

            // Passes the decoded error object, or null, as T through an unchecked cast, together
            // with the real HTTP status code.
            mHandler.onRequestFail((T) errorResponseMessage, response.code(), errorMessage);
        }
    }


    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (RetrofitConfigurator.getLogLevel() >= 2) {
            RetrofitConfigurator.LOG(String.format("Request Fail: %s", call.request().url()));
        }

        String message = RetrofitConfigurator.NETWORK_ERROR_MESSAGE;
        mHandler.onRequestFail(null, 503, message);
    }

    /**
     * Runs only for 2xx responses with a non-null body. Throwing here reports onParseError instead
     * of onRequestFail.
     */
    public abstract void onResponseSuccessful(Response<T> response) throws Exception;
}
