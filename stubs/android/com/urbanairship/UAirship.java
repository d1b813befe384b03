/*
 * Stand-in for Urban Airship's UAirship (com.urbanairship): takeOff makes the shared instance with
 * its config and push manager and calls the ready callback at once.
 */
package com.urbanairship;

import android.app.Application;

import com.urbanairship.push.PushManager;

/**
 * Entry point of Urban Airship.
 */
public class UAirship {

    private static UAirship sShared;

    private final AirshipConfigOptions mAirshipConfigOptions = new AirshipConfigOptions();
    private final PushManager mPushManager;

    private UAirship(Application application) {
        mPushManager = new PushManager(application);
    }

    /**
     * Makes the shared instance and hands it to the callback before returning.
     */
    public static void takeOff(Application application, OnReadyCallback readyCallback) {
        sShared = new UAirship(application);
        if (readyCallback != null) {
            readyCallback.onAirshipReady(sShared);
        }
    }

    /**
     * @return the instance made by {@link #takeOff}
     */
    public static UAirship shared() {
        return sShared;
    }

    public PushManager getPushManager() {
        return mPushManager;
    }

    public AirshipConfigOptions getAirshipConfigOptions() {
        return mAirshipConfigOptions;
    }

    /**
     * Told when take-off is complete.
     */
    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }
}
