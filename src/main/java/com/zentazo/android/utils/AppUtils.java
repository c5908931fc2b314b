package com.zentazo.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * The text of the server's verification SMS, e.g. "Zentazo verification code: 123456".
     */
    private static final Pattern VERIFICATION_MESSAGE = Pattern.compile("Zentazo verification code: (\\d{6})\\b");

    /**
     * The phone's device id, or the Android id where the phone gives none. The caller checks
     * READ_PHONE_STATE first.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Nullable
    public static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager == null ? null : telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }

    public static boolean isValidEmail(@Nullable String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isVerificationMessage(@Nullable String message) {
        return message != null && VERIFICATION_MESSAGE.matcher(message).find();
    }

    /**
     * The code of a verification message, or null when the message is none.
     */
    @Nullable
    public static String getVerificationCodeFromMessage(@Nullable String message) {
        if (message == null) {
            return null;
        }
        Matcher matcher = VERIFICATION_MESSAGE.matcher(message);
        return matcher.find() ? matcher.group(1) : null;
    }
}
