/*
 * Stand-in for Google Maps' PolygonOptions (com.google.android.gms.maps.model).
 */
package com.google.android.gms.maps.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The corners and outline of a polygon added with GoogleMap.addPolygon.
 */
public final class PolygonOptions {

    private final List<LatLng> mPoints = new ArrayList<>();
    private int mStrokeColor = Color.BLACK;
    private float mStrokeWidth = 10;

    public PolygonOptions add(LatLng... points) {
        mPoints.addAll(Arrays.asList(points));
        return this;
    }

    public PolygonOptions strokeColor(int color) {
        mStrokeColor = color;
        return this;
    }

    /**
     * @param width in pixels
     */
    public PolygonOptions strokeWidth(float width) {
        mStrokeWidth = width;
        return this;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }
}
