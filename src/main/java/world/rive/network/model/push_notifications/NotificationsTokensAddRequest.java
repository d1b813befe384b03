/*
 * Request model that carries one NotificationToken in its notification_token field; the
 * constructor and setter store the given reference without checks, so a null token is kept as
 * null.
 */
package world.rive.network.model.push_notifications;

import world.rive.network.model.base.BaseRequestResponseAbstract;

public class NotificationsTokensAddRequest extends BaseRequestResponseAbstract {

    private NotificationToken notification_token;

    public NotificationsTokensAddRequest(NotificationToken notification_token) {
        this.notification_token = notification_token;
    }

    public NotificationToken getNotification_token() {
        return notification_token;
    }

    public void setNotification_token(NotificationToken notification_token) {
        this.notification_token = notification_token;
    }
}
