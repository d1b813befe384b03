/*
 * Pages through the actions on one post and hands them to a view as RvInternalAction pairs.
 * getListOfActions sends a request through PostsActionsRequestManager with the stored cursor, and
 * the manager answers on onPostsActionsSuccess or onPostsActionsFailure here. The success path
 * saves the server's next cursor and joins each action to its author profile. fetchNext re-sends
 * for the same post only when that cursor is non-empty and differs from the last one used, and
 * reset clears both cursors so the next call starts from the first page.
 */
package world.rive.presenters;

import android.content.Context;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import world.rive.RVError;
import world.rive.network.manager.PostsActionsRequestManager;
import world.rive.network.model.base.Action;
import world.rive.network.model.base.Profile;
import world.rive.network.model.internal.RvInternalAction;
import world.rive.network.model.posts_actions.PostsActionsResponse;
import world.rive.network.utils.NetworkConstants;
import world.rive.utils.Logger;

public class ActionsListPresenter implements PostsActionsRequestManager.PostsActionsListener {

    private String TAG = ActionsListPresenter.class.getSimpleName();
    /**
     * Weak so the presenter does not keep a finished screen alive; every callback reads it with
     * get() and skips the view when it is null.
     */
    private WeakReference<ActionsListPresenter.ActionsListPresenterListener> mView;
    private Context mContext;
    private PostsActionsRequestManager mPostActionRequestManager;
    /**
     * Empty means first page; replaced by the server cursor after each success.
     */
    private String mCurrentCursor = "";
    /**
     * Last cursor that fetchNext accepted, so the same page is not requested twice.
     */
    private String mPreviousCursor = "";
    private String mPostId;

    public interface ActionsListPresenterListener {

        void onActionsListSuccess(List<RvInternalAction> actionList);

        void onActionsListFailure(RVError.SimpleError error);

        void reset();

        void notifyNextLoading();
    }

    public ActionsListPresenter(Context context, ActionsListPresenter.ActionsListPresenterListener view) {
        mContext = context;
        mView = new WeakReference<ActionsListPresenterListener>(view);
        mPostActionRequestManager = new PostsActionsRequestManager(context, this);
    }

    public void getListOfActions(@NonNull String postId) {
        // Kept so fetchNext can request the next page of the same post without the caller passing
        // the id again.
        mPostId = postId;
        Logger.d(TAG, "getListOfLikes for id : " + postId);
        mPostActionRequestManager.postsActions(postId, NetworkConstants.ACTIONS_LIST_LIMIT, mCurrentCursor, "small", "small", "like");
    }

    @Override
    public void onPostsActionsSuccess(PostsActionsResponse response) {
        // Saved before the view is told, so a fetchNext triggered from inside the view's callback
        // already sees the new cursor.
        mCurrentCursor = response.getPost_list_actions().getCursor();
        Logger.d(TAG, "onPostsActionsSuccess: mCurrentCursor" + mCurrentCursor);
        ActionsListPresenterListener view = mView.get();
        if (view != null) {
            view.onActionsListSuccess(getRvInternalActions(response));
        }
    }

    @NonNull
    private List<RvInternalAction> getRvInternalActions(PostsActionsResponse response) {
        List<RvInternalAction> rvInternalActionList = new ArrayList<>();
        // Each action is compared with every profile by author id: an action whose author is not
        // in the profile list is dropped, one matching two profiles with the same id is added
        // twice, and the result follows the order of the actions.
        for (Action action : response.getPost_list_actions().getActions()) {
            for (Profile profile : response.getPost_list_actions().getProfiles()) {
                if (action.getAuthor_id().equals(profile.getId())) {
                    rvInternalActionList.add(new RvInternalAction(profile, action));
                }
            }
        }
        return rvInternalActionList;

    }

    @Override
    public void onPostsActionsFailure(RVError.SimpleError error) {
        Logger.d(TAG, "onPostsActionsFailure: " + error.toString());
        ActionsListPresenterListener view = mView.get();
        if (view != null) {
            view.onActionsListFailure(error);
        }
    }

    public boolean fetchNext() {
        boolean fetched = false;
        if (isNewCursor()) {
            ActionsListPresenterListener view = mView.get();
            if (view != null) {
                view.notifyNextLoading();
            }
            Logger.v(TAG, "fetchNextData: fetching new follows");
            getListOfActions(mPostId);
            fetched = true;
        } else {
            Logger.v(TAG, "fetchNextData: aborting");
        }
        return fetched;
    }

    private boolean isNewCursor() {
        // Example: current "c2" and previous "c1" give true and previous becomes "c2"; a second
        // call before any new response then gives false. A null or empty cursor means there is no
        // further page.
        if (mCurrentCursor != null && !mCurrentCursor.isEmpty() && !mCurrentCursor.equals(mPreviousCursor)) {
            mPreviousCursor = mCurrentCursor;
            return true;
        }
        return false;
    }

    public void reset() {
        // mPreviousCursor is cleared as well, so after a reset a server cursor equal to the last
        // one used is accepted again by fetchNext().
        mCurrentCursor = "";
        mPreviousCursor = "";
        ActionsListPresenterListener view = mView.get();
        if(view != null) {
            view.reset();
        }
    }
}
