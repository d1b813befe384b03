/*
 * Stand-in for Google Play services' PendingResult (com.google.android.gms.common.api). The
 * stand-in's calls all answer at once, so the result is known when the PendingResult is made.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/**
 * The result of a Google Play services call.
 */
public class PendingResult<R> {

    private final R mResult;

    /**
     * @param result the call's result
     */
    public PendingResult(R result) {
        mResult = result;
    }

    /**
     * Returns the result; it is already there, so this never waits.
     */
    public R await(long time, TimeUnit unit) {
        return mResult;
    }

    /**
     * Hands the result to the callback on the main thread, after the caller's current work.
     */
    public void setResultCallback(final ResultCallback<R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(mResult);
            }
        });
    }
}
