/*
 * Stand-in for Google Analytics' CampaignTrackingReceiver (com.google.android.gms.analytics):
 * records the install referrer it is given to the log.
 */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives the install referrer broadcast.
 */
public class CampaignTrackingReceiver extends BroadcastReceiver {

    private static final String TAG = "GoogleAnalytics";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "install campaign: " + intent.getStringExtra("referrer"));
    }
}
