/*
 * Posts a comment on a post and tells the view whether it was created. createComment records a
 * tracking event and sends the request through one manager built at construction. The success
 * callback still checks the response's ok flag: when set it gives the new comment's id, otherwise
 * a parsed error from the response's reason. Transport failures pass their error straight to the
 * view, and results are dropped once the view has been collected.
 */
package world.rive.presenters;

import android.content.Context;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

import world.rive.RVError;
import world.rive.network.manager.ActionsCommentCreateRequestManager;
import world.rive.network.model.comment.ActionsCommentCreateResponse;
import world.rive.ui.BaseActivity;
import world.rive.utils.Logger;

public class NewCommentPresenter implements ActionsCommentCreateRequestManager.ActionsCommentCreateListener {

    private static final String TAG = NewCommentPresenter.class.getSimpleName();
    private final WeakReference<NewCommentViewInterface> mView;
    /**
     * One manager serves every comment sent through this presenter.
     */
    private final ActionsCommentCreateRequestManager mActionsCommentCreateRequestManager;

    public NewCommentPresenter(Context context, NewCommentViewInterface view) {
        mView = new WeakReference<>(view);
        mActionsCommentCreateRequestManager = new ActionsCommentCreateRequestManager(context, this);
    }

    public void createComment(@NonNull String mPostId, @NonNull String comment) {
        // Tracked before the request is sent, so attempts are counted whether or not they succeed.
        BaseActivity.mRVTracker.track("UserPost", "post_comment", "");
        Logger.v(TAG, "createComment() called with: postId = [" + mPostId + "], " +
                "text = [" + comment + "]");
        mActionsCommentCreateRequestManager.actionsCommentCreate(mPostId, comment);
    }

    @Override
    public void onActionsCommentCreateSuccess(ActionsCommentCreateResponse parsedResponse) {
        NewCommentViewInterface newCommentViewInterface = mView.get();
        if (newCommentViewInterface != null) {
            // A response in the success callback can still report a failure, so isOk decides which
            // view method runs.
            if (parsedResponse.isOk()) {
                newCommentViewInterface.onCommentCreateSuccess(parsedResponse.
                        getComment_creation().getId());
            } else {
                newCommentViewInterface.onCommentCreateFailed(RVError.
                        parseReason(parsedResponse.getReason()));
            }
        }
    }

    @Override
    public void onActionsCommentCreateFailure(RVError.SimpleError simpleError) {
        NewCommentViewInterface newCommentViewInterface = mView.get();
        // The manager's error object is handed on unchanged.
        if (newCommentViewInterface != null) {
            newCommentViewInterface.onCommentCreateFailed(simpleError);
        }
    }

    public interface NewCommentViewInterface {
        void onCommentCreateSuccess(String id);

        void onCommentCreateFailed(RVError.SimpleError simpleError);
    }
}
