/*
 * Stand-in for Google Play services' LocationSettingsStatusCodes (com.google.android.gms.location).
 */
package com.google.android.gms.location;

/**
 * Status codes of a location settings check.
 */
public final class LocationSettingsStatusCodes {

    /** The settings allow the requested locations. */
    public static final int SUCCESS = 0;
    /** They do not, and the status's resolution lets the user change them. */
    public static final int RESOLUTION_REQUIRED = 6;
    /** They do not, and nothing lets the user change them. */
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    private LocationSettingsStatusCodes() {
    }
}
