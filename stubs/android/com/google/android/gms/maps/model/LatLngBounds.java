/*
 * Stand-in for Google Maps' LatLngBounds (com.google.android.gms.maps.model).
 */
package com.google.android.gms.maps.model;

/**
 * A latitude and longitude rectangle.
 */
public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }
}
