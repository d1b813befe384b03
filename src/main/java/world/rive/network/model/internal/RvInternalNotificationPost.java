/*
 * Groups the notifications of one action type about a single post. It keeps each notifier's
 * Profile by id and can hold the matching RVInternalPost. addNotification accepts only
 * notifications whose type matches the one fixed at construction; a null type accepts any. getId
 * joins the post id with the action type, so one post yields a distinct id for each action type.
 */
package world.rive.network.model.internal;

import android.support.v4.util.SimpleArrayMap;

import java.util.ArrayList;
import java.util.List;

import world.rive.network.model.RvInternalDataInterface;
import world.rive.network.model.base.Profile;
import world.rive.network.model.base.RvNotification;
import world.rive.utils.Logger;
import world.rive.utils.UIConstants;

public class RvInternalNotificationPost implements RvInternalDataInterface {
    private static final String TAG = RvInternalNotificationPost.class.getSimpleName();
    final String mActionType;

    //list of notifications attached to this post
    List<RvNotification> mNotificationList = new ArrayList<>();
    SimpleArrayMap<String, Profile> mProfileList = new SimpleArrayMap<>();

    //post matching notification
    RVInternalPost mRvInternalPost;

    public RvInternalNotificationPost(String actionType) {
        mActionType = actionType;
    }

    /**
     * On a type mismatch it only logs a warning and drops the notification. Profiles are keyed by
     * id, so a repeated notifier replaces its earlier entry while the notification list still
     * grows. profile must be non-null.
     */
    public void addNotification(RvNotification notification, Profile profile) {
        if (mActionType == null || mActionType.equals(notification.getAction_type())) {
            mNotificationList.add(notification);
            mProfileList.put(profile.getId(), profile);
        } else
            Logger.w(TAG, "addNotification: wrong mActionType current " + mActionType + " vs " + notification.getAction_type());
    }

    public List<RvNotification> getNotificationList() {
        return mNotificationList;
    }

    public Profile getProfile(String profileId) {
        return mProfileList.get(profileId);
    }

    public RVInternalPost getRvInternalPost() {
        return mRvInternalPost;
    }

    public void setRvInternalPost(RVInternalPost rvInternalPost) {
        mRvInternalPost = rvInternalPost;
    }

    public String getActionType() {
        return mActionType;
    }

    @Override
    public int getType() {
        return UIConstants.DATA_TYPE_NOTIFICATION_POST;
    }

    @Override
    public String getId() {
        String postId = null;
        if (mRvInternalPost != null && mRvInternalPost.getPost() != null) {
            postId = mRvInternalPost.getPost().getId();
        } else if(mNotificationList != null && mNotificationList.size() > 0){
            // Falls back to the post id carried by the first notification when no post object is
            // attached.
            postId = mNotificationList.get(0).getPost();
        }
        // Example: post id 42 with action type comment gives "42comment". A null or empty type or
        // post id gives null.
        if (mActionType == null || mActionType.isEmpty() || postId == null || postId.isEmpty())
            return null;
        return postId + mActionType;
    }
}
