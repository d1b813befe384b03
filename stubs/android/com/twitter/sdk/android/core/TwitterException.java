/*
 * Stand-in for Twitter Kit's TwitterException (com.twitter.sdk.android.core).
 */
package com.twitter.sdk.android.core;

/**
 * Why a Twitter call failed.
 */
public class TwitterException extends RuntimeException {

    public TwitterException(String message) {
        super(message);
    }
}
