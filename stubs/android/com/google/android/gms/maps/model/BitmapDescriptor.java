/*
 * Stand-in for Google Maps' BitmapDescriptor (com.google.android.gms.maps.model).
 */
package com.google.android.gms.maps.model;

/**
 * A marker's image: a drawable resource of the app.
 */
public final class BitmapDescriptor {

    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    /**
     * @return the drawable resource the map draws for the marker
     */
    public int getResourceId() {
        return mResourceId;
    }
}
