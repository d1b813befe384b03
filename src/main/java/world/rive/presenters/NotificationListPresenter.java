/*
 * Loads pages of notifications, groups them into display entries, fetches the posts those entries
 * need, and publishes the finished entries to the view. Each page first merges its profiles into a
 * shared id map. Then fillPendingNotificationList builds entries in a pending list. Follower
 * entries need no post. Post-related notifications either attach to an entry already shown or join
 * the pending list, and their post id is queued for a fetch. When the posts arrive,
 * onPostRetrieved links each pending entry to its post, moves the entries into the shown list and
 * empties the pending list. A refresh asked for while entries are pending waits until that
 * retrieval ends, whether it succeeds or fails.
 */
package world.rive.presenters;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import world.rive.RVError;
import world.rive.interfaces.CardListViewInterface;
import world.rive.network.manager.NotificationsGetRequestManager;
import world.rive.network.model.RvInternalDataInterface;
import world.rive.network.model.base.Profile;
import world.rive.network.model.base.RvNotification;
import world.rive.network.model.internal.RVInternalPost;
import world.rive.network.model.internal.RvInternalActionNewFollower;
import world.rive.network.model.internal.RvInternalNotificationAction;
import world.rive.network.model.internal.RvInternalNotificationPost;
import world.rive.network.model.notifications.NotificationsGetResponse;
import world.rive.utils.Logger;
import world.rive.utils.UIConstants;
import world.rive.utils.UIUtil;

