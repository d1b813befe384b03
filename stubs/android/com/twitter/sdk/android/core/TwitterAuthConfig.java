/*
 * Stand-in for Twitter Kit's TwitterAuthConfig (com.twitter.sdk.android.core): the app's consumer key
 * and secret.
 */
package com.twitter.sdk.android.core;

/**
 * The app's Twitter consumer key and secret.
 */
public class TwitterAuthConfig {

    /**
     * The stand-in's sign-in service is local and needs neither.
     */
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
