/*
 * Stand-in for Twitter Kit's SessionManager (com.twitter.sdk.android.core): keeps the signed-in
 * session in the app's preferences, so that it outlives the process.
 */
package com.twitter.sdk.android.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the active Twitter session.
 */
public class SessionManager {

    private static final String PREFS = "com.twitter.sdk.android.session";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_SECRET = "secret";

    private final SharedPreferences mPrefs;

    public SessionManager(Context context) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * @return the signed-in session, or null when no one has signed in
     */
    public TwitterSession getActiveSession() {
        if (!mPrefs.contains(KEY_USER_ID)) {
            return null;
        }
        return new TwitterSession(new TwitterAuthToken(mPrefs.getString(KEY_TOKEN, null), mPrefs.getString(KEY_SECRET, null)),
                mPrefs.getLong(KEY_USER_ID, 0));
    }

    public void setActiveSession(TwitterSession session) {
        mPrefs.edit()
                .putLong(KEY_USER_ID, session.getUserId())
                .putString(KEY_TOKEN, session.getAuthToken().token)
                .putString(KEY_SECRET, session.getAuthToken().secret)
                .apply();
    }
}
