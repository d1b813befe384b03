/*
 * Stand-in for Urban Airship's PushManager (com.urbanairship.push): makes and keeps the push
 * channel id, keeps the user-notifications flag and the notification factory, and hands each push
 * delivered to it (deliverPush, the device's entry point) to the factory and to the app's
 * BaseIntentReceiver.
 */
package com.urbanairship.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.urbanairship.push.notifications.DefaultNotificationFactory;

import java.util.UUID;

/**
 * Push notifications of the app.
 */
public class PushManager {

    /** Broadcast when the channel exists; extra {@link #EXTRA_CHANNEL_ID}. */
    public static final String ACTION_CHANNEL_UPDATED = "com.urbanairship.push.CHANNEL_UPDATED";
    /** Broadcast when a push arrived; extras {@link #EXTRA_PUSH_MESSAGE} and, when shown, {@link #EXTRA_NOTIFICATION_ID}. */
    public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.RECEIVED";
    /** Broadcast when the user opened a push's notification; same extras. */
    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.OPENED";
    public static final String EXTRA_CHANNEL_ID = "com.urbanairship.push.EXTRA_CHANNEL_ID";
    public static final String EXTRA_PUSH_MESSAGE = "com.urbanairship.push.EXTRA_PUSH_MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "com.urbanairship.push.NOTIFICATION_ID";

    private static final String PREFS = "com.urbanairship.push";
    private static final String KEY_CHANNEL_ID = "channel_id";

    private final Context mContext;
    private final String mChannelId;
    private boolean mUserNotificationsEnabled;
    private DefaultNotificationFactory mNotificationFactory;

    /**
     * Takes the kept channel id, or makes one, and announces it with {@link #ACTION_CHANNEL_UPDATED}
     * once the caller's current work is done.
     */
    public PushManager(Context context) {
        mContext = context;
        mNotificationFactory = new DefaultNotificationFactory(context);
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String channelId = prefs.getString(KEY_CHANNEL_ID, null);
        if (channelId == null) {
            channelId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_CHANNEL_ID, channelId).apply();
        }
        mChannelId = channelId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mContext.sendBroadcast(newEventIntent(mContext, ACTION_CHANNEL_UPDATED).putExtra(EXTRA_CHANNEL_ID, mChannelId));
            }
        });
    }

    /**
     * @param enabled whether pushes show notifications
     */
    public void setUserNotificationsEnabled(boolean enabled) {
        mUserNotificationsEnabled = enabled;
    }

    /**
     * @param factory makes the notification of each push
     */
    public void setNotificationFactory(DefaultNotificationFactory factory) {
        mNotificationFactory = factory;
    }

    public String getChannelId() {
        return mChannelId;
    }

    /**
     * Delivers a push as the device would: when user notifications are on, the factory makes its
     * notification, which is shown under the factory's id; then the app's receiver gets
     * {@link #ACTION_PUSH_RECEIVED}.
     */
    public void deliverPush(PushMessage message) {
        Intent received = newEventIntent(mContext, ACTION_PUSH_RECEIVED).putExtra(EXTRA_PUSH_MESSAGE, message);
        if (mUserNotificationsEnabled) {
            int notificationId = mNotificationFactory.getNextId(message);
            Notification notification = mNotificationFactory.createNotification(message, notificationId);
            if (notification != null) {
                NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(notificationId, notification);
                received.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
            }
        }
        mContext.sendBroadcast(received);
    }

    /**
     * @return an intent of the action for the app's receivers of Urban Airship events
     */
    public static Intent newEventIntent(Context context, String action) {
        return new Intent(action).setPackage(context.getPackageName()).addCategory(context.getPackageName());
    }
}
