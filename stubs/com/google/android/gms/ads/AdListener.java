/*
 * Stand-in for the Google Mobile Ads listener: no registry here serves play-services-ads for the
 * support library.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
