/*
 * Stand-in for Google Play services' Status (com.google.android.gms.common.api): a status code, an
 * optional message and, when the user can fix the cause, the screen that fixes it.
 */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

/**
 * Outcome of a Google Play services call. Code 0 is success.
 */
public class Status {

    private final int mStatusCode;
    private final String mStatusMessage;
    private final Intent mResolution;

    /**
     * @param statusCode    0 on success, otherwise the reason
     * @param statusMessage a message for logs, or null
     * @param resolution    the activity that lets the user fix the cause, or null
     */
    public Status(int statusCode, String statusMessage, Intent resolution) {
        mStatusCode = statusCode;
        mStatusMessage = statusMessage;
        mResolution = resolution;
    }

    public boolean isSuccess() {
        return mStatusCode == 0;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getStatusMessage() {
        return mStatusMessage;
    }

    /**
     * Starts the activity that fixes the cause; its result comes back to the activity's
     * onActivityResult with the request code.
     *
     * @throws IntentSender.SendIntentException when there is nothing to start
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (mResolution == null) {
            throw new IntentSender.SendIntentException("no resolution for status " + mStatusCode);
        }
        activity.startActivityForResult(mResolution, requestCode);
    }
}
