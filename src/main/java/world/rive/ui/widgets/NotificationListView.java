/*
 * Shows notification cards in the shared card list and hands user actions to a
 * NotificationListPresenter, which answers through the NotificationListListener callbacks. The
 * presenter is created in init, which runs inside the base constructor. It is restarted each time
 * the view is attached to a window and destroyed when the view is detached. Page data enters the
 * base list logic through onNewDataFetchedList. Navigation requests go to an optional
 * PostListViewListener, and report and delete results show up as toasts.
 */
package world.rive.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.widget.Toast;

import java.util.List;

import world.rive.R;
import world.rive.RVError;
import world.rive.network.model.RvInternalDataInterface;
import world.rive.network.model.base.Action;
import world.rive.network.model.base.Profile;
import world.rive.network.model.internal.RvPostMini;
import world.rive.network.utils.SessionUtil;
import world.rive.presenters.NotificationListPresenter;
import world.rive.utils.Logger;

public class NotificationListView extends CardRecyclerViewAbstract implements NotificationListPresenter.NotificationListListener {

    private static final String TAG = NotificationListView.class.getSimpleName();
    /**
     * Created in init and never set back to null here, so the other methods call it without a null
     * check; destroy on detach is paired with restart on the next attach.
     */
    private NotificationListPresenter mPresenter;
    /**
     * Stays null until setListener is called; each navigation callback checks it and drops the
     * request while it is null.
     */
    private PostListView.PostListViewListener mListener;

