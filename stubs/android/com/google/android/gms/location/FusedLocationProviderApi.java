/*
 * Stand-in for Google Play services' FusedLocationProviderApi (com.google.android.gms.location):
 * hands on to Android's LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * The device's location, from the providers of Android's LocationManager.
 */
public class FusedLocationProviderApi {

    /**
     * @return the newest last known location of the enabled providers, or null when none has one
     */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager locationManager = getLocationManager(client);
        Location last = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        return last;
    }

    /**
     * Hands the locations of every enabled provider to the listener on the main thread, until the
     * request's number of updates is reached or it expires.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        final LocationManager locationManager = getLocationManager(client);
        final int numUpdates = request.getNumUpdates();
        final android.location.LocationListener providerListener = new android.location.LocationListener() {
            private int mCount;

            @Override
            public void onLocationChanged(Location location) {
                if (++mCount >= numUpdates) {
                    locationManager.removeUpdates(this);
                }
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        for (String provider : locationManager.getProviders(true)) {
            locationManager.requestLocationUpdates(provider, request.getInterval(), 0, providerListener, Looper.getMainLooper());
        }
        if (request.getExpirationDuration() != Long.MAX_VALUE) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    locationManager.removeUpdates(providerListener);
                }
            }, request.getExpirationDuration());
        }
    }

    private static LocationManager getLocationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
