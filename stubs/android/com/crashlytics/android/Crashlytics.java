/*
 * Stand-in for Crashlytics (com.crashlytics.android.Crashlytics): logs what it is given to the
 * device's log.
 */
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

/**
 * The crash reporting kit.
 */
public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    /**
     * Writes the message to the log.
     */
    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    /**
     * Writes a caught exception, which may be null, to the log.
     */
    public static void logException(Throwable throwable) {
        if (throwable != null) {
            Log.w(TAG, "non-fatal exception", throwable);
        }
    }

    /**
     * Writes the user the following logs belong to, to the log.
     */
    public static void setUserIdentifier(String identifier) {
        Log.i(TAG, "user " + identifier);
    }

    /**
     * Builds a {@link Crashlytics} kit.
     */
    public static class Builder {

        /**
         * @param core crash reporting settings, which change nothing in the stand-in
         */
        public Builder core(CrashlyticsCore core) {
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics();
        }
    }
}
