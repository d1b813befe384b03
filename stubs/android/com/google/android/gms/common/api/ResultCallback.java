/*
 * Stand-in for Google Play services' ResultCallback (com.google.android.gms.common.api).
 */
package com.google.android.gms.common.api;

/**
 * Receives the result of a {@link PendingResult} on the main thread.
 */
public interface ResultCallback<R> {

    /**
     * @param result the result the call produced
     */
    void onResult(R result);
}
