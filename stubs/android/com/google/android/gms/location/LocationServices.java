/*
 * Stand-in for Google Play services' LocationServices (com.google.android.gms.location).
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * Entry point of the location APIs.
 */
public final class LocationServices {

    /** The location API, for GoogleApiClient.Builder.addApi. */
    public static final Api API = new Api("LocationServices.API");

    /** The device's location. */
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    /** Checks of the device's location settings. */
    public static final SettingsApi SettingsApi = new SettingsApi();

    private LocationServices() {
    }
}
