/*
 * Stand-in for Twitter Kit's TwitterAuthClient (com.twitter.sdk.android.core.identity). Signing in
 * is a sign-in service here: authorize answers at once with a session for the device's local
 * account, made on its first sign-in and kept by the session manager.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * Signs the user in to Twitter.
 */
public class TwitterAuthClient {

    /**
     * Signs in the device's local account and hands its session to the callback.
     */
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        SessionManager sessionManager = Twitter.getSessionManager();
        TwitterSession session = sessionManager.getActiveSession();
        if (session == null) {
            long userId = new SecureRandom().nextLong() & Long.MAX_VALUE;
            session = new TwitterSession(new TwitterAuthToken(userId + "-" + UUID.randomUUID().toString().replace("-", ""),
                    UUID.randomUUID().toString().replace("-", "")), userId);
            sessionManager.setActiveSession(session);
        }
        callback.success(new Result<>(session));
    }

    /**
     * Signing in opens no screen here, so there is no result to take.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
