package com.zentazo.android.utils;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Checks for the Google Play services that the place picker and the map run on.
 */
public class GooglePlayServicesUtils {

    /**
     * True when the services can be used. Otherwise false, after showing the dialog that lets the
     * user repair them, whose result comes back under requestCode, when the error allows it.
     */
    public static boolean isGooglePlayServicesAvailable(Activity activity, int requestCode) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int status = availability.isGooglePlayServicesAvailable(activity);
        if (status != ConnectionResult.SUCCESS) {
            if (availability.isUserResolvableError(status)) {
                availability.getErrorDialog(activity, status, requestCode).show();
            }
            return false;
        }
        return true;
    }
}
