/*
 * Stand-in for Google Play services' Api (com.google.android.gms.common.api): names a service a
 * GoogleApiClient is built with (LocationServices.API, Places.GEO_DATA_API).
 */
package com.google.android.gms.common.api;

/**
 * A Google Play services API that a {@link GoogleApiClient} can be built with.
 */
public final class Api {

    private final String mName;

    /**
     * @param name the API's name, for logs
     */
    public Api(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
