/*
 * Wraps a JSON object from a server response and reads typed values out of it, returning a
 * caller-supplied default whenever a key is missing, JSON null, or cannot be converted. Every
 * instance getter delegates to one of two static get methods, one keyed by a reflective Type and
 * one by a Class. Each tries a direct match first, then parses string, object or array values
 * through RetrofitConfigurator.GSON. The accessors message, status, data and errorMessage read
 * fixed keys of the response envelope on top of these getters.
 */
package com.zentazo.android.network;

import android.support.annotation.Nullable;

import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetrofitJSONResponse extends JSONObject {

    @Nullable
    public static <T> T get(JSONObject json, String key, Type type) {
        return get(json, key, null, type);
    }

    @Nullable
    public static <T> T get(JSONObject json, String key, Class<? extends T> cls) {
        return get(json, key, null, cls);
    }

    /**
     * Only an exact runtime-class match is returned as is. A number asked for as another numeric
     * type, e.g. a stored Integer 5 requested as Long, is neither matched nor a String, object or
     * array, so the default comes back. JSON and Gson syntax errors are logged and also yield the
     * default.
     */
    public static <T> T get(JSONObject json, String key, @Nullable T defaultValue, Type type) {
        try {
            if (!json.has(key) || json.isNull(key)) {
                return defaultValue;
            }
            Object result = json.get(key);
            if (null != result) {
                Class<?> clazz = result.getClass();

                if (clazz == type) {
                    return (T) result;
                }

                if (result instanceof String || result instanceof JSONObject || result instanceof JSONArray) {
                    return RetrofitConfigurator.GSON.fromJson(result.toString(), type);
                }
            }

        } catch (JSONException | JsonSyntaxException e) {
            RetrofitConfigurator.LOG(e);
        }
        return defaultValue;
    }
    
    public static <T> T get(JSONObject json, String key, @Nullable T defaultValue, Class<? extends T> cls) {
        try {
            if (!json.has(key) || json.isNull(key)) {
                return defaultValue;
            }
            Object result = json.get(key);
            if (null != result) {
                Class<?> clazz = result.getClass();

                // Unlike the Type overload, subclasses and implementations also match here, so
                // asking for Object or Number returns the raw value.
                if (cls.isAssignableFrom(clazz)) {
                    return cls.cast(result);
                }

                if (result instanceof String || result instanceof JSONObject || result instanceof JSONArray) {
                    return RetrofitConfigurator.GSON.fromJson(result.toString(), cls);
                }

                // Last resort for values Gson was not given, such as numbers and booleans: if the
                // class returned by RetrofitConfigurator.wrap has a public String constructor, it
                // is called with the value's text. A missing constructor falls through silently to
                // the default; other reflection failures are logged first.
                try {
                    Class<?> boxedClass = RetrofitConfigurator.wrap(cls);
                    Constructor<?> ctor = boxedClass.getConstructor(String.class);
                    return (T) ctor.newInstance(result.toString());
                } catch (NoSuchMethodException e) {
                    //ignore
                } catch (IllegalAccessException e) {
                    RetrofitConfigurator.LOG(e);
                } catch (InstantiationException e) {
                    RetrofitConfigurator.LOG(e);
                } catch (InvocationTargetException e) {
                    RetrofitConfigurator.LOG(e);
                }
            }

        } catch (JSONException | JsonSyntaxException e) {
            RetrofitConfigurator.LOG(e);
        }
        return defaultValue;
    }

    public RetrofitJSONResponse(String json) throws JSONException {
        super(json);
    }

    @Nullable
    public <T> T get (String key, Type type) {
        return get(this, key, null, type);
    }

    public <T> T get (String key, @Nullable T defaultValue, Type type) {
        return get(this, key, defaultValue, type);
    }

    @Nullable
    public <T> T get (String key, Class<? extends T> cls) {
        return get(this, key, null, cls);
    }

    public <T> T get (String key, @Nullable T defaultValue, Class<? extends T> cls) {
        return get(this, key, defaultValue, cls);
    }

    public String message() {
        return get("message", RetrofitConfigurator.NETWORK_INVALID_RESPONSE, String.class);
    }

    /**
     * A missing or non-object "data" key throws inside, which is caught, so the caller gets this
     * same envelope back rather than null.
     */
    public RetrofitJSONResponse data() {
        try {
            return new RetrofitJSONResponse(getJSONObject("data").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public Boolean status() {
        // The default of 500 makes a missing code count as failure. A string "200" still passes:
        // it is not an Integer, so Gson parses its text into 200.
        Integer status = get("status_code", 500, Integer.class);
        return status.equals(200);
    }

    @Nullable
    public String errorMessage() {
        // Entries are visited in order and each overwrites value, so the message of the last entry
        // wins; if that entry lacks "message", null is returned even when earlier ones had one.
        JSONArray errorArray = get("error", JSONArray.class);
        String value = null;
        if (errorArray != null) {
            for (int i = 0; i < errorArray.length(); i++) {
                try {
                    JSONObject jsonObject = errorArray.getJSONObject(i);
                    value = get(jsonObject, "message", null, String.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }
}