    public NotificationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @CallSuper
    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        // Runs during the base constructor, before any attach, so the presenter already exists at
        // the first onAttachedToWindow; that attach takes the restart branch instead of building a
        // second presenter.
        startPresenter();
    }

    @Override
    void startPresenter() {
        // The first call builds the presenter; later calls come from reattaching to a window and
        // reuse it through restart after the destroy done on detach.
        if(mPresenter==null) {
            mPresenter = new NotificationListPresenter(mContext, this);
        } else {
            mPresenter.restart();
        }
    }

    @Override
    void stopPresenter() {
        mPresenter.destroy();
    }

    @Override
    public void refresh() {
        mPresenter.refresh();
    }

    @Override
    protected void fetchNextData() {
        // Called from the base class's requestNextData after its 200 ms delay, while the base
        // loading flag blocks repeated page requests.
        mPresenter.fetchNextData();
    }

    @Override
    public void fetchNewData() {
        mPresenter.fetchNewPosts();
    }

    @Override
    public void onNewDataFetchedList(List<RvInternalDataInterface> dataList) {
        // Going through onFetchDataListSuccess clears the base loading flag, so the next page can
        // be requested. It also appends the items to the adapter, creating it on first use, and
        // notifies the data listener.
        onFetchDataListSuccess(dataList);
    }

    @Override
    public void onLikeToggleRequested(String dataId) {
        // The super call only logs the request; the presenter does the toggle.
        super.onLikeToggleRequested(dataId);
        mPresenter.requestLikeToggle(dataId);
    }

    @Override
    public void onUserProfileRequested(String postId) {
        // The id given here goes to the same requestProfile call that onFollowProfileClick uses
        // with a followed profile's id.
        mPresenter.requestProfile(postId);
    }

    @Override
    public void onNewCommentRequested(String postId) {
        mPresenter.requestNewComment(postId);
    }

    @Override
    public void onLocalisationRequested(String postId) {
        mPresenter.requestLocalisation(postId);
    }

    @Override
    public void onReportRequested(String postId, String mUsername, String mMemberId) {
        // Reporting waits for the user to confirm in a dialog; nothing reaches the presenter until
        // OK is pressed.
        showConfirmationMessage(postId, mUsername, mMemberId);
    }

    @Override
    public void onMoreCommentsRequested(String postId) {
        mPresenter.requestMoreComments(postId);
    }

    @Override
    public void onActionDetailRequested(String postId) {
        mPresenter.requestActionDetail(postId);
    }

    @Override
    public void onHashtagClick(String hashtag) {
        mPresenter.requestSearch(hashtag);
    }

    @Override
    public void onFollowProfileClick(Profile profile) {
        mPresenter.requestProfile(profile.getId());
    }

    @Override
    public void onGoToNewComment(String postId) {
        if (mListener != null) {
            mListener.goToNewCommentNotifList(postId);
        }
    }

    @Override
    public void onGoToProfile(String author_id) {
        if (mListener != null) {
            mListener.goToProfile(author_id);
        }
    }

    @Override
    public void onShowLocalisation(RvPostMini rvPostMini) {
        if (mListener != null) {
            mListener.onShowLocalisation(rvPostMini);
        }
    }

    /**
     * Define el listener PostListViewListener mListener que recibe la navegación de la vista.
     *
     * @param postListViewListener
     */
    public void setListener(@NonNull PostListView.PostListViewListener postListViewListener) {
        mListener = postListViewListener;
    }

    public void onNewCommentResult(int resultCode, @Nullable Action comment) {
        Logger.v(TAG, "onNewCommentResult() called with: resultCode = [" + resultCode + "], comment = [" + comment + "]");
        // Only a successful result with a non-null, valid comment reaches the presenter; a
        // cancelled screen or an invalid comment is ignored.
        if (resultCode == Activity.RESULT_OK && comment != null && comment.isValid()) {
            mPresenter.onNewComment(comment);
        }
    }

    public void showConfirmationMessage(@NonNull final String postId, @NonNull final String username, @NonNull final String memberId) {
        // The username argument only fills the format placeholder of the confirmation message.
        String message = String.format(mContext.getString(R.string.report_confirmation_message), username);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(message)
                .setTitle(mContext.getString(R.string.report_confirmation_title))
                .setPositiveButton(R.string.button_text_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The report carries the signed-in user's name from the session, not the
                        // username argument. The dialog has no negative button, so dismissing it
                        // sends nothing.
                        mPresenter.requestAdminReport(postId, SessionUtil.getUserName(mContext), memberId);
                    }
                });
        builder.create().show();
    }

    @Override
    public void onReportToAdminSuccess() {
        Toast.makeText(mContext, mContext.getString(R.string.success_reporting_post),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onReportToAdminFailed() {
        Toast.makeText(mContext, mContext.getString(R.string.error_reporting_post),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGoToActionDetail(String postId) {
        if (mListener != null) {
            mListener.onGoToActionDetail(postId);
        }
    }

    @Override
    public void onGotoSearchResult() {
        if (mListener != null) {
            mListener.onGotoSearchResult();
        }
    }

    @Override
    public void onGoToFullPost(String postId) {
        // The base onCardClick calls this for cards outside the full display mode, so with a
        // listener set, such taps open the full post.
        if (mListener != null) {
            mListener.onGoToFullPost(postId);
        }
    }

    @Override
    public void onImageClick(String postId, String mediaUrl) {
        // Overrides the base class's empty handler, so an image tap asks the presenter for the
        // full post.
        mPresenter.onRequestFullPost(postId);
    }

    @Override
    public void onDeletePostRequested(String postId) {
        mPresenter.requestDeletePost(postId);
    }

    @Override
    public void onPostDeletedSuccess(String postId) {
        Logger.d(TAG, "onPostDeletedSuccess: ");
        // The success toast shows only when the adapter's removePost returns true for this id.
        if(mAdapter.removePost(postId)){
            Toast.makeText(getContext(), R.string.DELETE_POST_SUCCESS, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPostDeleteFailure(RVError.SimpleError error) {
        Logger.d(TAG, "onPostDeleteFailure: ");
        Toast.makeText(getContext(), R.string.ERROR_POST_NOT_DELETED, Toast.LENGTH_LONG).show();
    }
}
