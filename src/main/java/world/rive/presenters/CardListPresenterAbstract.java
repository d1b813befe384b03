/*
 * Holds the logic that screens listing post cards share: liking, commenting, reporting, deleting
 * and paging. Subclasses supply the posts through getRvInternalPost and the loading through
 * refresh(String); this class picks the cursor to pass and refuses a repeat of the last one used
 * unless forced. Like, report and delete requests go to request managers built with this object as
 * listener, and their callbacks look the post up by id, update it and tell the weakly held view.
 * restart registers a local receiver for deleted posts and destroy unregisters it, so the two must
 * be called in pairs.
 */
package world.rive.presenters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.lang.ref.WeakReference;

import world.rive.R;
import world.rive.RVError;
import world.rive.interfaces.CardListViewInterface;
import world.rive.manager.CommentManager;
import world.rive.manager.LikeRequestManagerWrapper;
import world.rive.manager.ProfileManagerSingleton;
import world.rive.network.manager.PostsDeleteRequestManager;
import world.rive.network.manager.ServicesHooksSlackbotRequestManager;
import world.rive.network.model.base.Action;
import world.rive.network.model.base.Profile;
import world.rive.network.model.internal.RVInternalPost;
import world.rive.utils.Logger;

public abstract class CardListPresenterAbstract implements
        LikeRequestManagerWrapper.LikeManagerListener,
        ServicesHooksSlackbotRequestManager.ServicesHooksSlackbotRequestManagerListener,
        PostsDeleteRequestManager.IPostsDelete {

    private static final String TAG = CardListPresenterAbstract.class.getSimpleName();
    protected final Context mContext;
    /**
     * Weak so pending requests do not hold the screen; every use calls get() and skips the view
     * when it is null.
     */
    protected WeakReference<CardListViewInterface> mView;
    /**
     * Next-page cursor, set by subclasses through setCursor; null or empty means there is no next
     * page (see hasNext).
     */
    protected String mCurrentCursor;
    /**
     * Cursor last passed to refresh(String); used to refuse loading the same page twice.
     */
    protected String mPreviousCursor;
    /**
     * Created lazily by requestLikeToggle; the like callbacks are only reached after a request
     * made through it, so it exists by then.
     */
    private LikeRequestManagerWrapper mLikeRequestManagerWrapper;
    private CommentManager mCommentManager;

    public CardListPresenterAbstract(Context context, CardListViewInterface postListView) {
        mContext = context;
        mView = new WeakReference<>(postListView);
    }

    private void registerListener() {
        Logger.d(TAG, "registerListener: ");
        IntentFilter intentFilter = new IntentFilter("action_post_deleted");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void unregisterListener() {
        Logger.d(TAG, "unregisterListener: ");
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Subclasses call this with the cursor from each response; mPreviousCursor is left unchanged.
     */
    protected void setCursor(String nextCursor) {
        mCurrentCursor = nextCursor;
    }

    @Override
    public void onLikeDeleteSuccess(String postId, String actionId) {
        Logger.d(TAG, "onLikeDeleteSuccess() called with: postId = [" + postId + "], actionId = [" + actionId + "]");
        RVInternalPost rvInternalPost = getRvInternalPost(postId);
        // The post is looked up by id when the answer arrives, and the view is updated only when
        // removeLikeFromPost reports that it changed the post.
        if (mLikeRequestManagerWrapper.removeLikeFromPost(actionId, rvInternalPost)) {
            CardListViewInterface postListView = mView.get();
            if (postListView != null) {
                postListView.onRvPostUpdated(postId, rvInternalPost);
            }
        }
    }

    @Override
    public void onLikeDeleteFailure(RVError.SimpleError error) {
        Logger.d(TAG, "onLikeDeleteFailure() called with: error = [" + error + "]");
        CardListViewInterface postListView = mView.get();
        if (postListView != null) {
            postListView.onDeleteLikeFailure(error);
        }
    }

    @Override
    public void onLikeCreateSuccess(String postId, String actionId) {
        Logger.d(TAG, "onLikeCreateSuccess() called with: postId = [" + postId + "], actionId = [" + actionId + "]");
        RVInternalPost rvInternalPost = getRvInternalPost(postId);
        // Same pattern as the delete callback: the view hears about it only when addLikeToPost
        // returns true.
        if (mLikeRequestManagerWrapper.addLikeToPost(actionId, rvInternalPost)) {
            CardListViewInterface postListView = mView.get();
            if (postListView != null) {
                postListView.onRvPostUpdated(postId, rvInternalPost);
            }
        }
    }

    @Override
    public void onLikeCreateFailure(RVError.SimpleError error) {
        Logger.d(TAG, "onLikeCreateFailure() called with: error = [" + error + "]");
        CardListViewInterface postListView = mView.get();
        if (postListView != null) {
            postListView.onCreateLikeFailure(error);
        }
    }

    public void requestLikeToggle(@NonNull String postId) {
        Logger.d(TAG, "requestLikeToggle() called with: postId = [" + postId + "]");
        RVInternalPost rvInternalPost = getRvInternalPost(postId);

        // An id the subclass cannot resolve is ignored and no request is sent.
        if (rvInternalPost != null) {
            if (mLikeRequestManagerWrapper == null) {
                mLikeRequestManagerWrapper = new LikeRequestManagerWrapper(mContext, this);
            }
            // The post's current liked state picks the request: a liked post has its like action
            // deleted by id, otherwise a new like is created.
            if (rvInternalPost.isLiked()) {
                String likeActionId = rvInternalPost.getLikeActionId();
                mLikeRequestManagerWrapper.deleteLike(postId, likeActionId);
            } else {
                mLikeRequestManagerWrapper.createLike(postId);
            }
        }
    }

    @Nullable
    protected abstract RVInternalPost getRvInternalPost(String id);

    @Override
    public void onServicesHooksSlackbotRequestManagerSuccess(String response) {
        Logger.d(TAG, "onServicesHooksSlackbotRequestManagerSuccess: ");
        CardListViewInterface view = mView.get();
        if (view != null) {
            view.onReportToAdminSuccess();
        }
    }

    @Override
    public void onServicesHooksSlackbotRequestManagerFailure(RVError.SimpleError error) {
        Logger.d(TAG, "onServicesHooksSlackbotRequestManagerFailure: ");
        CardListViewInterface view = mView.get();
        if (view != null) {
            view.onReportToAdminFailed();
        }
    }

    public void requestMoreComments(String postId) { // TODO not implemented yet
        Logger.v(TAG, "requestMoreComments() called with: postId = [" + postId + "]");
    }

    public void onNewComment(@NonNull Action comment) {
        Logger.v(TAG, "onNewComment() called with: comment = [" + comment + "]");
        RVInternalPost rvInternalPost = getRvInternalPost(comment.getPost_id());

        // Created on first use and reused for later comments.
        if (mCommentManager == null) {
            mCommentManager = new CommentManager(mContext);
        }
        ProfileManagerSingleton profileManagerSingleton = ProfileManagerSingleton.getsInstance(mContext);
        Profile profile = profileManagerSingleton.getProfile();
        // The comment is added locally only when both the stored profile and the post are known;
        // otherwise it is just logged and the view is not updated.
        if (profile != null && rvInternalPost != null) {
            if (mCommentManager.addCommentToPost(comment, rvInternalPost, profile)) {
                CardListViewInterface postListView = mView.get();
                if (postListView != null) {
                    postListView.onRvPostUpdated(comment.getPost_id(), rvInternalPost);
                }
            }
        } else {
            Log.w(TAG, "onNewComment: Unable to locally add the comment. profile " + profile + " rvInternalPost " + rvInternalPost);
        }

    }

    public void requestNewComment(@NonNull String postId) {
        Logger.d(TAG, "requestNewComment() called with: postId = [" + postId + "]");
        CardListViewInterface postListView = mView.get();
        if (postListView != null) {
            postListView.onGoToNewComment(postId);
        }
    }

    public void requestLocalisation(@NonNull String postId) {
        Logger.d(TAG, "requestLocalisation() called with: postId = [" + postId + "]");
        CardListViewInterface postListView = mView.get();
        if (postListView != null) {
            postListView.onGoToFullPost(postId);
        }
    }

    public abstract void requestSearch(String query);

    public void requestAdminReport(String postId, String username, @NonNull String memberId) {
        ServicesHooksSlackbotRequestManager slackbotRequestManager = new ServicesHooksSlackbotRequestManager(mContext, this);
        // The string resource receives its arguments in the order username, memberId, postId.
        String message = String.format(mContext.getString(R.string.services_hooks_slackbot_message), username, memberId, postId);
        slackbotRequestManager.servicesHooksSlackbot(message);
    }

    public void requestDeletePost(@Nullable String id) {
        // A new manager per delete; the result comes back through onPostsDeleteSuccess or
        // onPostsDeleteFailure.
        PostsDeleteRequestManager postsDeleteRequestManager = new PostsDeleteRequestManager(mContext, this);
        postsDeleteRequestManager.postsDelete(id);
    }

    @Override
    public void onPostsDeleteSuccess(String id) {
        Logger.d(TAG, "onPostsDeleteSuccess: ");
        CardListViewInterface postListView = mView.get();
        if (postListView != null) {
            postListView.onPostDeletedSuccess(id);
        }
    }

    @Override
    public void onPostsDeleteFailure(RVError.SimpleError error) {
        Logger.v(TAG, "onPostsDeleteFailure() called with: error = [" + error + "]");
        CardListViewInterface postListView = mView.get();
        if (postListView != null) {
            postListView.onPostDeleteFailure(error);
        }
    }


    /*
     * Refresh using nextCursor of current data
     */
    public void refresh() {
        // Next page, not forced: a cursor equal to the one used last is refused.
        refresh(true, false);
        return;
    }

    /**
     *
     * @param nextPage true to ask for next data or false to refresh
     * @param force force refresh even if the cursor has already been used
     */
    @CallSuper
    protected boolean refresh(boolean nextPage, boolean force) {
        // An empty cursor asks for the first page.
        String cursor = "";
        if (nextPage && hasNext()) {
            cursor = mCurrentCursor;
        }
        // Examples: nextPage false leaves "", which is never refused, so a load from the top
        // always runs and previous becomes "". nextPage true with current "c3" and previous "c3"
        // returns false unless force is set; with previous "c2" it loads "c3" and records it as
        // previous.
        if (cursor != null && !cursor.isEmpty() && cursor.equals(mPreviousCursor) && !force) {
            Logger.d(TAG, "refresh: invalid cursor " + cursor + " vs previous cursor " + mPreviousCursor);
            return false;
        } else {
            mPreviousCursor = cursor;
            Logger.d(TAG, "refresh: cursor " + cursor);
            refresh(cursor);
            return true;
        }
    }

    protected abstract void refresh(@Nullable String cursor);

    protected void reset() {
        Logger.v(TAG, "reset() called with: ");
        resetCursor();
        CardListViewInterface cardListViewInterface = mView.get();
        if (cardListViewInterface != null) {
            cardListViewInterface.resetDisplay();
        }
    }

    protected boolean hasNext() {
        return !(mCurrentCursor == null || mCurrentCursor.isEmpty());
    }

    @CallSuper
    protected void destroy() {
        // Overrides must call super so the broadcast receiver is unregistered.
        unregisterListener();
    }

    @CallSuper
    public boolean fetchNewPosts() {
        CardListViewInterface postListView = mView.get();
        // The cursor is cleared first and refresh(false, false) always uses the empty cursor, so
        // this load is never refused; its result only decides whether the view is told that new
        // data is loading, and the method returns true either way.
        reset();
        boolean res = refresh(false, false);
        if (res && postListView != null) {
            postListView.notifyNewDataLoading();
        }
        return true;
    }

    public void fetchNextData() {
        Logger.v(TAG, "fetchNextData: ");
        // Loading happens only while a view exists; refresh() then applies the repeat-cursor check
        // of refresh(boolean, boolean).
        if (hasNext()) {
            CardListViewInterface listener = mView.get();
            if (listener != null) {
                listener.notifyNextLoading();
                refresh();
            }
        } else {
            Logger.i(TAG, "fetchNextData: current cursor is not valid aborting fetch ");
        }
    }

    public void requestProfile(String memberId) {
        CardListViewInterface postListView = mView.get();
        if (postListView != null) {
            postListView.onGoToProfile(memberId);
        }
    }

    /**
     * Clears only the current cursor and keeps mPreviousCursor, which does not block a first-page
     * load because an empty cursor is never refused.
     */
    protected final void resetCursor() {
        mCurrentCursor = "";
    }

    public void requestActionDetail(String postId) {
        CardListViewInterface postListView = mView.get();
        if (postListView != null) {
            postListView.onGoToActionDetail(postId);
        }
    }

    public void restart() {
        Logger.d(TAG, "restart: ");
        // Must be balanced by destroy(), which unregisters the same receiver.
        registerListener();
    }


    /**
     * A local "action_post_deleted" broadcast carrying "post_id" is passed to
     * onPostsDeleteSuccess, so the view removes that post the same way as after a delete requested
     * here.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {
                case "action_post_deleted":
                    String postId = intent.getStringExtra("post_id");
                    onPostsDeleteSuccess(postId);
                    break;
                default:
                    Logger.d(TAG, "onReceive: no case found");
                    break;

            }
        }
    };
}
