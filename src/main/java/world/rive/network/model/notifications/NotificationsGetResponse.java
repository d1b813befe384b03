/*
 * Holds the parsed notification-list reply, in which notification_get groups the notifications,
 * the profiles that come with them and a cursor string. The nested data object has setters for its
 * two lists, but cursor has a getter and no setter, so only code that writes the field directly
 * can fill it.
 */
package world.rive.network.model.notifications;

import java.util.List;

import world.rive.network.model.RvResponse;
import world.rive.network.model.base.Profile;
import world.rive.network.model.base.RvNotification;

@SuppressWarnings("ALL")
public class NotificationsGetResponse extends RvResponse {

    NotificationsGetData notification_get;

    public NotificationsGetData getNotification_get() {
        return notification_get;
    }

    @Override
    public String toString() {
        return "NotificationsGetResponse{" +
                "notification_get=" + notification_get +
                '}';
    }

    public static class NotificationsGetData {

        List<RvNotification> notifications;
        List<Profile> profiles;
        String cursor;

        public List<RvNotification> getNotifications() {
            return notifications;
        }

        public void setNotifications(List<RvNotification> notifications) {
            this.notifications = notifications;
        }

        public List<Profile> getProfiles() {
            return profiles;
        }

        public void setProfiles(List<Profile> profiles) {
            this.profiles = profiles;
        }

        public String getCursor() {
            return cursor;
        }

        /**
         * The lists and any null fields are appended through string concatenation, so a missing
         * list prints as "null", and the cursor appears in single quotes.
         */
        @Override
        public String toString() {
            return "NotificationsGetData{" +
                    "notifications=" + notifications +
                    ", profiles=" + profiles +
                    ", cursor='" + cursor + '\'' +
                    '}';
        }
    }
}
