/*
 * Receives the two failure outcomes of a request: an error while handling a successful body, or a
 * failed request with its status code and message.
 */
package com.zentazo.android.network;

import android.support.annotation.Nullable;

public interface RetrofitCallbackHandler<E> {
    void onParseError(@Nullable Exception e);

    void onRequestFail(@Nullable E jsonResponse, int responseCode, String errorMessage);
}
