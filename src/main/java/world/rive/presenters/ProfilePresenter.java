/*
 * Loads a member's profile and follow state for a view that is held only through a weak reference.
 * For the logged-in member it reads or refreshes the shared profile manager. For any other member
 * it issues a direct profile request and a follows request in parallel. Results come back through
 * the listener methods implemented here; the profile callbacks compare the profile id with
 * mMemberId before passing anything on. startService and stopService bind and unbind the internal
 * context client, which receives hashtags before a search opens.
 */
package world.rive.presenters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import world.rive.RVError;
import world.rive.manager.ProfileManagerSingleton;
import world.rive.network.manager.ProfilesFollowUnfollowRequestManager;
import world.rive.network.manager.ProfilesGetFollowsRequestManager;
import world.rive.network.manager.ProfilesGetRequestManager;
import world.rive.network.model.base.Profile;
import world.rive.network.model.followers_followings.ProfilesGetFollowsResponse;
import world.rive.network.model.profile.ProfilesGetResponse;
import world.rive.network.utils.NetworkConstants;
import world.rive.network.utils.SessionUtil;
import world.rive.utils.Logger;

/**
 * The class acts as the listener for all four request sources, so every asynchronous result
 * returns through one of its overridden callbacks.
 */
public class ProfilePresenter implements ProfileManagerSingleton.ProfileManagerListener, ProfilesGetRequestManager.ProfilesGetListener,
        ProfilesGetFollowsRequestManager.ProfilesGetFollowsListener, ProfilesFollowUnfollowRequestManager.ProfilesFollowUnfollowListener,
        InternalContextClient.InternalContextClientListener {
    private static final String TAG = ProfilePresenter.class.getSimpleName();
    private final ProfileManagerSingleton mProfileManagerSingleton;
    private final ProfilesGetFollowsRequestManager mProfilesGetFollowsRequestManager;
    private final ProfilesFollowUnfollowRequestManager mProfilesFollowUnfollowRequestManager;
    @NonNull
    private final Context mContext;
    /**
     * Every callback calls get() on this reference and silently drops its result when the view has
     * already been collected.
     */
    private WeakReference<ProfilePresenterInterface> mView;
    private ProfilesGetRequestManager mProfilesGetRequestManager;
    /**
     * Set only when this presenter triggers a refresh, so onProfileUpdated forwards updates that
     * answer its own request and ignores the rest.
     */
    private boolean mIsUserProfileRequestPending = false;
    @NonNull
    private String mMemberId;
    private boolean mIsFollowed = false;
    /**
     * Holds the value sent by the last follow/unfollow call, so the success callback can apply it
     * to mIsFollowed without a response body.
     */
    private boolean mRequestedFollow = false;
    private InternalContextClient mInternalContextClient;

    public ProfilePresenter(@NonNull Context context, @Nullable String memberId, @NonNull ProfilePresenterInterface view) {
        mContext = context;
        mView = new WeakReference<>(view);

        mProfileManagerSingleton = ProfileManagerSingleton.getsInstance(context);
        // Registers this presenter to receive onProfileUpdated and onProfileFail from the shared
        // manager.
        mProfileManagerSingleton.setListener(this);

        mProfilesGetRequestManager = new ProfilesGetRequestManager(context, this);

        mProfilesGetFollowsRequestManager = new ProfilesGetFollowsRequestManager(context, this);
        mProfilesFollowUnfollowRequestManager = new ProfilesFollowUnfollowRequestManager(context, this);

        mInternalContextClient = new InternalContextClient(context, this);

        // Runs last because setMemberId reads the session through mContext, which must already be
        // assigned.
        setMemberId(memberId);
    }

    public void launchSearch(String hashtag, boolean isExternalCall) {
        // The hashtag goes to the internal context client before the view navigates, so the search
        // screen can read it.
        updateInternalContextTag(hashtag);

        ProfilePresenterInterface view = mView.get();
        if (view != null) {
            view.goToSearchResults();
        }
    }

    public boolean isFollowed() {
        return mIsFollowed;
    }

    public void toggleFollowUnfollow() {
        // The request is the opposite of the current state: with mIsFollowed false, follow=true is
        // sent, and mIsFollowed changes only when the success callback arrives.
        mRequestedFollow = !mIsFollowed;
        mProfilesFollowUnfollowRequestManager.profilesFollowUnfollow(mMemberId, mRequestedFollow);
    }

    public void profilesGetFollows(@NonNull String id) {
        List<String> ids = new ArrayList<>();
        ids.add(id);
        mProfilesGetFollowsRequestManager.profilesGetFollows(ids);
    }

    /**
     * A null or empty id resolves to the session's member id, so new ProfilePresenter(ctx, null,
     * view) shows the logged-in member and isTheLoggedUser() returns true.
     */
    public void setMemberId(String memberId) {
        String loggedMemberId = SessionUtil.getMemberId(mContext);
        if (memberId == null
                || (memberId.isEmpty())) {
            Log.w(TAG, "setMemberId: falling back to logged user");
            memberId = loggedMemberId;
        }
        mMemberId = memberId;
    }

    public void fetchProfile() {
        fetchProfile(false, "large");
    }

    public void fetchProfile(boolean force) {
        fetchProfile(force, "large");
    }

    public void fetchSmallProfile() {
        fetchProfile(false, "small");
    }

    public void fetchProfile(boolean forceUpdate, @NetworkConstants.DataFormat String format) {
        // Only the other-member branch sends a network request directly; the logged-in path goes
        // through the shared manager, and the format argument is not passed on.
        if (isTheLoggedUser()) {
            if (forceUpdate) {
                mProfileManagerSingleton.refresh();
                mIsUserProfileRequestPending = true;
            } else {
                // When a cached profile exists, it is delivered synchronously inside this call,
                // and no refresh or pending flag is set.
                Profile profile = mProfileManagerSingleton.getProfile();
                if (profile != null) {
                    ProfilePresenterInterface view = mView.get();
                    if (view != null) {
                        view.onGotProfileSuccess(profile);
                    }
                } else {
                    mProfileManagerSingleton.refresh();
                    mIsUserProfileRequestPending = true;
                }
            }
        } else {
            // other members' profiles are always requested in the large format
            mProfilesGetRequestManager.getProfile(mMemberId, "large");
            // Follow status is fetched only for other members; the follows callbacks also skip the
            // logged-in member.
            profilesGetFollows(mMemberId);
        }
    }

    @Override
    public void onProfilesGetSuccess(ProfilesGetResponse profilesGetResponse) {
        ProfilePresenterInterface view = mView.get();
        if (view != null) {
            Profile profile = profilesGetResponse.getProfile_get();
            // have to check if this profile is the one we requested - the call might have succeeded but be irrelevant
            if (profile.getId().equals(mMemberId)) {
                view.onGotProfileSuccess(profile);
            } else {
                Log.w(TAG, "onProfilesGetSuccess: Ignoring received profile " + profile);
            }
        }
    }

    @Override
    public void onProfilesGetFailure(RVError.SimpleError simpleError) {
        ProfilePresenterInterface view = mView.get();
        if (view != null) {
            view.onGotProfileFailure(simpleError);
        }
    }

    @Override
    public void onProfileUpdated(Profile profile) {
        // Updates arriving while no request is pending are ignored. The flag is cleared first so
        // that only one update is forwarded per refresh.
        if (mIsUserProfileRequestPending) {
            mIsUserProfileRequestPending = false;
            if (profile != null) {
                ProfilePresenterInterface view = mView.get();
                if (view != null) {
                    // have to check if this profile is the one we requested - the call might have succeeded but be irrelevant
                    if (profile.getId().equals(mMemberId)) {
                        view.onGotProfileSuccess(profile);
                    } else {
                        Log.w(TAG, "onProfilesGetSuccess: Ignoring received profile " + profile);
                    }
                }
            } else {
                // A null profile re-arms the flag, so the next non-null update still answers the
                // earlier request.
                mIsUserProfileRequestPending = true;
            }
        }
    }

    @Override
    public void onProfileFail(RVError.SimpleError simpleError) {
        ProfilePresenterInterface view = mView.get();
        if (view != null) {
            view.onGotProfileFailure(simpleError);
        }
    }

    @Override
    public void onProfilesGetFollowsSuccess(ProfilesGetFollowsResponse response) {
        ProfilePresenterInterface view = mView.get();
        // if it's for us, it doesn't matter
        if (view != null && !isTheLoggedUser()) {
            // Reads the first entry of the ok list, which matches the single id that
            // profilesGetFollows sends.
            mIsFollowed = response.getGet_follows().getOk()
                .get(0).isFollow();
            view.onProfileGetFollowSuccess(mIsFollowed);
        }
    }

    @Override
    public void onProfilesGetFollowsFailure(RVError.SimpleError error) {
        ProfilePresenterInterface view = mView.get();
        // if it's for us, it doesn't matter
        if (view != null && !isTheLoggedUser()) {
            view.onProfileGetFollowFailure(error);
        }
    }

    public boolean isTheLoggedUser() {
        // Compares against the session on every call, so the result follows the current login
        // rather than the login at construction time.
        return mMemberId.equals(SessionUtil.getMemberId(mContext));
    }

    @Override
    public void onProfilesFollowUnfollowSuccess() {

        // On success the local state takes the value that was requested, matching what the
        // server now holds.
        mIsFollowed = mRequestedFollow;

        // Broadcasts the "profile_update" action so that other registered receivers can reload
        // profile data after a follow change.
        Intent intentFilter = new Intent("profile_update");
        mContext.sendBroadcast(intentFilter);

        ProfilePresenterInterface view = mView.get();
        if (view != null) {
            view.onProfilesFollowUnfollowSuccess();
        }
    }

    @Override
    public void onProfilesFollowUnfollowFailure(RVError.SimpleError error) {
        ProfilePresenterInterface view = mView.get();
        if (view != null) {
            view.onProfilesFollowUnfollowFailure(error);
        }
    }

    public String getMemberId() {
        return mMemberId;
    }

    public void updateInternalContextTag(String hashtag) {
        Logger.v(TAG, "updateInternalContextTag() called with: " + "hashtag = [" + hashtag + "]");
        // Forwards the hashtag to the bound client; startService must have been called for the
        // service connection to exist.
        mInternalContextClient.updateInternalContextTag(hashtag);
    }

    /**
     * Connection events need no handling here; hashtag updates go straight to the client.
     */
    @Override
    public void onInternalContextServiceConnected() {

    }

    @Override
    public void onInternalContextServiceDisconnected() {

    }

    public void stopService() {
        // Pairs with startService, and should be called when the view stops so that the binding is
        // released.
        mInternalContextClient.doUnbindService();
    }

    public void startService() {
        mInternalContextClient.doBindService();
    }

    public void updateLocalProfile(Profile newProfile) {
        Logger.d(TAG, "updateLocalProfile: ");
        // Writes through the shared manager, so other users of the manager see the new profile.
        mProfileManagerSingleton.updateLocalProfile(newProfile);
    }

    /**
     * Every method is called only while the weakly held view is still reachable; the view is never
     * told that a result was dropped.
     */
    public interface ProfilePresenterInterface {
        void goToSearchResults();

        void onGotProfileSuccess(Profile profile);

        void onGotProfileFailure(RVError.SimpleError simpleError);

        void onProfileGetFollowSuccess(boolean follows);

        void onProfileGetFollowFailure(RVError.SimpleError error);

        void onProfilesFollowUnfollowSuccess();

        void onProfilesFollowUnfollowFailure(RVError.SimpleError error);
    }
}
