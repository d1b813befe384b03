/*
 * Sends like and unlike requests for posts and mirrors their results into local post state.
 * createLike and deleteLike each build a fresh request manager with this object as its listener.
 * The four listener callbacks forward results to a LikeManagerListener that is held weakly, so a
 * listener that has been collected is silently skipped. addLikeToPost and removeLikeFromPost
 * update a post's like list, like count and like action id locally, choosing their branch from
 * isLiked.
 */
package world.rive.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.List;

import world.rive.RVError;
import world.rive.network.manager.ActionsDeleteRequestManager;
import world.rive.network.manager.ActionsLikeCreate;
import world.rive.network.model.base.Action;
import world.rive.network.model.internal.RVInternalPost;
import world.rive.network.model.internal.RvInternalAction;
import world.rive.utils.Logger;
import world.rive.utils.RvDateUtil;

public class LikeRequestManagerWrapper implements ActionsDeleteRequestManager.ActionsDeleteListener,
        ActionsLikeCreate.CreateLikeListener {
    private static final String TAG = LikeRequestManagerWrapper.class.getSimpleName();

    /**
     * Held weakly so a pending request does not keep the listener reachable; each callback checks
     * get() for null.
     */
    private WeakReference<LikeManagerListener> mListener;

    private Context mContext;

    public LikeRequestManagerWrapper(Context context, LikeManagerListener listener) {
        mContext = context;
        mListener = new WeakReference<>(listener);
    }

    public void deleteLike(@NonNull String postId, String likeActionId) {
        ActionsDeleteRequestManager actionsDeleteRequestManager = new ActionsDeleteRequestManager(mContext, this);
        // A null or empty like action id sends no request and calls no listener, so the caller
        // never gets a failure callback for it.
        if (likeActionId == null || likeActionId.isEmpty()) {
            Logger.e(TAG, "requestLikeToggle: Delete requested but likeActionId is invalid");
        } else {
            actionsDeleteRequestManager.deleteLike(postId, likeActionId);
        }
    }

    public void createLike(String postId) {
        ActionsLikeCreate actionsLikeCreate = new ActionsLikeCreate(mContext, this);
        actionsLikeCreate.createLike(postId);
    }

    /**
     * Each callback reads the weak reference once into a local, so the null check and the call use
     * the same object.
     */
    @Override
    public void onActionsDeleteSuccess(String postId, String actionId) {
        LikeManagerListener listener = mListener.get();
        if (listener != null) {
            listener.onLikeDeleteSuccess(postId,actionId);
        }
    }

    @Override
    public void onActionsDeleteFailure(RVError.SimpleError error) {
        LikeManagerListener listener = mListener.get();
        if (listener != null) {
            listener.onLikeDeleteFailure(error);
        }
    }

    @Override
    public void onActionsLikeSuccess(String postId, String actionId) {
        LikeManagerListener listener = mListener.get();
        if (listener != null) {
            listener.onLikeCreateSuccess(postId,actionId);
        }
    }

    @Override
    public void onActionsLikeFailure(RVError.SimpleError error) {
        LikeManagerListener listener = mListener.get();
        if (listener != null) {
            listener.onLikeCreateFailure(error);
        }
    }

    public boolean addLikeToPost(String actionId, RVInternalPost rvInternalPost) {
        if (rvInternalPost == null) {
            return false;
        }
        // An already liked post returns true without changes, so a repeated success is not counted
        // twice.
        if (rvInternalPost.isLiked()) {
            Logger.w(TAG, "onActionsLikeSuccess: Post already liked, ignoring update");
            return true;
        } else {
            rvInternalPost.setLikeActionId(actionId);

            Action action = new Action();
            action.setId(actionId);
            action.setType("like");
            action.setPost(rvInternalPost.getPost());
            action.setCreated(RvDateUtil.getCurrentRvTimestampSec());


            // The like is attributed to the cached profile, which is null until
            // ProfileManagerSingleton has fetched one.
            rvInternalPost.getLikesList().add(new RvInternalAction(ProfileManagerSingleton.getsInstance(mContext).getProfile(), action));
            rvInternalPost.setLikesTotalCount(rvInternalPost.getLikesTotalCount() + 1);
            return true;
        }
    }

    public boolean removeLikeFromPost(String actionId, RVInternalPost rvInternalPost) {
        if (rvInternalPost == null) {
            return false;
        }
        // The count is lowered before the search, so it drops by one even when no like in the list
        // has actionId.
        if (rvInternalPost.isLiked()) {
            rvInternalPost.setLikesTotalCount(rvInternalPost.getLikesTotalCount() - 1);
            List<RvInternalAction> likesList = rvInternalPost.getLikesList();
            for (int i = 0; i < likesList.size(); i++) {
                RvInternalAction rvInternalAction = likesList.get(i);
                // Only the first matching like is removed.
                if (rvInternalAction.getAction().getId().equals(actionId)) {
                    Logger.d(TAG, "removeLikeFromPost: action removed");
                    likesList.remove(i);
                    break;
                }
            }
            rvInternalPost.setLikeActionId("");
            return true;
        } else {
            // Unliking a post that is not liked also returns true, mirroring addLikeToPost.
            Logger.w(TAG, "removeLikeFromPost: Post already not liked, ignoring update ");
            return true;
        }

    }

    /**
     * Results of like requests as forwarded by this wrapper; successes carry the post id and the
     * like action id.
     */
    public interface LikeManagerListener {
        void onLikeDeleteSuccess(String postId,String likeActionId);

        void onLikeDeleteFailure(RVError.SimpleError error);

        void onLikeCreateSuccess(String postId,String likeActionId);

        void onLikeCreateFailure(RVError.SimpleError error);
    }
}
