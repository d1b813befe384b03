/*
 * Stand-in for Twitter Kit's Twitter (com.twitter.sdk.android.Twitter): the Fabric kit that gives
 * access to the signed-in session.
 */
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Kit;

/**
 * The Twitter kit.
 */
public class Twitter extends Kit {

    private static Twitter sInstance;

    public Twitter(TwitterAuthConfig authConfig) {
        sInstance = this;
    }

    /**
     * @return the keeper of the signed-in session; the kit must have been started by Fabric.with
     */
    public static SessionManager getSessionManager() {
        return new SessionManager(sInstance.getContext());
    }
}
