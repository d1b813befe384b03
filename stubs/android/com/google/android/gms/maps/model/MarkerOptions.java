/*
 * Stand-in for Google Maps' MarkerOptions (com.google.android.gms.maps.model).
 */
package com.google.android.gms.maps.model;

/**
 * What a marker added with GoogleMap.addMarker looks like and where it stands.
 */
public final class MarkerOptions {

    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    private float mAlpha = 1f;
    private String mSnippet;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    /**
     * @param icon the marker's image; without one the map draws a plain red dot
     */
    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions alpha(float alpha) {
        mAlpha = alpha;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        mSnippet = snippet;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public float getAlpha() {
        return mAlpha;
    }

    public String getSnippet() {
        return mSnippet;
    }
}
