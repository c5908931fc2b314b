package com.zentazo.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * Methods to check if permission granted or to require permissions.
 */
public class PermissionUtils {

    /**
     * Check the permissions.
     *
     * @param context     Application's context
     * @param permissions String array of permissions names
     * @return Whether all of them granted or not
     */
    public static boolean checkPermission(@NonNull Context context, @NonNull String... permissions) {
        // Starts true, so an empty permissions list reports granted. The && short-circuits, so
        // once one permission is denied the remaining ones are not queried.
        boolean result = true;

        for (String permission : permissions) {
            result = result && ContextCompat.checkSelfPermission(context, permission)
                    == PackageManager.PERMISSION_GRANTED;
        }

        return result;
    }

    /**
     * Check the permissions.
     *
     * @param activity    Current activity
     * @param permissions String array of permissions names
     * @return Whether all of them granted or not
     */
    public static boolean checkPermission(@NonNull Activity activity, @NonNull String... permissions) {
        // Same rule as the Context overload: no permissions means true, and the first denied
        // permission stops further checks.
        boolean result = true;

        for (String permission : permissions) {
            result = result && ActivityCompat.checkSelfPermission(activity, permission)
                    == PackageManager.PERMISSION_GRANTED;
        }

        return result;
    }

    /**
     * Require the permissions.
     *
     * @param activity    Current activity
     * @param requestCode Code to pass to onRequestPermissionsResult
     * @param permissions String array of permissions names (Manifest.permission... constants)
     */
    public static void requestPermission(@NonNull Activity activity,
                                         @NonNull Integer requestCode,
                                         @NonNull String... permissions) {
        // Should we show an explanation?
        boolean shouldShowRequestPermissionRationale = false;
        // The flag becomes true if any permission wants an explanation; once it is true, the
        // remaining permissions are not asked.
        for (String permission : permissions) {
            shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale ||
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }

        // The result is delivered to this activity's onRequestPermissionsResult with the same
        // requestCode.
        if (shouldShowRequestPermissionRationale) {
            // No explanation is shown; the permissions are requested the same way.
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        } else {
            // No explanation needed, we can request the permission.
            // The callback method gets the result of the request.
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /**
     * To use in {@link Activity#onRequestPermissionsResult(int, String[], int[])} etc.
     *
     * @return True if all of them were granted.
     */
    public static boolean checkPermissionGranted(Activity activity, int requestCode, @NonNull String[] permissions,
                                                 @NonNull int[] grantResults) {
        // If request is cancelled, the result arrays are empty, and nothing was granted.
        boolean permissionGranted = grantResults.length > 0;

        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                // The first entry that is not PERMISSION_GRANTED ends the loop with false; only
                // grantResults is inspected.
                permissionGranted = grantResult == PackageManager.PERMISSION_GRANTED;

                if (!permissionGranted) {
                    break;
                }
            }
        }

        return permissionGranted;
    }

    /**
     * Check the permissions.
     *
     * @param fragment    Current fragment
     * @param permissions String array of permissions names
     * @return Whether all of them granted or not
     */
    public static boolean checkPermission(@NonNull Fragment fragment, @NonNull String... permissions) {
        boolean result = true;

        for (String permission : permissions) {
            // getContext() is passed straight through, so the fragment must be attached for it to
            // return a context.
            result = result && ContextCompat.checkSelfPermission(fragment.getContext(), permission)
                    == PackageManager.PERMISSION_GRANTED;
        }

        return result;
    }

    /**
     * Require the permissions.
     *
     * @param fragment    Current fragment
     * @param requestCode Code to pass to onRequestPermissionsResult
     * @param permissions String array of permissions names (Manifest.permission... constants)
     */
    public static void requestPermission(@NonNull Fragment fragment,
                                         @NonNull Integer requestCode,
                                         @NonNull String... permissions) {
        // Should we show an explanation?
        boolean shouldShowRequestPermissionRationale = false;
        // Asking the fragment rather than its activity sends the result to the fragment's own
        // onRequestPermissionsResult.
        for (String permission : permissions) {
            shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale ||
                    fragment.shouldShowRequestPermissionRationale(permission);
        }

        if (shouldShowRequestPermissionRationale) {
            // No explanation is shown; the permissions are requested the same way.
            fragment.requestPermissions(permissions, requestCode);
        } else {
            // No explanation needed, we can request the permission.
            // The callback method gets the result of the request.
            fragment.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * To use in {@link Activity#onRequestPermissionsResult(int, String[], int[])} etc.
     *
     * @return True if all of them were granted.
     */
    public static boolean checkPermissionGranted(Fragment fragment, int requestCode, @NonNull String[] permissions,
                                                 @NonNull int[] grantResults) {
        // If request is cancelled, the result arrays are empty, and nothing was granted.
        boolean permissionGranted = grantResults.length > 0;

        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                permissionGranted = grantResult == PackageManager.PERMISSION_GRANTED;

                if (!permissionGranted) {
                    break;
                }
            }
        }

        return permissionGranted;
    }
}
