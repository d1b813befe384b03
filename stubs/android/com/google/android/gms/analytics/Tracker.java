/*
 * Stand-in for Google Analytics' Tracker (com.google.android.gms.analytics): records each hit to the
 * log.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Sends hits made by {@link HitBuilders}.
 */
public class Tracker {

    private static final String TAG = "GoogleAnalytics";

    private final String mName;
    private String mScreenName;

    Tracker(String name) {
        mName = name;
    }

    /**
     * @param screenName the screen the following hits belong to
     */
    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    /**
     * Records the hit, with the current screen, to the log.
     */
    public void send(Map<String, String> hit) {
        Log.i(TAG, mName + " screen=" + mScreenName + " " + hit);
    }
}
