/*
 * Stand-in for Google Play services' SettingsApi (com.google.android.gms.location): answers from
 * whether the device has a location provider enabled.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Checks whether the device's settings allow locations to be had.
 */
public class SettingsApi {

    /**
     * Success when the GPS or the network provider is enabled; otherwise a resolution that opens
     * the device's location settings.
     */
    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        LocationManager locationManager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        Status status = gps || network
                ? new Status(LocationSettingsStatusCodes.SUCCESS, null, null)
                : new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "location is off",
                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        return new PendingResult<>(new LocationSettingsResult(status, new LocationSettingsStates(gps, network)));
    }
}
