/*
 * Stand-in for Google Play services' LocationSettingsStates (com.google.android.gms.location).
 */
package com.google.android.gms.location;

/**
 * Which location providers are usable, as found by SettingsApi.checkLocationSettings.
 */
public class LocationSettingsStates {

    private final boolean mGpsUsable;
    private final boolean mNetworkLocationUsable;

    public LocationSettingsStates(boolean gpsUsable, boolean networkLocationUsable) {
        mGpsUsable = gpsUsable;
        mNetworkLocationUsable = networkLocationUsable;
    }

    @Override
    public String toString() {
        return "LocationSettingsStates[gps " + mGpsUsable + ", network " + mNetworkLocationUsable + "]";
    }
}
