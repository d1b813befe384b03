/*
 * Stand-in for Google Play services' GcmListenerService (com.google.android.gms.gcm): the service
 * that GcmReceiver starts with each message the device delivers.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Base of the app's service that receives push messages.
 */
public abstract class GcmListenerService extends Service {

    /**
     * Called with each message.
     *
     * @param from the sender id
     * @param data the message's data
     */
    public void onMessageReceived(String from, Bundle data) {
    }

    /**
     * Hands the message of a {@link GcmReceiver#ACTION_RECEIVE} intent to
     * {@link #onMessageReceived(String, Bundle)}.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && GcmReceiver.ACTION_RECEIVE.equals(intent.getAction())) {
            Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
            String from = data.getString(GcmReceiver.EXTRA_FROM);
            data.remove(GcmReceiver.EXTRA_FROM);
            onMessageReceived(from, data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
