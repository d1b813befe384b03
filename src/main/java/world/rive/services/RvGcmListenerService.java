/*
 * Receives GCM pushes and, for those carrying an mp_message key, posts a notification that opens
 * MainActivity. Pushes are dropped when the session stores no member id. The notif_type value sets
 * both the notification id and the PendingIntent request code, so a new push of a given type
 * replaces the shown notification of that type.
 */
package world.rive.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;

import world.rive.R;
import world.rive.network.utils.SessionUtil;
import world.rive.ui.MainActivity;
import world.rive.utils.Logger;
import world.rive.utils.UIConstants;

public class RvGcmListenerService extends GcmListenerService {
    private static final String TAG = RvGcmListenerService.class.getSimpleName();

    @Override
    public void onMessageReceived(final String from, final Bundle data) {
        Logger.v(TAG, "onMessageReceived() called with: from = [" + from + "], data = [" + data + "]");
        // Check if it's a message for mixpanel
        if (data.containsKey("mp_message")) {
            Logger.d(TAG, "onMessageReceived: mixpanel message");
            handleMixpanelNotification(data);
        }
    }

    private void handleMixpanelNotification(final Bundle data) {
        final String memberId = SessionUtil.getMemberId(this);
        // A null member id and an empty one both count as logged out.
        if (memberId == null || memberId.isEmpty()) {
            Logger.i(TAG, "handleMixpanelNotification: user is not logged in, ignoring notification");
            return;
        }
        final Intent notificationIntent = new Intent(this, MainActivity.class);
        // CLEAR_TOP closes any activities above an existing MainActivity in the task when the
        // notification is opened.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String notificationType = data.getString("notif_type");
        if (notificationType == null) {
            // A push without notif_type falls under the type unknown and shares one id with all
            // other pushes that lack it.
            notificationType = "unknown";
        }
        notificationIntent.setAction("action_mixpanel_notification");
        notificationIntent.putExtra("mixpanel_notification_type", notificationType);
        // A missing deeplink becomes an empty string rather than null.
        notificationIntent.putExtra("deep_link_key", data.getString("deeplink", ""));
        // One PendingIntent per notification id (the type), carrying this push's deep link. ONE_SHOT
        // lets it fire only once.
        final PendingIntent intent = PendingIntent.getActivity(this, notificationType.hashCode() + UIConstants.MX_NOTIFICATION_BASE_ID, notificationIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        // setAutoCancel removes the notification when the user taps it.
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_logo)
                .setContentText(data.getString("mp_message"))
                .setAutoCancel(true)
                .setContentIntent(intent);
        final NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Use the notification type hash for the id
        notificationManager.notify("mixpanel", notificationType.hashCode() + UIConstants.MX_NOTIFICATION_BASE_ID, notificationBuilder.build());
    }
}
