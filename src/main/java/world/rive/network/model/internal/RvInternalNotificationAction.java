/*
 * Variant of RvInternalNotificationPost that keeps all of its grouping and id logic and only
 * reports the notification-action type tag instead of the notification-post one.
 */
package world.rive.network.model.internal;

import world.rive.utils.UIConstants;

public class RvInternalNotificationAction extends RvInternalNotificationPost {
    private static final String TAG = RvInternalNotificationAction.class.getSimpleName();

    public RvInternalNotificationAction(String actionType) {
        super(actionType);
    }

    @Override
    public int getType() {
        return UIConstants.DATA_TYPE_NOTIFICATION_ACTION;
    }
}
