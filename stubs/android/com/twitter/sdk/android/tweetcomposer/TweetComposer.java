/*
 * Stand-in for Twitter Kit's TweetComposer (com.twitter.sdk.android.tweetcomposer): the Fabric kit
 * whose Builder makes a plain share intent with the tweet's text and link.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;

import java.net.URL;

import io.fabric.sdk.android.Kit;

/**
 * The tweet composer kit.
 */
public class TweetComposer extends Kit {

    /**
     * Builds the intent that lets the user share a tweet.
     */
    public static class Builder {
        private URL mUrl;
        private String mText;

        public Builder(Context context) {
        }

        public Builder url(URL url) {
            mUrl = url;
            return this;
        }

        public Builder text(String text) {
            mText = text;
            return this;
        }

        /**
         * @return an ACTION_SEND intent of plain text: the text, then the link
         */
        public Intent createIntent() {
            String text = mText == null ? "" : mText;
            if (mUrl != null) {
                text = text.isEmpty() ? mUrl.toString() : text + " " + mUrl;
            }
            return new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, text);
        }
    }
}
