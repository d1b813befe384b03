/*
 * Stand-in for Google Play services' InstanceID (com.google.android.gms.iid): makes a token once per
 * sender and scope, and keeps it in the app's preferences.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

/**
 * The app instance's identity for push messaging.
 */
public class InstanceID {

    private static final String PREFS = "com.google.android.gms.iid";
    private final SharedPreferences mPrefs;

    private InstanceID(Context context) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    /**
     * @param authorizedEntity the sender (project) id
     * @param scope            what the token is for, e.g. "GCM"
     * @param extras           unused by the stand-in
     * @return the token kept for this sender and scope, made on the first call
     * @throws IOException never in the stand-in
     */
    public synchronized String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        String key = authorizedEntity + "|" + scope;
        String token = mPrefs.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            mPrefs.edit().putString(key, token).apply();
        }
        return token;
    }
}
