/*
 * Holds process-wide static state: the JSON mapper, the current user, the device ID, a build
 * label, the country code and the image-crop styling. init fills all of it and reads the database
 * through Injector, so an Injector must exist first; checkUserLoaded creates one with checkSafe
 * before calling init when USER is still null. ContactsProvider reads COUNTRY_ISO to normalize
 * numbers and USER to skip the user's own phone.
 */
package com.zentazo.android.application;

import android.Manifest;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zentazo.android.BuildConfig;
import com.zentazo.android.R;
import com.zentazo.android.data.User;
import com.zentazo.android.utils.AppUtils;
import com.zentazo.android.utils.PermissionUtils;
import com.zentazo.android.utils.Preconditions;
import com.zentazo.android.utils.PreferencesUtils;
import com.zentazo.android.utils.ViewUtils;
import com.yalantis.ucrop.UCrop;

import java.util.Locale;

public class Container {

    public static Gson GSON;

    public static String DEVICE_ID;

    public static String BUILD_VERSION;

    /**
     * Upper-case country code used as the default parsing region; it stays empty when no source
     * yields one.
     */
    public static String COUNTRY_ISO;

    /**
     * Null until init finds a stored user or loadUser builds one.
     */
    public static User USER = null;

    public static UCrop.Options OPTIONS;

    public static void init(Context context) {
        // With HTML escaping off, characters such as '<' and '=' are written as they are in JSON
        // output.
        GSON = new GsonBuilder()
                .disableHtmlEscaping()
                .create();

        Long userId = PreferencesUtils.getUserId(context);
        // USER is loaded only when the database accepts the stored ID; otherwise it keeps its
        // previous value.
        if (Injector.getInstance().getDatabase().isValid(userId)) {
            USER = Injector.getInstance().getDatabase().load(User.class, userId);
        }

        final TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            COUNTRY_ISO = telephonyManager.getSimCountryIso();
        }
        // Fallback order: SIM country, then the saved user preference, then the default locale's
        // country.
        if (TextUtils.isEmpty(COUNTRY_ISO)) {
            COUNTRY_ISO = PreferencesUtils.getUserCountryIso(context);
        }
        if (TextUtils.isEmpty(COUNTRY_ISO)) {
            COUNTRY_ISO = Locale.getDefault().getCountry();
        }
        if (!TextUtils.isEmpty(COUNTRY_ISO)) {
            // Locale.ENGLISH makes the upper-casing independent of the device language.
            COUNTRY_ISO = COUNTRY_ISO.toUpperCase(Locale.ENGLISH);
        }

        String buildVersion = "v%s.%d";
        if (!"release".equalsIgnoreCase(BuildConfig.BUILD_TYPE)) {
            buildVersion = buildVersion.concat("-").concat(BuildConfig.BUILD_TYPE);
        }
        // A release build named "1.4" with code 12 gives "v1.4.12"; a debug build gives
        // "v1.4.12-debug".
        BUILD_VERSION = String.format(Locale.ENGLISH, buildVersion, BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE);

        // Without READ_PHONE_STATE, DEVICE_ID stays unset; setDeviceId can be called again after
        // the permission is granted.
        if (PermissionUtils.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            setDeviceId(context);
        }

        // Styling for the crop screen, built from ViewUtils colors and app resources, so the
        // context must give access to resources.
        OPTIONS = new UCrop.Options();
        OPTIONS.setStatusBarColor(ViewUtils.COLOR_PRIMARY_DARK);
        OPTIONS.setToolbarColor(ViewUtils.COLOR_PRIMARY);
        OPTIONS.setToolbarWidgetColor(ViewUtils.COLOR_GREY_LIGHT_3);
        OPTIONS.setLogoColor(ViewUtils.COLOR_PRIMARY);
        OPTIONS.setActiveWidgetColor(ViewUtils.COLOR_PRIMARY);
        OPTIONS.setCropFrameColor(ViewUtils.COLOR_GREY_LIGHT_3);
        OPTIONS.setCropGridColor(ContextCompat.getColor(context, R.color.lightGrey1));
        OPTIONS.setCropGridStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.stroke));
        OPTIONS.setDimmedLayerColor(ContextCompat.getColor(context, R.color.transparent));
        // ucrop 2.2.0's UCrop.Options has no setRootViewBackgroundColor: the crop screen keeps its own background.
    }

    public static void setDeviceId(Context context) {
        if (PermissionUtils.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            DEVICE_ID = AppUtils.getDeviceId(context);
        }
    }

    /**
     * Rebuilds USER from preferences alone, without the database, replacing any earlier object.
     */
    public static void loadUser(Context context) {
        USER = new User();
        USER.setId(PreferencesUtils.getUserId(context));
        USER.setSecret(PreferencesUtils.getUserSecretKey(context));
        USER.setPhone(PreferencesUtils.getUserPhone(context));
        USER.setDisplayPhone(PreferencesUtils.getUserDisplayPhone(context));
    }

    public static void checkUserLoaded(@NonNull Context context) {
        if (Preconditions.isNull(USER)) {
            Injector.checkSafe(context);
            init(context);
        }
    }

    public static void refreshUser() {
        // Replaces USER with its database copy; USER must already be set.
        USER = Injector.getInstance().getDatabase().load(USER);
    }

    /**
     * Writes USER to the database first, then copies its ID and secret into preferences when a
     * context is given; that ID is what init later uses to reload USER.
     */
    public static void saveUser(@Nullable Context context) {
        USER.save();
        if (context != null) {
            PreferencesUtils.setUserId(context, USER.getId());
            PreferencesUtils.setUserSecretKey(context, USER.getSecret());
        }
    }
}
