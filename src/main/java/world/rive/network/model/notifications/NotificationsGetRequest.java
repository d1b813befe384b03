/*
 * Builds the request body for fetching notifications. The constructor creates a nested
 * NotificationsGetParam from the start time, the profile format and the page size, and setCursor
 * forwards a cursor into that nested object. Only the constructor assigns notification_get in this
 * class, so setCursor always writes into the object created there.
 */
package world.rive.network.model.notifications;

import world.rive.network.model.base.BaseRequestResponseAbstract;
import world.rive.network.model.base.ZoneRequestParam;
import world.rive.network.utils.NetworkConstants;

public class NotificationsGetRequest extends BaseRequestResponseAbstract {

    NotificationsGetParam notification_get;

    /**
     * Building the nested parameter object here means setCursor can be called on any instance
     * without first checking for null.
     */
    public NotificationsGetRequest(long afterDt, @NetworkConstants.DataFormat String profile_format, int limit) {
        notification_get = new NotificationsGetParam(afterDt, profile_format, limit);
    }

    public void setCursor(String cursor) {
        notification_get.setCursor(cursor);
    }

    /**
     * Unset fields keep Java defaults: beforeDt is 0, and zone, cursor and notification_type are
     * null. Only notification_format starts with a value.
     */
    public static class NotificationsGetParam {

        long beforeDt;
        long afterDt;
        ZoneRequestParam zone;
        int limit;
        String cursor;
        String notification_type;

        /**
         * Defaults to "large". The constructor does not change it, so callers need
         * setNotification_format to request a different format.
         */
        @NetworkConstants.DataFormat
        String notification_format = "large";

        @NetworkConstants.DataFormat
        String profile_format;

        public NotificationsGetParam(long afterDt, @NetworkConstants.DataFormat String profile_format, int limit) {
            this.afterDt = afterDt;
            this.profile_format = profile_format;
            this.limit = limit;

        }

        public String getNotification_format() {
            return notification_format;
        }

        public void setNotification_format(String notification_format) {
            this.notification_format = notification_format;
        }

        public String getProfile_format() {
            return profile_format;
        }

        public void setProfile_format(String profile_format) {
            this.profile_format = profile_format;
        }

        public String getNotification_type() {
            return notification_type;
        }

        public void setNotification_type(String notification_type) {
            this.notification_type = notification_type;
        }

        public long getBeforeDt() {
            return beforeDt;
        }

        public void setBeforeDt(long beforeDt) {
            this.beforeDt = beforeDt;
        }

        public long getAfterDt() {
            return afterDt;
        }

        public void setAfterDt(long afterDt) {
            this.afterDt = afterDt;
        }

        public ZoneRequestParam getZone() {
            return zone;
        }

        public void setZone(ZoneRequestParam zone) {
            this.zone = zone;
        }

        public int getLimit() {
            return limit;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public String getCursor() {
            return cursor;
        }

        public void setCursor(String cursor) {
            this.cursor = cursor;
        }
    }
}
