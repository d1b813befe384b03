/*
 * Stand-in for Google Maps' UiSettings (com.google.android.gms.maps). The stand-in map has no
 * buttons, toolbar, rotation or tilt; of the gestures it knows dragging to pan.
 */
package com.google.android.gms.maps;

/**
 * Which controls and gestures the map offers.
 */
public class UiSettings {

    private boolean mGesturesEnabled = true;

    /** The stand-in map does not rotate. */
    public void setRotateGesturesEnabled(boolean enabled) {
    }

    /** The stand-in map does not tilt. */
    public void setTiltGesturesEnabled(boolean enabled) {
    }

    /** The stand-in map shows no my-location button. */
    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    /** The stand-in map shows no toolbar. */
    public void setMapToolbarEnabled(boolean enabled) {
    }

    /**
     * @param enabled whether the user may move the map by dragging it
     */
    public void setAllGesturesEnabled(boolean enabled) {
        mGesturesEnabled = enabled;
    }

    boolean areGesturesEnabled() {
        return mGesturesEnabled;
    }
}
