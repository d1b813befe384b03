/*
 * Stand-in for Google Maps' CameraPosition (com.google.android.gms.maps.model).
 */
package com.google.android.gms.maps.model;

/**
 * Where the map looks: the position at its centre and the zoom level (the world is 256 × 2^zoom
 * pixels wide).
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }
}
