/*
 * Stand-in for the Google Maps ready callback; no registry here serves play-services-maps.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
