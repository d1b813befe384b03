/*
 * Stand-in for Google Maps' VisibleRegion (com.google.android.gms.maps.model).
 */
package com.google.android.gms.maps.model;

/**
 * The corners of what the map shows: far is the top edge, near the bottom one.
 */
public final class VisibleRegion {

    public final LatLng nearLeft;
    public final LatLng nearRight;
    public final LatLng farLeft;
    public final LatLng farRight;
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLng nearLeft, LatLng nearRight, LatLng farLeft, LatLng farRight, LatLngBounds latLngBounds) {
        this.nearLeft = nearLeft;
        this.nearRight = nearRight;
        this.farLeft = farLeft;
        this.farRight = farRight;
        this.latLngBounds = latLngBounds;
    }

    @Override
    public String toString() {
        return "VisibleRegion{farLeft=" + farLeft + ", nearRight=" + nearRight + "}";
    }
}
