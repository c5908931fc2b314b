/*
 * Retrofit asks this factory once per response type, and only RetrofitJSONResponse gets a
 * converter, which reads the whole body as a string and parses it.
 */
package com.zentazo.android.network;

import org.json.JSONException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads every reply body into a RetrofitJSONResponse. A body that is no JSON object fails with an
 * IOException.
 */
public class RetrofitGSONConverter extends Converter.Factory {

    public static RetrofitGSONConverter create() {
        return new RetrofitGSONConverter();
    }

    private RetrofitGSONConverter() { }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit that this factory declines the type, so it asks the next
        // registered factory.
        if (type != RetrofitJSONResponse.class) {
            return null;
        }
        return new Converter<ResponseBody, RetrofitJSONResponse>() {
            @Override
            public RetrofitJSONResponse convert(ResponseBody body) throws IOException {
                try {
                    return new RetrofitJSONResponse(body.string());
                } catch (JSONException e) {
                    throw new IOException(e);
                } finally {
                    // This runs on success and on parse failure, so the body is released either
                    // way.
                    body.close();
                }
            }
        };
    }
}
