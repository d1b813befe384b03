/*
 * Stand-in for Google Maps' Marker (com.google.android.gms.maps.model).
 */
package com.google.android.gms.maps.model;

import android.view.View;

import java.util.List;

/**
 * A marker on the map, made by GoogleMap.addMarker.
 */
public final class Marker {

    private final MarkerOptions mOptions;
    private final List<Marker> mMapMarkers;
    private final View mMapView;

    /**
     * @param options    what the marker looks like and where it stands
     * @param mapMarkers the map's markers, which already hold this one
     * @param mapView    the view that draws them
     */
    public Marker(MarkerOptions options, List<Marker> mapMarkers, View mapView) {
        mOptions = options;
        mMapMarkers = mapMarkers;
        mMapView = mapView;
    }

    public LatLng getPosition() {
        return mOptions.getPosition();
    }

    public String getSnippet() {
        return mOptions.getSnippet();
    }

    public BitmapDescriptor getIcon() {
        return mOptions.getIcon();
    }

    public float getAlpha() {
        return mOptions.getAlpha();
    }

    /**
     * Takes the marker off the map.
     */
    public void remove() {
        mMapMarkers.remove(this);
        mMapView.invalidate();
    }
}
