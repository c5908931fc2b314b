package com.zentazo.android.utils;

import android.app.Activity;

/**
 * Checks for the Google Play services that the place picker and the map run on.
 */
public class GooglePlayServicesUtils {

    /**
     * True when the services can be used. Here they are the stand-ins in stubs/, which are always
     * present, so nothing needs repairing under requestCode.
     */
    public static boolean isGooglePlayServicesAvailable(Activity activity, int requestCode) {
        return true;
    }
}