public class NotificationListPresenter extends CardListPresenterAbstract implements NotificationsGetRequestManager
        .NotificationsGetListener, PostListRetriever.PostListRetrieverListener, InternalContextClient
        .InternalContextClientListener {
    private static final String TAG = NotificationListPresenter.class.getSimpleName();

    private final NotificationsGetRequestManager mNotificationsGetRequestManager;
    /**
     * Entries already published to the view. Their keys are matched against postId + action type
     * so that later notifications for a shown entry are merged into it.
     */
    private final List<RvInternalDataInterface>     mInternalDataList;
    private final PostListRetriever                 mPostListRetriever;
    /**
     * Profile id to profile. The first profile stored for an id is kept, and the map is emptied
     * only by reset.
     */
    private final ArrayMap<String, Profile>         mProfileList;
    /**
     * Entries built from the latest page that are waiting for their posts. While this is not
     * empty, refresh only sets mIsRefreshPending.
     */
    private final List<RvInternalDataInterface>     mPendingRvNotificationList;
    private       boolean                           mIsRefreshPending = false;
    private       InternalContextClient             mInternalContextClient;

    /**
     * The client must be assigned before restart() runs, because the overriding restart calls
     * mInternalContextClient.restart() first and would otherwise hit a null field.
     */
    public NotificationListPresenter(Context context, NotificationListListener view) {
        super(context, view);
        mNotificationsGetRequestManager = new NotificationsGetRequestManager(context, this);
        mPostListRetriever = new PostListRetriever(context, this);
        mInternalDataList = new ArrayList<>();
        mProfileList = new ArrayMap<>();
        mPendingRvNotificationList = new ArrayList<>();
        resetCursor();
        mInternalContextClient = new InternalContextClient(context, this);
        restart();
    }

    @Override
    public void onInternalContextServiceConnected() {

    }

    @Override
    public void onInternalContextServiceDisconnected() {

    }

    public void onRequestFullPost(String postId) {
        // The request is dropped when the view is no longer available.
        NotificationListListener view = (NotificationListListener) mView.get();
        if (view != null) {
            view.onGoToFullPost(postId);
        }
    }

    @Override
    public void onNotificationsGetSuccess(NotificationsGetResponse response) {
        Logger.v(TAG, "onNotificationsGetSuccess() called with: response = [" + response + "]");
        NotificationsGetResponse.NotificationsGetData notificationGet = response.getNotification_get();
        List<RvNotification> notificationList = notificationGet.getNotifications();
        setCursor(notificationGet.getCursor());
        Logger.d(TAG, "onNotificationsGetSuccess: mCurrentCursor " + mCurrentCursor);
        if (notificationList != null && notificationList.size() != 0) {
            Logger.d(TAG, "onNotificationsGetSuccess: notification list count " + notificationList.size());
            // A non-empty pending list is only logged, and the new entries are appended to it.
            if (mPendingRvNotificationList.size() > 0) {
                Logger.e(TAG, "onNotificationsGetSuccess: pending notification list is not empty");
            }
            handleProfiles(notificationGet.getProfiles());
            List<String> pendingPostIds = new ArrayList<>();
            fillPendingNotificationList(notificationList, pendingPostIds);
            Logger.d(TAG, "onNotificationsGetSuccess: " + pendingPostIds.size() + " post id pending");
            Logger.v(TAG, "onNotificationsGetSuccess() pendingPostIds" + pendingPostIds);
            if (pendingPostIds.size() > 0) {
                mPostListRetriever.getPosts(pendingPostIds);
            } else if (mPendingRvNotificationList.size() > 0) {
                onPostRetrieved(new ArrayList<RvInternalDataInterface>());
            } else {
                publishDataList(new ArrayList<RvInternalDataInterface>());
            }
        } else {
            Logger.d(TAG, "onNotificationsGetSuccess: no notifications received");
            publishDataList(new ArrayList<RvInternalDataInterface>());
        }
    }

    private void fillPendingNotificationList(List<RvNotification> notificationList, List<String> pendingPostIds) {
        // The keys are taken once. The loop changes only the pending list, never
        // mInternalDataList, so the snapshot stays valid for every notification.
        ArrayList<String> allPostKeys = UIUtil.getKeys(TAG, mInternalDataList);
        for (int i = 0; i < notificationList.size(); i++) {
            RvNotification rvNotification = notificationList.get(i);
            String notificationType = rvNotification.getType();
            if (notificationType != null && !notificationType.isEmpty()) {
                // Types other than the four listed cases are skipped without a log.
                switch (notificationType) {
                    case "following_action":
                    case "action_my_post":
                    case "new_citation":
                        handleOtherAction(allPostKeys, pendingPostIds, rvNotification);
                        break;
                    case "new_follower":
                        Logger.v(TAG, "onNotificationsGetSuccess: new follower notification " + rvNotification);
                        // The follower profile comes from the map filled by handleProfiles just
                        // before, and it is null if the page carried no profile for that id.
                        mPendingRvNotificationList.add(new RvInternalActionNewFollower(rvNotification,
                                mProfileList.get(rvNotification.getFollower())));
                        break;
                }
            } else {
                Logger.w(TAG, "onNotificationsGetSuccess: notification invalid :" + rvNotification);
            }
        }
    }

    private void publishDataList(List<RvInternalDataInterface> dataList) {
        NotificationListListener view = (NotificationListListener) mView.get();
        if (view != null) {
            view.onNewDataFetchedList(dataList);
        }
    }

    private void handleProfiles(List<Profile> profiles) {
        // The profiles list must be non-null. A duplicate id keeps the stored profile and only
        // logs.
        for (int i = 0; i < profiles.size(); i++) {
            Profile profile = profiles.get(i);
            if (!mProfileList.containsKey(profile.getId())) {
                mProfileList.put(profile.getId(), profile);
            } else {
                Logger.d(TAG, "onNotificationsGetSuccess: Profile already fetched " + profile.getId());
            }
        }
    }

    /**
     * Groups a notification under one entry per post and action type. Entries are matched by the
     * id postId + action_type, for example post "p1" with action "like" matches id "p1like". An
     * entry already on screen gets the notification added in place without a new fetch.
     */
    private void handleOtherAction(List<String> allPostKeys, List<String> pendingPostIds, RvNotification
            rvNotification) {
        String postId = rvNotification.getPost();
        if (!allPostKeys.contains(postId + rvNotification.getAction_type())) {
            // A post id is queued only once, even when several notifications need it. For example,
            // "p1" with action "like" and "p1" with action "comment" give two entries but a single
            // fetch of "p1".
            if (!pendingPostIds.contains(postId)) {
                Logger.v(TAG, "onNotificationsGetSuccess: new post to fetch " + postId);
                pendingPostIds.add(postId);
            } else {
                Logger.v(TAG,
                        "onNotificationsGetSuccess: post fetch already required, only update " +
                                "notification post with " +
                                "notification " + rvNotification);
            }
            // update holder
            boolean isAdded = false;
            // This searches the pending entries built earlier on the same page for the same postId
            // + action type key, so repeated actions on one post grow a single entry.
            for (int i = 0; i < mPendingRvNotificationList.size(); i++) {
                //loop over the pending notification list
                RvInternalDataInterface rvInternalDataInterface = mPendingRvNotificationList.get(i);
                String id = rvInternalDataInterface.getId();
                if (id == null) {
                    Log.w(TAG, "handleOtherAction: invalid data interface " + rvInternalDataInterface);
                    continue;
                }

                if (id.equals(postId + rvNotification.getAction_type())) {
                    ((RvInternalNotificationPost) rvInternalDataInterface).addNotification(rvNotification,
                            mProfileList.get(rvNotification.getAction_author()));
                    isAdded = true;
                    break;
                }
            }

            // otherwise add notification action
            if (!isAdded) {
                RvInternalNotificationPost rvInternalNotificationPost;
                // Only "post_create" builds a plain RvInternalNotificationPost. Every other action
                // type builds an RvInternalNotificationAction, which is stored through the same
                // variable type.
                switch (rvNotification.getAction_type()) {
                    case "post_create":
                        rvInternalNotificationPost = new RvInternalNotificationPost(rvNotification.getAction_type());
                        break;
                    default:
                        rvInternalNotificationPost = new RvInternalNotificationAction(rvNotification.getAction_type
                                ());
                }
                rvInternalNotificationPost.addNotification(rvNotification, mProfileList.get(rvNotification
                        .getAction_author()));
                mPendingRvNotificationList.add(rvInternalNotificationPost);
            }
        } else {
            Logger.d(TAG, "onNotificationsGetSuccess: post already fetched previously " + postId);
            // The position found in allPostKeys is used as an index into mInternalDataList, which
            // relies on the keys being listed in the same order as that list.
            RvInternalNotificationPost rvInternalDataInterface = (RvInternalNotificationPost) mInternalDataList.get
                    (allPostKeys.indexOf(postId + rvNotification.getAction_type()));
            rvInternalDataInterface.addNotification(rvNotification, mProfileList.get(rvNotification
                    .getAction_author()));
        }
    }

    @Override
    public void onNotificationsGetFailure(RVError.SimpleError error) {
        Logger.w(TAG, "onNotificationsGetFailure: " + error);
        // The page was not fetched, so its cursor may be asked for again.
        mPreviousCursor = "";
        // The view, if still present, gets the request error.
        NotificationListListener view = (NotificationListListener) mView.get();
        if (view != null) {
            view.onFetchDataListFailed(error);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onPostRetrieved(List<RvInternalDataInterface> posts) {
        Logger.v(TAG, "onPostRetrieved: ");
        int pendingSize = mPendingRvNotificationList.size();
        List<RvInternalDataInterface> newDataList = new ArrayList<>();
        // With nothing pending, an empty list is published and any deferred refresh stays flagged.
        if (pendingSize == 0) {
            Logger.e(TAG, "onPostRetrieved: pending notification list empty");
            publishDataList(newDataList);
        } else {
            ArrayList<String> keys = UIUtil.getKeys(TAG, posts);
            for (int i = 0; i < pendingSize; i++) {
                RvInternalDataInterface internalData = mPendingRvNotificationList.get(i);
                RvInternalNotificationPost notificationPost;
                int index;
                switch (internalData.getType()) {
                    case UIConstants.DATA_TYPE_NOTIFICATION_POST:
                    case UIConstants.DATA_TYPE_NOTIFICATION_ACTION:
                        notificationPost =
                                (RvInternalNotificationPost) internalData;
                        index = keys.indexOf(notificationPost.getNotificationList()
                                .get(0).getPost());
                        if (index >= 0) {
                            RVInternalPost rvInternalPost = (RVInternalPost) posts.get(index);
                            Logger.v(TAG, "onPostRetrieved: add " + rvInternalPost + " to " +
                                    "" +
                                    "internal post list");
                            notificationPost.setRvInternalPost(rvInternalPost);
                            newDataList.add(internalData);
                        } else {
                            Logger.e(TAG, "onPostRetrieved: Unable to find post for " + notificationPost);
                        }
                        break;
                    case UIConstants.DATA_TYPE_NEW_FOLLOWER:
                        RvInternalActionNewFollower newFollower = (RvInternalActionNewFollower)
                                internalData;
                        newDataList.add(newFollower);
                        Logger.v(TAG, "onPostRetrieved: add " + newFollower + " to internal post " +
                                "list");
                        break;
                    default:
                        Logger.w(TAG, "onPostRetrieved: Incompatible data type " + internalData
                                .getType());
                }
            }
            // The new entries join the shown list before the pending list is cleared, so the next
            // page can merge notifications into them.
            mInternalDataList.addAll(newDataList);
            mPendingRvNotificationList.clear();
            publishDataList(newDataList);
            // The deferred refresh runs only after the pending list has been cleared. Otherwise
            // refresh would see pending entries and defer itself again.
            if (mIsRefreshPending) {
                mIsRefreshPending = false;
                refresh();
            }
        }
    }

    @Override
    public void onPostRetrieveFailure(RVError.SimpleError simpleError) {
        // The pending entries are discarded before the deferred refresh, so refresh finds the list
        // empty and fetches.
        mPendingRvNotificationList.clear();
        NotificationListListener view = (NotificationListListener) mView.get();
        if (view != null) {
            view.onFetchDataListFailed(simpleError);
        }
        if (mIsRefreshPending) {
            mIsRefreshPending = false;
            refresh();
        }
    }

    /**
     * Only type-3 entries are searched, by the id of their post, so post lookups never return a
     * post from other entry types.
     */
    @Override
    protected RVInternalPost getRvInternalPost(String postId) {
        RVInternalPost post = null;
        // An empty id skips the search and returns null. A null id would throw on isEmpty.
        if (!postId.isEmpty()) {
            for (int i = 0; i < mInternalDataList.size(); i++) {
                RvInternalDataInterface rvInternalDataInterface = mInternalDataList.get(i);
                // Only DATA_TYPE_NOTIFICATION_POST entries are compared, and the first match is
                // returned.
                if (rvInternalDataInterface.getType() == UIConstants.DATA_TYPE_NOTIFICATION_POST && postId.equals(
                        ((RvInternalNotificationPost) rvInternalDataInterface).getRvInternalPost().getId())) {
                    post = ((RvInternalNotificationPost) rvInternalDataInterface).getRvInternalPost();
                    break;
                }
            }
        } else {
            Logger.d(TAG, "requestLikeToggle: invalid postId");
        }
        return post;
    }

    @Override
    public void requestSearch(String hashtag) {
        // The hashtag is stored in the shared internal context before the view is told to open the
        // search result.
        mInternalContextClient.updateInternalContextTag(hashtag);
        NotificationListListener view = (NotificationListListener) mView.get();
        if (view != null) {
            view.onGotoSearchResult();
        }
    }

    @Override
    synchronized public void refresh() {
        Logger.v(TAG, "refresh: ");
        if (mPendingRvNotificationList.isEmpty()) {
            super.refresh();
        } else {
            mIsRefreshPending = true;
        }
    }

    @Override
    public void reset() {
        // The superclass reset runs first, and then the shown entries, the profile cache and the
        // pending entries are emptied. mIsRefreshPending is left as it is.
        super.reset();
        Logger.v(TAG, "reset: ");
        mInternalDataList.clear();
        mProfileList.clear();
        mPendingRvNotificationList.clear();
    }

    @Override
    protected void refresh(String cursor) {
        // The result comes back through onNotificationsGetSuccess or onNotificationsGetFailure,
        // because this presenter was registered as the manager's listener in the constructor.
        mNotificationsGetRequestManager.notificationsGet(cursor);
    }

    @Override
    public void destroy() {
        mInternalContextClient.destroy();
        super.destroy();
    }

    @Override
    public void restart() {
        mInternalContextClient.restart();
        super.restart();
    }

    public interface NotificationListListener extends CardListViewInterface {
        /**
         * This receives each published batch, which can be empty. It carries only the entries new
         * to that batch, not the full list.
         */
        void onNewDataFetchedList(List<RvInternalDataInterface> dataList);
    }

}
