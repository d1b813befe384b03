/*
 * Shows one post in a dialog. onCreate reads the post id from the "postID" argument and creates a
 * PostPresenter, and every onResume asks that presenter for the post while the progress bar is
 * visible. The presenter answers through the RVPostPresenterInterface callbacks, which fill the
 * RVCardView, show an error dialog, or report on likes, comments, reports and deletion. User
 * actions on the card arrive through RvCardListener, only attached between onStart and onStop.
 * Most are forwarded to the presenter with mCurrentInternalPost, the last post received, rather
 * than the id passed in. newInstance is the way to build it, since onCreate needs the argument.
 */
package world.rive.ui.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import world.rive.R;
import world.rive.RVError;
import world.rive.network.model.internal.RVInternalPost;
import world.rive.network.model.internal.RvPostMini;
import world.rive.network.utils.ModelUtil;
import world.rive.network.utils.NetworkConstants;
import world.rive.presenters.PostPresenter;
import world.rive.ui.NewCommentActivity;
import world.rive.ui.widgets.cards.RVCardView;
import world.rive.utils.Logger;
import world.rive.utils.UIConstants;
import world.rive.utils.UIUtil;

/**
 * Display a simple post in a Dialog
 *
 * @see PostPresenter
 */
public class PostDialogFragment extends DialogFragment
        implements PostPresenter.RVPostPresenterInterface, RVCardView.RvCardListener {


    /**
     * The constant POST_HEIGHT_RATIO.
     */
    public static final double POST_HEIGHT_RATIO = 0.9;


    /**
     * TAG.
     */
    private static final String TAG = PostDialogFragment.class.getSimpleName();

    /**
     * The M progress bar.
     */
    @Bind(R.id.progress)
    ProgressBar mProgressBar;
    /**
     * The M container.
     */
    @Bind(R.id.container)
    ViewGroup mContainer;
    /**
     * The M scroll view.
     */
    @Bind(R.id.scroll_view)
    ScrollView mScrollView;
    /**
     * The M rv card view.
     */
    @Bind(R.id.post_rv_card_view)
    RVCardView mRVCardView;
    /**
     * The M current internal post.
     */
    private RVInternalPost mCurrentInternalPost;
    /**
     * The mPostID. (not to be confused with member id)
     */
    private String mPostID;
    /**
     * The mPostPresenter.
     */
    private PostPresenter mPostPresenter;

    /**
     * oncreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One presenter per fragment instance; it reports back to this fragment and is released in
        // onDestroy.
        mPostPresenter = new PostPresenter(getActivity(), this);

        // Post id passed through the arguments
        mPostID = getArguments().getString("postID");

        ButterKnife.bind(getActivity());

        Logger.d(TAG, "onCreate " + mPostID);

        // Called in onCreate because the style must be set before onCreateDialog builds the
        // dialog: no title bar, BaseDialogStyle theme.
        setStyle(STYLE_NO_TITLE, R.style.BaseDialogStyle);
    }

    /**
     * oncreateview.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_post, container, false);
        // Fills the @Bind fields. refresh and the presenter callbacks use mProgressBar and
        // mRVCardView, so they rely on this view existing.
        ButterKnife.bind(this, v);
        return v;
    }

    /**
     * Shows the progress bar and requests the post details.
     *
     * @param postID the post id
     */
    private void refresh(String postID) {
        // The bar stays visible until onGotPostSuccess or onGotPostFailure hides it. onPostUpdated
        // also comes here with the id the presenter reports.
        setRefreshing(true);
        mPostPresenter.getPostDetails(postID);
    }

    /**
     * on create dialog.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog fragmentDialog = super.onCreateDialog(savedInstanceState);
        // The window size is set once the dialog is shown: full width, height wrapping the post
        // content.
        fragmentDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                fragmentDialog.getWindow().setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        return fragmentDialog;
    }

    /**
     * On resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from NewCommentActivity or any other screen
        // shows the current post.
        refresh(mPostID);
    }

    /** What do we do when the container is clicked ? Make the dialog disappear. */
    @OnClick(R.id.container)
    public void onContainerClick(View v) {
        // getDialog() is null when the fragment is used embedded rather than as a dialog, so the
        // click then does nothing.
        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }

    /**
     * What to do if the post is properly retrieved.
     */
    @Override
    public void onGotPostSuccess(RVInternalPost post) {
        Logger.v(TAG, "onGotPostSuccess() called with: " + "post = [" + post + "]");
        setRefreshing(false);
        // A null post only hides the spinner; the card keeps whatever it showed and the dialog
        // stays open.
        if (post != null) {
            mCurrentInternalPost = post;

            getDialog();
            // When the card refuses the post (fill returns false), the dialog is closed instead of
            // showing an empty card.
            if (!mRVCardView.fill(post, true)) {
                Logger.w(TAG, "onGotPostSuccess: Unable to get the post");
                dismiss();
            }
        }
    }

    /**
     * Sets refreshing.
     *
     * @param refreshing the refreshing
     */
    private void setRefreshing(boolean refreshing) {
        // GONE rather than INVISIBLE, so the bar takes no layout space once loading ends.
        mProgressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    /**
     * On start.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Card clicks reach this fragment only while it is started; onStop detaches the listener
        // again.
        mRVCardView.setListener(this);
    }

    /**
     * On stop.
     */
    @Override
    public void onStop() {
        mRVCardView.setListener(null);
        super.onStop();
    }

    /**
     * What to do if the post has not been retrieved correctly
     */
    @Override
    public void onGotPostFailure(RVError.SimpleError simpleError) {
        setRefreshing(false);
        Logger.w(TAG, "onGotPostFailure " + simpleError.toString());
        FragmentActivity activity = getActivity();
        // The error dialog needs a live activity window, so it is only built while the fragment is
        // attached and the activity is not finishing. It cannot be cancelled, and its close button
        // also dismisses this post dialog, ending the view.
        if (isAdded() && activity != null && !activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.error_unable_to_retrieve_post)
                    .setTitle(R.string.error_title)
                    .setCancelable(false)
                    .setPositiveButton(R.string.action_close, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            close();
                        }
                    });

            AlertDialog alert = builder.create();

            alert.show();
        } else {
            Log.w(TAG, "onGotPostFailure: activity is null");
        }

    }

    /**
     * Opens the new comment screen for the post.
     *
     * @param postId the post id
     */
    @Override
    public void onGoToNewComment(String postId) {
        Intent intent = new Intent(getActivity(), NewCommentActivity.class);
        intent.putExtra("post_id", postId);
        // Request code 2 is what onActivityResult matches to hand the new comment to the
        // presenter.
        startActivityForResult(intent, NetworkConstants.REQUEST_NEW_COMMENT_POST_LIST);
    }

    /**
     * Handles results from activities started by this fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 2 is handled here; all others go to the default handling in super.
        switch (requestCode) {
            case NetworkConstants.REQUEST_NEW_COMMENT_POST_LIST:
                mPostPresenter.onNewCommentResult(resultCode,
                        ModelUtil.convertIntentToComment(data));
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Refreshes the post once it has been updated.
     *
     * @param postId the post id
     */
    @Override
    public void onPostUpdated(String postId) {
        refresh(postId);
    }

    /**
     * What to do in case of like request failure.
     *
     * @see PostPresenter
     */
    @Override
    public void onLikeFailed(RVError.SimpleError error) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.error_like_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On dislike failure.
     *
     * @see PostPresenter
     */
    @Override
    public void onDeleteLikeFailed(RVError.SimpleError error) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.error_dislike_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Go to user profile screen.
     *
     * @param author_id the author id
     */
    @Override
    public void onGoToProfile(String author_id) {
        UIUtil.goToProfile(TAG, getActivity(), author_id);
    }

    /**
     * Shows the post position.
     *
     * @param rvPostMini the rv post mini
     */
    @Override
    public void onLocalisationRequested(RvPostMini rvPostMini) {
        Logger.v(TAG, "onLocalisationRequested() called with: " + "rvPostMini = [" + rvPostMini + "]");
        // Both overloads ignore their argument and reveal the position of the post already shown
        // in the card.
        showPosition();
    }

    /**
     * Shows the post position.
     *
     * @param postId the id
     */
    @Override
    public void onLocalisationRequested(String postId) {
        Logger.v(TAG, "onLocalisationRequested() called with: " + "postId = [" + postId + "]");
        showPosition();
    }

    /**
     * Show position.
     */
    public void showPosition() {
        // The card first reveals its position part. The scroll to the bottom is posted so it runs
        // after this call returns, giving the card a layout pass to include the new content.
        mRVCardView.showPosition(true);
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Forwards the profile request to the presenter.
     *
     * @param memberID the id
     */
    @Override
    public void onUserProfileRequested(String memberID) {
        mPostPresenter.onUserProfileRequested(memberID);
    }

    /**
     * Toggles the like on the current post.
     *
     * @param postId the id
     */
    @Override
    public void onLikeToggleRequested(String postId) {
        // The postId argument is ignored; the presenter gets mCurrentInternalPost, which stays
        // null until the first successful load.
        mPostPresenter.onLikeToggleRequested(mCurrentInternalPost);
    }

    /**
     * Requests a new comment on the current post.
     *
     * @param postId the id
     */
    @Override
    public void onNewCommentRequested(String postId) {
        mPostPresenter.onNewCommentRequested(mCurrentInternalPost);
    }

    /**
     * Asks for confirmation before reporting the post.
     *
     * @param postId     the post id
     * @param mUsername  the m username
     * @param mMemberId  the m member id
     */
    @Override
    public void onReportRequested(String postId, String mUsername, String mMemberId) {
        // The confirmation text is the report message with the username inserted. The report
        // itself is only sent from the dialog's OK button.
        String message = String.format(getString(R.string.report_confirmation_message), mUsername);
        showConfirmationMessage(postId, getString(R.string.report_confirmation_title), message);
    }

    /**
     * Requests more comments for the current post.
     *
     * @param postId the post id
     */
    @Override
    public void onMoreCommentsRequested(String postId) {
        mPostPresenter.onMoreCommentsRequested(mCurrentInternalPost);
    }

    /**
     * Shows the actions dialog for the post.
     *
     * @param postId the post id
     */
    @Override
    public void onActionDetailRequested(String postId) {
        UIUtil.showActionsDialogFragment(TAG, getActivity(), postId);
    }

    /**
     * Launch search when clicking on hashtag.
     *
     * @param hashtag the hashtag
     */
    @Override
    public void onHashtagClick(String hashtag) {
        mPostPresenter.launchSearch(hashtag);
    }

    /**
     * Show element.
     *
     * @param postId   the post id
     * @param mediaUrl the media uri
     */
    @Override
    public void onImageClick(String postId, String mediaUrl) {
        // Null or empty URLs are ignored; the card's photo opens full size, a video plays.
        if (mediaUrl != null && !mediaUrl.isEmpty()) {
            if (mediaUrl.equals(mRVCardView.getmMediaUrl())) {
                FullSizeImageDialogFragment.newInstance(mediaUrl)
                        .show(getFragmentManager(), UIConstants.FULL_SIZE_IMAGE_DIALOG_FRAGMENT_NAME);
            } else {
                UIUtil.showVideo(TAG, getContext(), mediaUrl);
            }
        }
    }

    /**
     * What happens when you click on the card.
     * Do nothing.
     *
     * @param postId the post id
     */
    @Override
    public void onCardClick(String postId) {
        // Do nothing.
    }

    /**
     * Shows a confirmation dialog; on confirmation the current post is reported.
     *
     * @param postId  the id
     * @param title   the dialog title
     * @param message the dialog message
     */
    public void showConfirmationMessage(@NonNull String postId, @NonNull String title, @NonNull String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message)
                .setTitle(title)
                .setPositiveButton(R.string.button_text_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reports mCurrentInternalPost, not the postId given to
                        // showConfirmationMessage.
                        mPostPresenter.reportToAdminRequest(mCurrentInternalPost);
                    }
                });

        AlertDialog ok = builder.create();
        ok.show();
    }

    /**
     * Report succeeded.
     */
    @Override
    public void onServicesHooksSlackbotRequestSucceeded() {
        // The toast is skipped when the fragment has already been detached and has no activity.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), getString(R.string.success_reporting_post), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Report failed.
     */
    @Override
    public void onServicesHooksSlackbotRequestFailed() {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), getString(R.string.error_reporting_post), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Close the dialog and redirect the user to the map
     */
    @Override
    public void goToSearchResults() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
        // Dismisses first, then opens the main activity with the "action_show_map" action.
        UIUtil.goToMainActivity(getActivity(), "action_show_map");
    }

    /**
     * On delete post from user request.
     *
     * @param postId the id
     */
    @Override
    public void onDeletePostRequested(String postId) {
        mPostPresenter.deletePostRequest(postId);
    }

    /**
     * On post delete success.
     */
    @Override
    public void onPostDeleteSuccess() {
        // Sends two local broadcasts for in-process receivers: "action_post_deleted" carrying
        // mPostID under "post_id", then "update_map". Only then is the dialog closed.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getContext());
        Intent intent = new Intent("action_post_deleted");
        intent.putExtra("post_id", mPostID);
        broadcastManager.sendBroadcast(intent);

        Intent intentUpdateMap = new Intent("update_map");
        broadcastManager.sendBroadcast(intentUpdateMap);

        close();
    }

    /** Closes the dialog; embedded (PostActivity), the fragment has no dialog: its screen ends. */
    private void close() {
        if (getShowsDialog()) {
            dismiss();
        } else {
            getActivity().finish();
        }
    }

    /**
     * On post delete failure.
     */
    @Override
    public void onPostDeleteFailure(RVError.SimpleError error) {
        Toast.makeText(getContext(), R.string.ERROR_POST_NOT_DELETED, Toast.LENGTH_LONG).show();
    }

    /**
     * Destroys the presenter.
     */
    @Override
    public void onDestroy() {
        // Releases the presenter before the fragment itself is torn down.
        mPostPresenter.destroy();
        super.onDestroy();
    }

    /**
     * New instance.
     *
     * @param postId required
     * @return the post dialog fragment, or null if postId is null or empty
     */
    @Nullable
    public static PostDialogFragment newInstance(String postId) {
        // Returns null for a null or empty id, so callers must check the result before showing it.
        if (postId == null || postId.isEmpty()) {
            Logger.e(TAG, "newInstance: postId is null or empty");
            return null;
        }
        PostDialogFragment postDialogFragment = new PostDialogFragment();
        Bundle args = new Bundle();
        // The key must match the "postID" read in onCreate.
        args.putString("postID", postId);
        postDialogFragment.setArguments(args);
        return postDialogFragment;
    }
}
