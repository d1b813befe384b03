package world.rive.notifications;

import android.content.Context;
import android.content.Intent;

import com.urbanairship.push.BaseIntentReceiver;
import com.urbanairship.push.PushMessage;

import world.rive.network.utils.SessionUtil;
import world.rive.tracking.RvTrackingManagerSingleton;
import world.rive.ui.NotificationActivity;
import world.rive.utils.Logger;

/**
 * Receives Urban Airship channel and push callbacks and turns the relevant ones into app-wide
 * broadcasts or activity launches.
 */
public class UrbanAirShipIntentReceiver extends BaseIntentReceiver {
    private static final String TAG = UrbanAirShipIntentReceiver.class.getSimpleName();

    @Override
    protected void onChannelRegistrationSucceeded(Context context, String channelId) {
        Logger.i(TAG, "onChannelRegistrationSucceeded: ");

        // Tells whichever receiver listens for this action that a channel now exists, so it can
        // register the push tokens; the channel id itself is not passed along.
        Intent intent = new Intent("notifications_tokens_add");
        context.sendBroadcast(intent);
    }

    @Override
    protected void onChannelRegistrationFailed(Context context) {
        Logger.i(TAG, "onChannelRegistrationFailed: ");
    }

    @Override
    protected void onPushReceived(Context context, PushMessage message, int notificationId) {
        Logger.v(TAG, "onPushReceived() called with: context = [" + context + "], pushMessage = [" + message + "], i = [" + notificationId + "]");
        // The push message travels as an extra under "notification_message", so receivers must
        // read it with that key.
        Intent intent = new Intent("notifications_push_received");
        intent.putExtra("notification_message", message);
        context.sendBroadcast(intent);
    }

    @Override
    protected void onBackgroundPushReceived(Context context, PushMessage pushMessage) {
        Logger.v(TAG, "onBackgroundPushReceived");
    }

    @Override
    protected boolean onNotificationOpened(Context context, PushMessage pushMessage, int notificationId) {
        // Notification state is reset before tracking and navigation, so it happens even if the
        // activity launch later fails.
        SessionUtil.resetNotifications(context);
        Logger.i(TAG, "onNotificationOpened: " + notificationId);
        RvTrackingManagerSingleton.getInstance(context)
                .track("NotifPush", "notif_clicked", "Urban Airship notification opened");
        // NEW_TASK is required because this starts an activity from a receiver context that has no
        // activity task of its own.
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
        // Return true if this receiver handled the notification and you do not want to launch
        // the launcher activity. You do this if you want to launch multiple activities, or
        // if you want to be sure the notification was successful before you launch something.
        return true;
    }

    @Override
    protected boolean onNotificationActionOpened(Context context, PushMessage pushMessage, int notificationId, String buttonId, boolean isForeground) {
        Logger.i(TAG, "onNotificationActionOpened: ");
        // Return true if this receiver handled the notification action, otherwise UA will
        // try to handle the action.

        return false;
    }
}
