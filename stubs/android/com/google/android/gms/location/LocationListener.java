/*
 * Stand-in for Google Play services' LocationListener (com.google.android.gms.location).
 */
package com.google.android.gms.location;

import android.location.Location;

/**
 * Receives the device's locations asked for with FusedLocationProviderApi.requestLocationUpdates.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
