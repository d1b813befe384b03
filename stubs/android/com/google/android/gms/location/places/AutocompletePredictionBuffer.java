/*
 * Stand-in for Google Play services' AutocompletePredictionBuffer
 * (com.google.android.gms.location.places).
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;

import java.util.Iterator;
import java.util.List;

/**
 * The predictions of an autocomplete query and its status.
 */
public class AutocompletePredictionBuffer implements Iterable<AutocompletePrediction> {

    private final Status mStatus;
    private final List<AutocompletePrediction> mPredictions;

    AutocompletePredictionBuffer(Status status, List<AutocompletePrediction> predictions) {
        mStatus = status;
        mPredictions = predictions;
    }

    public Status getStatus() {
        return mStatus;
    }

    @Override
    public Iterator<AutocompletePrediction> iterator() {
        return mPredictions.iterator();
    }

    /**
     * Drops the predictions.
     */
    public void release() {
        mPredictions.clear();
    }
}
