/*
 * Stand-in for Twitter Kit's TwitterCore (com.twitter.sdk.android.core): the core Fabric kit.
 */
package com.twitter.sdk.android.core;

import io.fabric.sdk.android.Kit;

/**
 * The Twitter core kit.
 */
public class TwitterCore extends Kit {

    public TwitterCore(TwitterAuthConfig authConfig) {
    }
}
