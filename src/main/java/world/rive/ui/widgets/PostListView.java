/*
 * Displays a recycler list of posts driven by a PostListPresenter. Adapter callbacks split into
 * two paths: data actions such as likes, comments, reports, deletion and paging go to the
 * presenter, while navigation events go to the external PostListViewListener. The presenter exists
 * only after startPresenter runs. Before that, the setters log a warning and do nothing, and the
 * methods that call mPresenter without a check would fail.
 */
package world.rive.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

import world.rive.R;
import world.rive.RVError;
import world.rive.network.model.RvInternalDataInterface;
import world.rive.network.model.base.Action;
import world.rive.network.model.base.Profile;
import world.rive.network.model.internal.RvPostMini;
import world.rive.network.utils.SessionUtil;
import world.rive.presenters.PostListPresenter;
import world.rive.utils.Logger;

public class PostListView extends CardRecyclerViewAbstract {

    private static final String TAG = PostListView.class.getSimpleName();
    private PostListPresenter mPresenter;
    /**
     * May stay null. Every navigation callback checks it, so events fired before setListener are
     * dropped.
     */
    private PostListViewListener mListener;

    /*
    ========================
        Constructors
    ========================
    */
    public PostListView(Context context,
                        @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /*
    ========================
        MVP methods
    ========================
    */
    @Override void startPresenter() {
        // The first call builds the presenter with this view; later calls reuse it and restart it,
        // which reloads the data.
        if (mPresenter == null) {
            mPresenter = new PostListPresenter(mContext, this);
        } else {
            // refresh data
            mPresenter.restart();
        }
    }

    @Override void stopPresenter() {
        // No null check, so startPresenter must have run first.
        mPresenter.destroy();
    }

    @Override public void refresh() {
        Logger.d(TAG, "refresh() called");
        if (mPresenter != null)
            mPresenter.refresh();
    }

    /*
    ========================
        View methods
    ========================
    */
    @Override public void onPresenterReady() {
        // notify listener
        if (mListener != null)
            mListener.onPostListViewReady();
    }

    /*
     * Adapter Callbacks
     */
    @Override public void onGoToNewComment(String postId) {
        if (mListener != null)
            mListener.goToNewCommentPostList(postId);
    }

    @Override public void onGoToProfile(String author_id) {
        if (mListener != null)
            mListener.goToProfile(author_id);
    }


    @Override public void onShowLocalisation(RvPostMini rvPostMini) {
        if (mListener != null)
            mListener.onShowLocalisation(rvPostMini);
    }

    @Override protected void fetchNextData() {
        // Paging request from the parent class, forwarded without a null check.
        mPresenter.fetchNextData();
    }

    @Override public void onUserProfileRequested(String postId) {
        // Passes the post id, while onFollowProfileClick passes a profile id to the same presenter
        // method.
        mPresenter.requestProfile(postId);
    }

    @Override public void onLikeToggleRequested(String postId) {
        mPresenter.requestLikeToggle(postId);
    }

    @Override public void onNewCommentRequested(String postId) {
        mPresenter.requestNewComment(postId);
    }

    @Override public void onLocalisationRequested(String postId) {
        mPresenter.requestLocalisation(postId);
    }

    @Override public void onReportRequested(String postId, String mUsername, String mMemberId) {
        // Reports are not sent directly. The user must first confirm in a dialog that names the
        // reported username.
        showConfirmationMessage(postId, mUsername, mMemberId);
    }

    @Override public void onMoreCommentsRequested(String postId) {
        mPresenter.requestMoreComments(postId);
    }

    @Override public void onActionDetailRequested(String postId) {
        if (mPresenter != null) {
            mPresenter.requestActionDetail(postId);
        }
    }

    @Override public void onGoToActionDetail(String postId) {
        if (mListener != null) {
            mListener.onGoToActionDetail(postId);
        }
    }


    @Override public void onGotoSearchResult() {
        if (mListener != null) {
            mListener.onGotoSearchResult();
        }
    }

    @Override public void onGoToFullPost(String postId) {
        if (mListener != null) {
            mListener.onGoToFullPost(postId);
        }
    }

    @Override public void onHashtagClick(String hashtag) {
        if (mPresenter != null) {
            // A hashtag tap starts a presenter-side search rather than navigating.
            mPresenter.requestSearch(hashtag);
        }
    }

    @Override public void onFollowProfileClick(Profile profile) {
        if (mPresenter != null) {
            mPresenter.requestProfile(profile.getId());
        }
    }



    /*
    ========================
        Setters
    ========================
    */

    public void setFetchMode(@PostListPresenter.FetchMode int fetchMode) {
        // Calls made before the presenter exists are not queued; the mode is lost apart from the
        // warning.
        if (mPresenter != null) {
            mPresenter.setFetchMode(fetchMode);
        } else {
            Log.w(TAG, "setFetchMode: mPresenter is not available");
        }
    }

    public void setInternalContextIndex(int internalContextId) {
        if (mPresenter != null) {
            mPresenter.setCurrentContextIndex(internalContextId);
        } else {
            Log.w(TAG, "setInternalContextIndex: mPresenter is not available");
        }
    }


    public void filterByProfile(String memberId) {
        if (mPresenter != null) {
            mPresenter.filterByProfile(memberId);
        } else {
            Logger.w(TAG, "filterByProfile: mPresenter is not available");
        }
    }

    public void setListener(@NonNull PostListViewListener postListViewListener) {
        // The listener is stored before the readiness check, so a listener attached after the
        // presenter became ready still gets onPostListViewReady at once; otherwise it waits for
        // onPresenterReady.
        mListener = postListViewListener;
        if (mPresenter != null) {
            if (mPresenter.isReady()) {
                mListener.onPostListViewReady();
            }
        } else {
            Logger.w(TAG, "setSearchListener: mPresenter is not available");
        }
    }


    @Override public void fetchNewData() {
        if (mPresenter != null) {
            mPresenter.fetchNewPosts();
        }
    }


    public void scrollToTop() {
        final RecyclerView.LayoutManager layoutManager = getLayoutManager();
        // Only linear and staggered grid managers are handled; with any other layout manager this
        // does nothing.
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPosition(0);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) layoutManager).scrollToPosition(0);
        }
    }

    /**
     * Returns one entry per column: a linear manager gives a one-element array with the first
     * visible position, a staggered grid with two spans gives two positions, and any other manager
     * gives {0}.
     */
    public int[] getVisiblePostIndex() {
        int[] positions = new int[1];
        final RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            positions[0] = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            positions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
            ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(positions);
        }
        return positions;
    }

    public void onNewCommentResult(int resultCode, @Nullable Action comment) {
        Logger.v(TAG, "onNewCommentResult() called with: resultCode = [" + resultCode + "], comment = [" + comment + "]");
        // Only an OK result carrying a non-null, valid comment reaches the presenter; cancelled or
        // empty results are ignored.
        if (resultCode == Activity.RESULT_OK && comment != null && comment.isValid())
            mPresenter.onNewComment(comment);
    }

    public void showConfirmationMessage(final @NonNull String postId, @NonNull final String username, final @NonNull String memberId) {
        // The username is inserted into the localized confirmation text through String.format.
        final String message = String.format(mContext.getString(R.string.report_confirmation_message), username);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(message)
                .setTitle(mContext.getString(R.string.report_confirmation_title))
                .setPositiveButton(R.string.button_text_ok, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        // report to admin
                        mPresenter.requestAdminReport(postId, SessionUtil.getUserName(mContext), memberId);
                    }
                });
        builder.create().show();
    }

    @Override public void onReportToAdminSuccess() {
        Toast.makeText(mContext, mContext.getString(R.string.success_reporting_post), Toast.LENGTH_SHORT).show();
    }

    @Override public void onReportToAdminFailed() {
        Toast.makeText(mContext, mContext.getString(R.string.error_reporting_post), Toast.LENGTH_SHORT).show();
    }

    @Override public void onFetchDataListSuccess(List<RvInternalDataInterface> fetchedData) {
        super.onFetchDataListSuccess(fetchedData);
        if (mListener != null) {
            // Runs after the parent has handled the fetched list, telling the listener whether the
            // search context is empty so it can switch search mode.
            mListener.enableSearchMode(mPresenter.isSearchContextEmpty());
        }
    }

    public void launchSearch(String hashtag) {
        Logger.v(TAG, "searchLaunch() called with: hashtag = [" + hashtag + "]");
        mPresenter.searchLaunch(hashtag);
    }

    public void clearSearch() {
        mPresenter.clearSearch();
    }

    @Override public void onImageClick(String postId, String mediaUrl) {
        mPresenter.onRequestFullPost(postId);
    }

    @Override public void onDeletePostRequested(String postId) {
        mPresenter.requestDeletePost(postId);
    }

    @Override public void onPostDeletedSuccess(String postId) {
        Logger.d(TAG, "onPostDeletedSuccess: ");
        // The toast appears only when the adapter actually found and removed the post.
        if (mAdapter.removePost(postId))
            Toast.makeText(getContext(), R.string.DELETE_POST_SUCCESS, Toast.LENGTH_LONG).show();
    }

    @Override public void onPostDeleteFailure(RVError.SimpleError error) {
        Logger.d(TAG, "onPostDeleteFailure: ");
        Toast.makeText(getContext(), R.string.ERROR_POST_NOT_DELETED, Toast.LENGTH_LONG).show();
    }

    /**
     * External interface to provide UI event callbacks
     */
    public interface PostListViewListener {

        void onPostListViewReady();

        void goToNewCommentNotifList(String id);

        void goToNewCommentPostList(String postId);

        void goToProfile(String profileId);

        void onGoToActionDetail(String postId);

        void onShowLocalisation(RvPostMini rvPostMini);

        void onGotoSearchResult();

        void enableSearchMode(boolean isSearchContextEmpty);

        void onGoToFullPost(String postId);
    }


}
