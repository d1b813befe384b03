/*
 * Stand-in for Twitter Kit's TwitterAuthToken (com.twitter.sdk.android.core).
 */
package com.twitter.sdk.android.core;

/**
 * The OAuth token and secret of a signed-in account.
 */
public class TwitterAuthToken {

    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
