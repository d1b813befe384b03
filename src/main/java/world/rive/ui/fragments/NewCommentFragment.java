/*
 * Presents a form for writing a comment on one post, and ends the host activity with a result.
 * newInstance stores the post id, and onCreate either accepts it and builds both presenters or
 * cancels the host. onStart and onStop start and stop the profile presenter's service, and
 * onResume fetches the profile whose name and thumbnail fill the avatar view. The post menu item,
 * enabled only while the text box has content, sends the comment and shows a progress view until a
 * create callback clears it. Success returns RESULT_OK with the post id, action id and text. A
 * profile failure or the home button returns RESULT_CANCELED.
 */
package world.rive.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import world.rive.R;
import world.rive.RVError;
import world.rive.network.model.base.Profile;
import world.rive.network.utils.SessionUtil;
import world.rive.presenters.NewCommentPresenter;
import world.rive.presenters.ProfilePresenter;
import world.rive.ui.widgets.cards.AvatarNameView;
import world.rive.utils.Logger;

/**
 * @description; This is a new comment fragment, which presents the user with a UI to enter comments to be attached
 * to a post.
 */
public class NewCommentFragment extends Fragment implements ProfilePresenter.ProfilePresenterInterface, TextWatcher, NewCommentPresenter.NewCommentViewInterface {


    // Tag
    private static final String TAG = NewCommentFragment.class.getSimpleName();

    // ui references
    @Bind(R.id.new_post_avatar_name_view)
    AvatarNameView mAvatarNameView;   // the avatar of the current user, which is to be displayed in ui for current user

    /**
     * Watched by this fragment as a TextWatcher. Its text is read once when posting and again on
     * success to fill the result.
     */
    @Bind(R.id.comment_content)
    EditText mCommentContent;  // the comment content to be attached to the post


    /**
     * Set in onCreateOptionsMenu. onTextChanged toggles it, and its action view is swapped for a
     * progress layout while a comment request is pending.
     */
    private MenuItem mActionPostMenu;  // the post menu item

    // the given post id for the fragment
    private String mPostId;


    // presenters
    private ProfilePresenter mProfilePresenter;   // the profile presenter for ui
    /**
     * Sends the comment and reports back through onCommentCreateSuccess or onCommentCreateFailed.
     */
    private NewCommentPresenter mNewCommentPresenter;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            // The "" default makes a missing key and an empty value take the same path.
            String postId = args.getString("post_id", "");

