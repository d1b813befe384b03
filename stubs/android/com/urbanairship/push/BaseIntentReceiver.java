/*
 * Stand-in for Urban Airship's BaseIntentReceiver (com.urbanairship.push): the app's receiver of
 * the channel and push broadcasts that PushManager sends.
 */
package com.urbanairship.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the app's receiver of Urban Airship events. Declare the subclass in the manifest for the
 * actions {@link PushManager#ACTION_CHANNEL_UPDATED}, {@link PushManager#ACTION_PUSH_RECEIVED} and
 * {@link PushManager#ACTION_NOTIFICATION_OPENED}.
 */
public abstract class BaseIntentReceiver extends BroadcastReceiver {

    /**
     * Hands the event to the method for its action.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        PushMessage message = intent.getParcelableExtra(PushManager.EXTRA_PUSH_MESSAGE);
        int notificationId = intent.getIntExtra(PushManager.EXTRA_NOTIFICATION_ID, -1);
        if (PushManager.ACTION_CHANNEL_UPDATED.equals(action)) {
            onChannelRegistrationSucceeded(context, intent.getStringExtra(PushManager.EXTRA_CHANNEL_ID));
        } else if (PushManager.ACTION_PUSH_RECEIVED.equals(action)) {
            if (notificationId == -1) {
                onBackgroundPushReceived(context, message);
            } else {
                onPushReceived(context, message, notificationId);
            }
        } else if (PushManager.ACTION_NOTIFICATION_OPENED.equals(action)) {
            onNotificationOpened(context, message, notificationId);
        }
    }

    /** The push channel exists, with this id. */
    protected abstract void onChannelRegistrationSucceeded(Context context, String channelId);

    /** The push channel could not be made; the stand-in always makes it. */
    protected abstract void onChannelRegistrationFailed(Context context);

    /** A push arrived and its notification is shown under the id. */
    protected abstract void onPushReceived(Context context, PushMessage message, int notificationId);

    /** A push arrived that shows no notification. */
    protected abstract void onBackgroundPushReceived(Context context, PushMessage message);

    /**
     * The user opened the notification.
     *
     * @return true when the receiver handled it
     */
    protected abstract boolean onNotificationOpened(Context context, PushMessage message, int notificationId);

    /**
     * The user tapped a button of the notification; the stand-in's notifications have none.
     *
     * @return true when the receiver handled it
     */
    protected abstract boolean onNotificationActionOpened(Context context, PushMessage message, int notificationId,
                                                          String buttonId, boolean isForeground);
}
