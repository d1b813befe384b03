/*
 * Mediates between a single-post screen and the network layer: the view calls the public request
 * methods, the presenter starts a retriever, a request manager or the internal-context client with
 * itself as listener, and each callback is forwarded to the matching view method. The view is held
 * through a weak reference, so every forward first checks that it still resolves and drops the
 * result otherwise. Like toggling chooses between deleting the existing like action and creating a
 * new one, based on the post's current liked state. destroy is where the internal-context client
 * is released when the screen goes away.
 */
package world.rive.presenters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;

import world.rive.R;
import world.rive.RVError;
import world.rive.network.manager.ActionsDeleteRequestManager;
import world.rive.network.manager.ActionsLikeCreate;
import world.rive.network.manager.PostsDeleteRequestManager;
import world.rive.network.manager.ServicesHooksSlackbotRequestManager;
import world.rive.network.model.RvInternalDataInterface;
import world.rive.network.model.base.Action;
import world.rive.network.model.internal.RVInternalPost;
import world.rive.network.model.internal.RvPostMini;
import world.rive.network.utils.SessionUtil;
import world.rive.utils.Logger;

public class PostPresenter implements  PostListRetriever.PostListRetrieverListener,
        ActionsDeleteRequestManager.ActionsDeleteListener,
        ActionsLikeCreate.CreateLikeListener,
        ServicesHooksSlackbotRequestManager.ServicesHooksSlackbotRequestManagerListener,
        InternalContextClient.InternalContextClientListener,
        PostsDeleteRequestManager.IPostsDelete{

    private static final String TAG = PostPresenter.class.getSimpleName();

    /**
     * Weak so that a pending network callback does not keep a finished screen reachable; get() may
     * return null at any point after construction.
     */
    private WeakReference<RVPostPresenterInterface> mView;

    /**
     * Created once with this presenter as its listener; its results arrive in onPostRetrieved or
     * onPostRetrieveFailure.
     */
    private final PostListRetriever mPostListRetriever;
    private final Context mContext;
    /**
     * Receives hashtag updates and is released through destroy.
     */
    private InternalContextClient mInternalContextClient;

    /**
     * The tag update is sent before navigation is requested; if the view is gone the tag is still
     * updated but no navigation happens.
     */
    public void launchSearch(String hashtag) {
        updateInternalContextTag(hashtag);
        RVPostPresenterInterface view = mView.get();
        if (view!=null) {
            view.goToSearchResults();
        }
    }

    /**
     * Callbacks the screen implements; each is invoked only while the weak reference still
     * resolves.
     */
    public interface RVPostPresenterInterface {

        void onGotPostSuccess(RVInternalPost rvPostMini);
        void onGotPostFailure(RVError.SimpleError rvError);
        void onPostUpdated(String postId);
        void onLikeFailed(RVError.SimpleError rvError);
        void onDeleteLikeFailed(RVError.SimpleError rvError);
        void onGoToProfile(String userName);
        void onGoToNewComment(String postId);
        void onServicesHooksSlackbotRequestFailed();
        void onServicesHooksSlackbotRequestSucceeded();
        void goToSearchResults();
        void onPostDeleteSuccess();
        void onPostDeleteFailure(RVError.SimpleError simpleError);
        void onLocalisationRequested(RvPostMini rvPostMini);
    }

    public PostPresenter(@NonNull Context context, @NonNull RVPostPresenterInterface view) {
        mView = new WeakReference<>(view);
        mPostListRetriever = new PostListRetriever(context, this);
        mContext = context;
        mInternalContextClient = new InternalContextClient(context, this);
    }

    /**
     * Asynchronous: the outcome arrives later through onPostRetrieved or onPostRetrieveFailure.
     */
    public void getPostDetails(@NonNull String postID) {

        mPostListRetriever.getPost(postID);
    }

    @Override
    public void onPostRetrieved(List<RvInternalDataInterface> rvMiniPosts) {
        RVPostPresenterInterface rvPostPresenterInterface = mView.get();
        if (rvPostPresenterInterface!=null) {
            // A null or empty list is reported as an unknown-error "post not found" failure;
            // otherwise only the first element is used, cast to RVInternalPost, so a list of two
            // posts yields onGotPostSuccess with the first and the second is ignored.
            if (rvMiniPosts==null || rvMiniPosts.size()==0) {
                rvPostPresenterInterface.onGotPostFailure(new RVError.SimpleError(RVError.UNKNOWN_ERROR, "post not found"));
            } else {
                rvPostPresenterInterface.onGotPostSuccess((RVInternalPost)rvMiniPosts.get(0));
            }
        }
    }

    @Override
    public void onPostRetrieveFailure(RVError.SimpleError rvError) {
        RVPostPresenterInterface rvPostPresenterInterface = mView.get();
        if (rvPostPresenterInterface!=null) {
            rvPostPresenterInterface.onGotPostFailure(rvError);
        }
    }

    public void onMoreCommentsRequested(@NonNull RVInternalPost rvPost) {
    }

    public void onUserProfileRequested(@NonNull String userName) {
        RVPostPresenterInterface rvPostPresenterInterface = mView.get();
        if (rvPostPresenterInterface!=null) {
            rvPostPresenterInterface.onGoToProfile(userName);
        }
    }

    /**
     * Chooses the request from the post's current state: a liked post has its like action deleted,
     * an unliked one gets a new like, and a null post is only logged. Each manager is created per
     * call with this presenter as listener, so results come back through the onActions callbacks
     * below.
     */
    public void onLikeToggleRequested(@Nullable RVInternalPost post) {
        if (post==null) {
            Logger.w(TAG, "onLikeToggleRequested: post is null");
        }
        else if (post.isLiked()) {
            ActionsDeleteRequestManager actionsDeleteRequestManager = new ActionsDeleteRequestManager(mContext, this);
            String likeActionId = post.getLikeActionId();
            // Deleting needs the like's action id as well as the post id; with a null or empty id
            // no request is sent and the view receives no callback at all.
            if (likeActionId!=null && !likeActionId.isEmpty()) {
                actionsDeleteRequestManager.deleteLike(post.getPost().getId(), likeActionId);
            } else {
                Log.e(TAG, "requestLikeToggle: Delete requested but likeActionId is invalid");
            }
        } else {
            ActionsLikeCreate actionsLikeCreate = new ActionsLikeCreate(mContext, this);
            actionsLikeCreate.createLike(post.getPost().getId());
        }
    }
    
    /**
     * Both like removal and like creation end in onPostUpdated with the post id, so the view
     * handles either outcome the same way; the action id is not forwarded.
     */
    @Override
    public void onActionsDeleteSuccess(String postId, String actionId) {
        RVPostPresenterInterface rvPostPresenterInterface = mView.get();
        if (rvPostPresenterInterface!=null) {
            rvPostPresenterInterface.onPostUpdated(postId);
        }
    }

    /**
     * Failures are kept apart: a failed removal goes to onDeleteLikeFailed, while a failed
     * creation goes to onLikeFailed.
     */
    @Override
    public void onActionsDeleteFailure(RVError.SimpleError rvError) {
        RVPostPresenterInterface rvPostPresenterInterface = mView.get();
        if (rvPostPresenterInterface!=null) {
            rvPostPresenterInterface.onDeleteLikeFailed(rvError);
        }
    }

    @Override
    public void onActionsLikeSuccess(String postId, String actionId) {
        RVPostPresenterInterface rvPostPresenterInterface = mView.get();
        if (rvPostPresenterInterface!=null) {
            rvPostPresenterInterface.onPostUpdated(postId);
        }
    }

    @Override
    public void onActionsLikeFailure(RVError.SimpleError rvError) {
        RVPostPresenterInterface rvPostPresenterInterface = mView.get();
        if (rvPostPresenterInterface!=null) {
            rvPostPresenterInterface.onLikeFailed(rvError);
        }
    }

    /**
     * Only the post id is handed to the view for opening the comment screen; a null post is logged
     * and nothing else happens.
     */
    public void onNewCommentRequested(@Nullable RVInternalPost post) {
        Logger.v(TAG, "onNewCommentRequested() called with: post = [" + post + "]");
        if (post==null) {
            Logger.w(TAG, "onNewCommentRequested: post is null");
        }
        else {
            RVPostPresenterInterface rvPostPresenterInterface = mView.get();
            if (rvPostPresenterInterface!=null) {
                rvPostPresenterInterface.onGoToNewComment(post.getPost().getId());
            }
        }
    }

    public void onLocalisationRequested (@Nullable RVInternalPost post) {
        Logger.v(TAG,"onLocalisationRequested() called with: rvInternalPost = [" + post + "]");
        if (post==null) {
            Logger.w(TAG, "onLocalisationRequested: post is null");
        }
        else {
            RVPostPresenterInterface rvPostPresenterInterface = mView.get();
            if (rvPostPresenterInterface!=null) {
                // The RvPostMini is built from the full post only when a view is present to
                // receive it.
                RvPostMini rvPostMini = RvPostMini.getRvPostMini(TAG,post);
                rvPostPresenterInterface.onLocalisationRequested(rvPostMini);
            }
        }
    }

    /**
     * The post is refreshed only when the result code is RESULT_OK and a non-null comment passes
     * its isValid check; cancelled or invalid results are dropped without notifying the view.
     */
    public void onNewCommentResult(int resultCode, Action comment) {
        Logger.v(TAG, "onNewCommentResult() called with: resultCode = [" + resultCode + "], comment = [" + comment + "]");
        if (resultCode==Activity.RESULT_OK && comment!=null && comment.isValid()) {
            onNewComment(comment);
        }
    }

    /**
     * The post to refresh is taken from the comment's own post id, not from any post held by the
     * presenter.
     */
    private void onNewComment(Action comment) {
        RVPostPresenterInterface rvPostPresenterInterface = mView.get();
        if (rvPostPresenterInterface!=null) {
            rvPostPresenterInterface.onPostUpdated(comment.getPost_id());
        }
    }

    /**
     * The report text is the string resource filled with the session user name, the post's profile
     * id and the post id, in that order, so the resource needs three matching placeholders; the
     * outcome comes back through the Slackbot manager callbacks below.
     */
    public void reportToAdminRequest(@Nullable RVInternalPost post) {
        if (post==null) {
            Logger.w(TAG, "reportToAdminRequest: post is null");
        } else {
            ServicesHooksSlackbotRequestManager slackbotRequestManager =
                    new ServicesHooksSlackbotRequestManager(mContext, this);
            String message = String.format(mContext.getString(R.string.services_hooks_slackbot_message),
                    SessionUtil.getUserName(mContext),
                    post.getProfile().getId(), post.getId());
            slackbotRequestManager.servicesHooksSlackbot(message);
        }
    }

    /**
     * Only success or failure is passed on; neither the response body nor the error details reach
     * the view.
     */
    @Override
    public void onServicesHooksSlackbotRequestManagerSuccess(String response) {
        Logger.d(TAG, "onServicesHooksSlackbotRequestManagerSuccess: ");
        RVPostPresenterInterface view = mView.get();
        if (view!=null) {
            view.onServicesHooksSlackbotRequestSucceeded();
        }
    }

    @Override
    public void onServicesHooksSlackbotRequestManagerFailure(RVError.SimpleError error) {
        Logger.d(TAG, "onServicesHooksSlackbotRequestManagerFailure: ");
        RVPostPresenterInterface view = mView.get();
        if (view!=null) {
            view.onServicesHooksSlackbotRequestFailed();
        }
    }

    public void updateInternalContextTag(String hashtag) {
        Logger.v(TAG, "updateInternalContextTag() called with: hashtag = [" + hashtag + "]");
        mInternalContextClient.updateInternalContextTag(hashtag);
    }

    /**
     * Only the internal-context client is released here; the other request managers are created
     * per call and not kept in fields.
     */
    public void destroy() {
        mInternalContextClient.destroy();
    }

    @Override
    public void onInternalContextServiceConnected() {

    }

    @Override
    public void onInternalContextServiceDisconnected() {

    }

    /**
     * The deleted post id is not forwarded; the view is told only that deletion succeeded.
     */
    @Override
    public void onPostsDeleteSuccess(String id) {
        Logger.d(TAG, "onPostsDeleteSuccess: ");
        RVPostPresenterInterface view = mView.get();
        if (view!=null) {
            view.onPostDeleteSuccess();
        }
    }

    @Override
    public void onPostsDeleteFailure(RVError.SimpleError error) {
        Logger.v(TAG, "onPostsDeleteFailure() called with: error = [" + error + "]");
        RVPostPresenterInterface view = mView.get();
        if (view!=null) {
            view.onPostDeleteFailure(error);
        }
    }

    /**
     * A fresh manager is created per request with this presenter as listener, so the outcome
     * arrives in onPostsDeleteSuccess or onPostsDeleteFailure.
     */
    public void deletePostRequest(@Nullable String postId) {
        PostsDeleteRequestManager postsDeleteRequestManager = new PostsDeleteRequestManager(mContext, this);
        postsDeleteRequestManager.postsDelete(postId);
    }


}
