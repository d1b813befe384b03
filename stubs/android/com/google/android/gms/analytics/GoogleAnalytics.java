/*
 * Stand-in for Google Analytics (com.google.android.gms.analytics.GoogleAnalytics): makes trackers
 * that record their hits to the log.
 */
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Entry point of analytics.
 */
public class GoogleAnalytics {

    private final Context mContext;

    private GoogleAnalytics(Context context) {
        mContext = context;
    }

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics(context);
    }

    /**
     * @param configResId the tracker's XML configuration; its name labels the tracker's log lines
     */
    public Tracker newTracker(int configResId) {
        return new Tracker(mContext.getResources().getResourceEntryName(configResId));
    }
}
