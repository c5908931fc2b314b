/*
 * Stand-in for the Google Play services connection status codes; no registry here serves them.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
