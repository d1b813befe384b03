/*
 * List item for a new-follower notification. It holds the RvNotification and the follower's
 * Profile, both set by the constructor. Through RvInternalDataInterface it reports the
 * new-follower type tag and takes its id from the notification.
 */
package world.rive.network.model.internal;

import world.rive.network.model.RvInternalDataInterface;
import world.rive.network.model.base.Profile;
import world.rive.network.model.base.RvNotification;
import world.rive.utils.UIConstants;

public class RvInternalActionNewFollower implements RvInternalDataInterface {
    //notification info
    RvNotification mNotification;
    //follower of notification
    Profile mProfile;

    public RvInternalActionNewFollower(RvNotification notification, Profile profile) {
        mNotification = notification;
        mProfile = profile;
    }

    public RvNotification getNotification() {
        return mNotification;
    }

    public void setNotification(RvNotification notification) {
        mNotification = notification;
    }

    public Profile getProfile() {
        return mProfile;
    }

    public void setProfile(Profile profile) {
        mProfile = profile;
    }

    @Override
    public int getType() {
        return UIConstants.DATA_TYPE_NEW_FOLLOWER;
    }

    @Override
    public String getId() {
        // The profile plays no part in the id. The result is null when no notification is held.
        return mNotification != null ? mNotification.getId() : null;
    }
}
