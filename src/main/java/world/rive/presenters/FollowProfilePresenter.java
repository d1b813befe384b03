/*
 * Connects a profile view to three network managers: fetching a user's profile, checking whether
 * the user follows a profile, and following or unfollowing it. The managers are built once in the
 * constructor with this object as the listener, and each public method only starts a request. Each
 * callback then forwards its result to the view, which is held by a weak reference and skipped
 * once collected, so results for a closed screen are dropped. The managers share no state here and
 * need no particular order of calls.
 */
package world.rive.presenters;

import android.content.Context;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import world.rive.RVError;
import world.rive.network.manager.ProfilesFollowUnfollowRequestManager;
import world.rive.network.manager.ProfilesGetFollowsRequestManager;
import world.rive.network.manager.ProfilesGetRequestManager;
import world.rive.network.model.followers_followings.ProfilesGetFollowsOkResponseParam;
import world.rive.network.model.followers_followings.ProfilesGetFollowsResponse;
import world.rive.network.model.profile.ProfilesGetResponse;

/**
 * FollowProfilePresenter is handling ProfilesGetRequestManager, ProfilesGetFollowsRequestManager,
 * ProfilesFollowUnfollowRequestManager request and response
 *
 */

public class FollowProfilePresenter
        implements ProfilesGetRequestManager.ProfilesGetListener,
        ProfilesGetFollowsRequestManager.ProfilesGetFollowsListener,
        ProfilesFollowUnfollowRequestManager.ProfilesFollowUnfollowListener {

    /**
     * Declared but not used in the code shown here.
     */
    private static final String TAG = FollowProfilePresenter.class.getSimpleName();
    private ProfilesGetRequestManager mProfilesGetRequestManager;
    private ProfilesGetFollowsRequestManager mProfilesGetFollowsRequestManager;
    private ProfilesFollowUnfollowRequestManager mProfilesFollowUnfollowRequestManager;


    /**
     * Held weakly so that a pending request does not keep the screen alive; every callback checks
     * get() for null before using it.
     */
    private WeakReference<FollowProfilePresenterInterface> mView;

    /**
     * All three managers are created once here and reused by every call, so this object receives
     * all of their callbacks.
     */
    public FollowProfilePresenter(@NonNull Context context, @NonNull FollowProfilePresenterInterface view) {
        mView = new WeakReference<>(view);
        mProfilesGetRequestManager = new ProfilesGetRequestManager(context, this);
        mProfilesGetFollowsRequestManager = new ProfilesGetFollowsRequestManager(context, this);
        mProfilesFollowUnfollowRequestManager = new ProfilesFollowUnfollowRequestManager(context, this);
    }

    /**
     * follow selects the action sent to the manager, follow or unfollow; the outcome arrives at
     * onProfilesFollowUnfollowSuccess or onProfilesFollowUnfollowFailure.
     */
    public void profilesFollowUnfollow(@NonNull String id, @NonNull boolean follow) {
        mProfilesFollowUnfollowRequestManager.profilesFollowUnfollow(id, follow);
    }

    /**
     * The manager takes a list of ids, so the single id is wrapped in a one-element list. For
     * example, "42" is sent as ["42"].
     */
    public void profilesGetFollows(@NonNull String id) {
        List<String> ids = new ArrayList<>();
        ids.add(id);
        mProfilesGetFollowsRequestManager.profilesGetFollows(ids);
    }

    /**
     * The fixed value "large" is passed to the manager as its second argument with every request.
     */
    public void getProfile(@NonNull String userId) {
        mProfilesGetRequestManager.getProfile(userId, "large");
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////
    /// ProfilesGetRequestManager
    ///////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onProfilesGetSuccess(ProfilesGetResponse profilesGetResponse) {
        final FollowProfilePresenterInterface view = mView.get();
        if (view != null) {
            // The whole response is passed to the view unchanged; no fields are read here.
            view.onGotUserProfileSuccess(profilesGetResponse);
        }
    }

    @Override
    public void onProfilesGetFailure(RVError.SimpleError simpleError) {
        final FollowProfilePresenterInterface view = mView.get();
        if (view != null) {
            view.onGotUserProfileFailure(simpleError);
        }
    }

    @Override
    public void onProfilesGetFollowsSuccess(ProfilesGetFollowsResponse profilesGetFollowsResponse) {
        final FollowProfilePresenterInterface view = mView.get();
        if (view != null) {
            // Only the first entry of the ok list is read. Because profilesGetFollows sends a
            // single id, that entry belongs to the requested profile.
            ProfilesGetFollowsOkResponseParam param =
                    profilesGetFollowsResponse.getGet_follows().getOk().get(0);
            // Only the boolean follow flag reaches the view, not the rest of the response entry.
            view.onProfileGetFollowSuccess(param.isFollow());
        }
    }

    @Override
    public void onProfilesGetFollowsFailure(RVError.SimpleError error) {
        final FollowProfilePresenterInterface view = mView.get();
        if (view != null) {
            view.onProfileGetFollowFailure(error);
        }
    }

    @Override
    public void onProfilesFollowUnfollowSuccess() {
        final FollowProfilePresenterInterface view = mView.get();
        if (view != null) {
            // The view is told only that the action succeeded, not which action it was; it has to
            // track whether it asked to follow or to unfollow.
            view.onProfilesFollowUnfollowSuccess();
        }
    }

    @Override
    public void onProfilesFollowUnfollowFailure(RVError.SimpleError error) {
        final FollowProfilePresenterInterface view = mView.get();
        if (view != null) {
            // The error is passed to the view unchanged.
            view.onProfilesFollowUnfollowFailure(error);
        }
    }

    /**
     * Interface for communicating with the view
     */
    public interface FollowProfilePresenterInterface {
        /**
         * Receives the full response from getProfile.
         */
        void onGotUserProfileSuccess(ProfilesGetResponse profilesGetResponse);

        void onGotUserProfileFailure(RVError.SimpleError simpleError);

        /**
         * isFollow is the flag read from the first entry of the follows response.
         */
        void onProfileGetFollowSuccess(boolean isFollow);

        void onProfileGetFollowFailure(RVError.SimpleError error);

        void onProfilesFollowUnfollowSuccess();

        void onProfilesFollowUnfollowFailure(RVError.SimpleError error);
    }
}
