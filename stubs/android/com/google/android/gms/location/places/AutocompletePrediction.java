/*
 * Stand-in for Google Play services' AutocompletePrediction (com.google.android.gms.location.places).
 */
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

/**
 * A place that matches the typed text.
 */
public class AutocompletePrediction {

    private final String mPlaceId;
    private final String mFullText;

    AutocompletePrediction(String placeId, String fullText) {
        mPlaceId = placeId;
        mFullText = fullText;
    }

    public String getPlaceId() {
        return mPlaceId;
    }

    /**
     * @param matchStyle style for the matched part; the stand-in answers plain text
     * @return the place's full name and address
     */
    public CharSequence getFullText(CharacterStyle matchStyle) {
        return mFullText;
    }

    @Override
    public String toString() {
        return mFullText;
    }
}
