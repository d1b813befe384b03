/*
 * Stand-in for Google Play services' Places (com.google.android.gms.location.places).
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

/**
 * Entry point of the places APIs.
 */
public final class Places {

    /** The place data API, for GoogleApiClient.Builder.addApi. */
    public static final Api GEO_DATA_API = new Api("Places.GEO_DATA_API");

    /** Place predictions. */
    public static final GeoDataApi GeoDataApi = new GeoDataApi();

    private Places() {
    }
}
