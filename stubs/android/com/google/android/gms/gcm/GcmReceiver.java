/*
 * Stand-in for Google Play services' GcmReceiver (com.google.android.gms.gcm): passes each push
 * message to the app's GcmListenerService. deliver() is how the device hands it a message.
 */
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.util.List;

/**
 * Receives push messages and starts the app's listener service with them.
 */
public class GcmReceiver extends BroadcastReceiver {

    /** Action of a push message, for the receiver and the listener service. */
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    /** Extra holding the sender id. */
    public static final String EXTRA_FROM = "from";

    /**
     * Delivers a push message as the device would: it starts the service of the app's package that
     * handles {@link #ACTION_RECEIVE}.
     *
     * @param from the sender id
     * @param data the message's data
     */
    public static void deliver(Context context, String from, Bundle data) {
        Intent intent = new Intent(ACTION_RECEIVE).putExtras(data).putExtra(EXTRA_FROM, from);
        new GcmReceiver().onReceive(context, intent);
    }

    /**
     * Starts the app's {@link GcmListenerService} with the message.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent message = new Intent(intent).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(message, 0);
        if (!services.isEmpty()) {
            message.setClassName(context, services.get(0).serviceInfo.name);
            context.startService(message);
        }
    }
}
