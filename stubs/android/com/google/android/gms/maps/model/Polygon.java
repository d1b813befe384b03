/*
 * Stand-in for Google Maps' Polygon (com.google.android.gms.maps.model).
 */
package com.google.android.gms.maps.model;

import android.view.View;

import java.util.List;

/**
 * A polygon on the map, made by GoogleMap.addPolygon.
 */
public final class Polygon {

    private final PolygonOptions mOptions;
    private final List<Polygon> mMapPolygons;
    private final View mMapView;

    /**
     * @param options     the polygon's corners and outline
     * @param mapPolygons the map's polygons, which already hold this one
     * @param mapView     the view that draws them
     */
    public Polygon(PolygonOptions options, List<Polygon> mapPolygons, View mapView) {
        mOptions = options;
        mMapPolygons = mapPolygons;
        mMapView = mapView;
    }

    public List<LatLng> getPoints() {
        return mOptions.getPoints();
    }

    public int getStrokeColor() {
        return mOptions.getStrokeColor();
    }

    public float getStrokeWidth() {
        return mOptions.getStrokeWidth();
    }

    /**
     * Takes the polygon off the map.
     */
    public void remove() {
        mMapPolygons.remove(this);
        mMapView.invalidate();
    }
}
