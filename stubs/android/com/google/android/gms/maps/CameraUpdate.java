/*
 * Stand-in for Google Maps' CameraUpdate (com.google.android.gms.maps).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * A move of the map's camera, made by {@link CameraUpdateFactory}.
 */
public final class CameraUpdate {

    /** The new centre, or null to keep it. */
    private final LatLng mTarget;
    /** The new zoom, or NaN to keep it. */
    private final float mZoom;

    CameraUpdate(LatLng target, float zoom) {
        mTarget = target;
        mZoom = zoom;
    }

    CameraPosition applyTo(CameraPosition camera) {
        return new CameraPosition(mTarget != null ? mTarget : camera.target, Float.isNaN(mZoom) ? camera.zoom : mZoom);
    }
}
