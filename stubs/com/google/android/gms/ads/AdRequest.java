/*
 * Stand-in for the Google Mobile Ads request: no registry here serves play-services-ads.
 */
package com.google.android.gms.ads;

public class AdRequest {

    /** The error code of a request that no ad fills. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
