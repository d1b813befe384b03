/*
 * Stand-in for Google Maps' OnMapReadyCallback (com.google.android.gms.maps).
 */
package com.google.android.gms.maps;

/**
 * Receives the map of a {@link MapView} once it is ready.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
