/*
 * Stand-in for Google Play services' LocationSettingsResult (com.google.android.gms.location).
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;

/**
 * Answer of SettingsApi.checkLocationSettings.
 */
public class LocationSettingsResult {

    private final Status mStatus;
    private final LocationSettingsStates mLocationSettingsStates;

    public LocationSettingsResult(Status status, LocationSettingsStates locationSettingsStates) {
        mStatus = status;
        mLocationSettingsStates = locationSettingsStates;
    }

    /**
     * @return a status whose code is one of {@link LocationSettingsStatusCodes}
     */
    public Status getStatus() {
        return mStatus;
    }

    public LocationSettingsStates getLocationSettingsStates() {
        return mLocationSettingsStates;
    }
}
