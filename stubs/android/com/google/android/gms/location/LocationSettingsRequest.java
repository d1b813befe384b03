/*
 * Stand-in for Google Play services' LocationSettingsRequest (com.google.android.gms.location).
 */
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

/**
 * The location requests whose device settings SettingsApi.checkLocationSettings checks.
 */
public class LocationSettingsRequest {

    private final List<LocationRequest> mLocationRequests;

    private LocationSettingsRequest(List<LocationRequest> locationRequests) {
        mLocationRequests = locationRequests;
    }

    @Override
    public String toString() {
        return "LocationSettingsRequest" + mLocationRequests;
    }

    /**
     * Builds a {@link LocationSettingsRequest}.
     */
    public static class Builder {
        private final List<LocationRequest> mLocationRequests = new ArrayList<>();

        public Builder addLocationRequest(LocationRequest request) {
            mLocationRequests.add(request);
            return this;
        }

        /**
         * The stand-in's resolution is always the device's location settings screen, so this
         * changes nothing.
         */
        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(new ArrayList<>(mLocationRequests));
        }
    }
}
