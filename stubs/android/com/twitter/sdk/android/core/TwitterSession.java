/*
 * Stand-in for Twitter Kit's TwitterSession (com.twitter.sdk.android.core).
 */
package com.twitter.sdk.android.core;

/**
 * A signed-in account: its user id and token.
 */
public class TwitterSession {

    private final TwitterAuthToken mAuthToken;
    private final long mUserId;

    public TwitterSession(TwitterAuthToken authToken, long userId) {
        mAuthToken = authToken;
        mUserId = userId;
    }

    public TwitterAuthToken getAuthToken() {
        return mAuthToken;
    }

    public long getUserId() {
        return mUserId;
    }

    @Override
    public String toString() {
        return "TwitterSession{userId=" + mUserId + "}";
    }
}
