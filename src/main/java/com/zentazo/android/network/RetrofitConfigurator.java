package com.zentazo.android.network;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zentazo.android.BuildConfig;
import com.zentazo.android.R;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Shared settings of the network layer: the Gson that maps the server's JSON (only @Expose
 * fields), the log level and the messages shown when a request fails.
 */
public class RetrofitConfigurator {

    public static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String NETWORK_ERROR_MESSAGE = "Network error";

    public static String NETWORK_INVALID_RESPONSE = "Invalid response";

    private static final Map<Class<?>, Class<?>> BOXED = new HashMap<>();

    static {
        BOXED.put(boolean.class, Boolean.class);
        BOXED.put(byte.class, Byte.class);
        BOXED.put(char.class, Character.class);
        BOXED.put(short.class, Short.class);
        BOXED.put(int.class, Integer.class);
        BOXED.put(long.class, Long.class);
        BOXED.put(float.class, Float.class);
        BOXED.put(double.class, Double.class);
    }

    /**
     * 0 logs nothing; 1 and 2 log requests and failures; 3 adds request bodies; 4 adds responses.
     */
    private static int sLogLevel = BuildConfig.LOG ? 4 : 0;

    /**
     * Takes the failure messages from the app's strings.
     */
    public static void initConfigurator(Context context) {
        NETWORK_ERROR_MESSAGE = context.getString(R.string.network_error_message);
        NETWORK_INVALID_RESPONSE = context.getString(R.string.network_invalid_response);
    }

    public static int getLogLevel() {
        return sLogLevel;
    }

    public static void LOG(String message) {
        Log.d(BuildConfig.TAG, message);
    }

    public static void LOG(Exception e) {
        Log.e(BuildConfig.TAG, e.getMessage(), e);
    }

    public static String toString(ResponseBody body) throws IOException {
        return body.string();
    }

    /**
     * The boxed class of a primitive class; any other class comes back as it is.
     */
    public static Class<?> wrap(Class<?> cls) {
        Class<?> boxed = BOXED.get(cls);
        return boxed == null ? cls : boxed;
    }
}