            if (!postId.isEmpty()) {
                mPostId = postId;
                // The presenters are built only after a non-empty post id is stored.
                init();
            } else {
                Logger.e(TAG, "onCreate: no postId found");
                // With no usable post id, the host activity is ended as cancelled instead of
                // showing the form.
                finishFragment();
            }
        } else {
            Logger.e(TAG, "onCreate: no arguments found");
            finishFragment();
        }


    }

    /**
     * Initializes the presenters
     */
    private void init() {
        // Builds the profile presenter for the signed-in member id from SessionUtil, with this
        // fragment receiving its callbacks.
        mProfilePresenter = new ProfilePresenter(getActivity(), SessionUtil.getMemberId(getActivity()), this);
        mNewCommentPresenter = new NewCommentPresenter(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // let activity know we have options menu
        setHasOptionsMenu(true);

        View root = inflater.inflate(R.layout.fragment_new_comment, container, false);
        ButterKnife.bind(this,root);


        // Every edit calls onTextChanged, which keeps the post item's enabled state in line with
        // the text.
        mCommentContent.addTextChangedListener(this);



        return root;
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // add post menu
        inflater.inflate(R.menu.menu_new_comment,menu);
        // Kept so the text watcher and the post flow can change this item later.
        mActionPostMenu = menu.findItem(R.id.action_post);


    }

    @Override
    public void onResume() {
        // Runs after onStart has started the profile presenter's service, so the fetch happens
        // with the service running.
        super.onResume();

        // load up profile
        mProfilePresenter.fetchProfile();
    }


    /**
     * Returns a new instance of this fragment class
     * @param postID the post id to attach new comments to
     * @return a new instance of this fragment
     */
    public static NewCommentFragment newInstance(@NonNull String postID) {

        // Uses the "post_id" key that onCreate reads back.
        NewCommentFragment fragment = new NewCommentFragment();
        Bundle args = new Bundle();
        args.putString("post_id",postID);
        fragment.setArguments(args);
        return fragment;

    }




    // ---------------------------------------------------------------------------------------------------------------
    // Presenter callbacks
    // ---------------------------------------------------------------------------------------------------------------

    @Override
    public void onGotProfileSuccess(Profile profile) {
        Logger.v(TAG, "onGotProfileSuccess() called with: " + "profile = [" + profile + "]");

        // get the name to display
        String name = profile.getScreen_name();
        // Prefers the screen name and falls back to getName() when it is null or empty. For
        // example, a screen name of "" displays getName().
        if (name == null) {
            name = profile.getName();
        } else {
            if (name.isEmpty()) name = profile.getName();
        }
        mAvatarNameView.setAvatar(name, profile.getThumbnail());
    }

    // unused in this presenter callback
    @Override
    public void onProfileGetFollowSuccess(boolean isFollow) {

    }

    // unused in this presenter callback
    @Override
    public void onProfileGetFollowFailure(RVError.SimpleError error) {

    }

    // unused in this presenter callback
    @Override
    public void onProfilesFollowUnfollowSuccess() {

    }

    // unused in this presenter callback
    @Override
    public void onProfilesFollowUnfollowFailure(RVError.SimpleError error) {

    }

    // unused in this presenter callback
    @Override
    public void goToSearchResults() {

    }





    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Both handled items return true. Post sends the raw text, which is not trimmed here, and
        // puts a progress view on the item until a create callback removes it. Other ids go to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finishFragment();
                break;
            case R.id.action_post:
                Logger.d(TAG, "onOptionsItemSelected:  action post ");
                mNewCommentPresenter.createComment(mPostId, mCommentContent.getText().toString());


                // show progress
                mActionPostMenu.setActionView(R.layout.layout_progress_dialog_white);


                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onGotProfileFailure(RVError.SimpleError error) {
        // Without a profile to show, the form is closed with a cancelled result.
        Logger.e(TAG, "onGotProfileFailure: " + error);
        finishFragment();
    }



    /**
     *  helper to finish the host activity with a cancelled result
     */
    private void finishFragment() {
        // Ends the whole host activity, not just this fragment, and RESULT_CANCELED tells the
        // caller nothing was posted.
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }


    // ---------------------------------------------------------------------------------------------------------------
    //  Text Watcher callbacks for the edit text views listed in ui
    // ---------------------------------------------------------------------------------------------------------------
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any non-zero length enables posting, so whitespace alone (for example " ") counts as
        // content.
        if (mActionPostMenu != null) mActionPostMenu.setEnabled(s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Comment creation callbacks
    // ---------------------------------------------------------------------------------------------------------------
    @Override
    public void onCommentCreateSuccess(String actionId) {
        // stop the progress
        mActionPostMenu.setActionView(null);

        // When the callback arrives after the fragment is detached, nothing is shown and no result
        // is set.
        final FragmentActivity activity = getActivity();

        if (activity != null) {
            // close software keyboard
            InputMethodManager imm = (InputMethodManager) mCommentContent.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden before the activity finishes.
            if (imm != null)
                imm.hideSoftInputFromWindow(mCommentContent.getWindowToken(), 0);

            Toast.makeText(activity, R.string.create_comment_sucess, Toast.LENGTH_SHORT).show();

            // return the post id, action id and comment text as the result
            Intent resultIntent = new Intent();
            // The caller gets the post id, the action id returned by the presenter and the comment
            // text, under the keys "post_id", "extra_action_id" and "extra_comment_text".
            resultIntent.putExtra("post_id",mPostId);
            resultIntent.putExtra("extra_action_id",actionId);
            resultIntent.putExtra("extra_comment_text",mCommentContent.getText().toString());
            activity.setResult(Activity.RESULT_OK, resultIntent);

            activity.finish();
        }
    }

    @Override
    public void onCommentCreateFailed(RVError.SimpleError error) {
        // stop the progress
        mActionPostMenu.setActionView(null);
        // The form stays open with its text intact, so the user can post again.
        final FragmentActivity activity = getActivity();
        if (activity != null)
            Toast.makeText(activity, R.string.create_comment_fail, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onStop() {

        // The service is stopped before super.onStop, pairing with the startService call in
        // onStart.
        mProfilePresenter.stopService();

        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();


        mProfilePresenter.startService();
    }
}
