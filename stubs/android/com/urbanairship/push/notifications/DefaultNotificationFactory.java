/*
 * Stand-in for Urban Airship's DefaultNotificationFactory (com.urbanairship.push.notifications):
 * makes a push's notification, which opens back into the app's BaseIntentReceiver.
 */
package com.urbanairship.push.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushMessage;
import com.urbanairship.util.UAStringUtil;

/**
 * Makes the notification of a push: the app's name as title, the alert as text.
 */
public class DefaultNotificationFactory {

    private static int sNextId = 1000;

    private final Context mContext;

    public DefaultNotificationFactory(Context context) {
        mContext = context;
    }

    /**
     * @return the push's notification, or null for a push with no alert, which shows none
     */
    public Notification createNotification(@NonNull PushMessage message, int notificationId) {
        if (UAStringUtil.isEmpty(message.getAlert())) {
            return null;
        }
        return createNotificationBuilder(message, notificationId,
                new NotificationCompat.BigTextStyle().bigText(message.getAlert())).build();
    }

    /**
     * @return a new id for each notification
     */
    public int getNextId(PushMessage message) {
        return sNextId++;
    }

    /**
     * @return a builder of the push's notification, with the style; opening it sends
     * {@link PushManager#ACTION_NOTIFICATION_OPENED} to the app's receiver
     */
    protected NotificationCompat.Builder createNotificationBuilder(PushMessage message, int notificationId,
                                                                   NotificationCompat.Style defaultStyle) {
        ApplicationInfo applicationInfo = mContext.getApplicationInfo();
        Intent opened = PushManager.newEventIntent(mContext, PushManager.ACTION_NOTIFICATION_OPENED)
                .putExtra(PushManager.EXTRA_PUSH_MESSAGE, message)
                .putExtra(PushManager.EXTRA_NOTIFICATION_ID, notificationId);
        return new NotificationCompat.Builder(mContext)
                .setContentTitle(applicationInfo.loadLabel(mContext.getPackageManager()))
                .setContentText(message.getAlert())
                .setSmallIcon(applicationInfo.icon != 0 ? applicationInfo.icon : android.R.drawable.stat_notify_chat)
                .setAutoCancel(true)
                .setStyle(defaultStyle)
                .setContentIntent(PendingIntent.getBroadcast(mContext, notificationId, opened, PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
