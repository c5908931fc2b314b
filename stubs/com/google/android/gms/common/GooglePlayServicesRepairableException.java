/*
 * Stand-in for the Google Play services exception of the place picker; no registry here serves it.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
