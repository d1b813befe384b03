/*
 * Follows or unfollows a member, reports the server's answer to a listener held by a strong
 * reference, and records a tracking event. profilesFollowUnfollow builds a request from the member
 * id and a follow flag, stores it with setParams and calls executeRequest. executeRequest derives
 * an encoded path from the request JSON and sends it through mService. After sending, it tracks
 * the action through the static BaseActivity.mRVTracker. An ok response calls the argument-less
 * success callback. A rejected or null response, a transport error not handled by onError, or a
 * failed reconnect calls the failure callback.
 */
package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import world.rive.RVError;
import world.rive.network.model.followers_followings.MemberFollowRequestParam;
import world.rive.network.model.followers_followings.ProfilesFollowUnfollowRequest;
import world.rive.network.model.followers_followings.ProfilesFollowUnfollowResponse;
import world.rive.network.utils.SessionUtil;
import world.rive.ui.BaseActivity;
import world.rive.utils.Logger;

public class ProfilesFollowUnfollowRequestManager extends RequestDefaultApiAbstract {

    private static final String TAG = ProfilesFollowUnfollowRequestManager.class
            .getSimpleName();
    /**
     * This field may be null, and every callback checks it.
     */
    ProfilesFollowUnfollowListener mListener;


    public ProfilesFollowUnfollowRequestManager(@NonNull Context context,
                                                ProfilesFollowUnfollowListener pListener) {
        super(context);
        mListener = pListener;
    }

    @Override
    protected void executeRequest(RequestManagerAbstract.RequestParameters params) {
        // The cast requires a ProfilesFollowUnfollowParam; any other subtype throws
        // ClassCastException.
        final ProfilesFollowUnfollowParam parameters = (ProfilesFollowUnfollowParam) params;
        ProfilesFollowUnfollowRequest request = parameters.request;

        String authPathEncoded = SessionUtil.getEncodedDataPath(request.toJsonString(), mContext);
        mService.profilesFollowUnfollow(authPathEncoded, request, new Callback<ProfilesFollowUnfollowResponse>() {
            @Override
            public void success(ProfilesFollowUnfollowResponse dataResponse, Response response) {

                if (dataResponse != null) {
                    if (dataResponse.isOk()) {
                        Logger.v(TAG, " success " + dataResponse.toString());
                        // No data is passed on success, so the caller must remember which member
                        // and which direction it asked for.
                        if (mListener != null)
                            mListener.onProfilesFollowUnfollowSuccess();
                    } else {
                        Logger.w(TAG, " failed" + dataResponse.toString());
                        if (mListener != null)
                            mListener.onProfilesFollowUnfollowFailure(RVError.parseReason(dataResponse.getReason()));
                    }
                } else {
                    Logger.w(TAG, " success : Response is null");
                    if (mListener != null) {
                        // A null body is reported as REASON_NULL_RESPONSE, not as a success.
                        RVError.SimpleError simpleError = new RVError.SimpleError(RVError.REASON_NULL_RESPONSE, "Profiles Follow Unfollow response is null");
                        mListener.onProfilesFollowUnfollowFailure(simpleError);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                final RVError.SimpleError simpleError = RVError.parse(TAG, error);

                // If onError returns true, the listener is not told of this failure.
                if (!onError(simpleError)) {
                    if (mListener != null) {
                        Logger.e(TAG, "failure :" + error.getMessage());
                        mListener.onProfilesFollowUnfollowFailure(simpleError);
                    }
                }
            }
        });
    }

    /**
     * Follows or unfollows the given profile and tracks the action
     */
    public void profilesFollowUnfollow(@NonNull String memberId, @NonNull boolean follow) {
        // The same flag decides the request sent and the tracking label used. For example,
        // follow=true sends a follow request and tracks "follow".
        final MemberFollowRequestParam memberFollowRequestParam = new MemberFollowRequestParam(memberId, follow);

        final ProfilesFollowUnfollowRequest profilesFollowUnfollowRequest = new ProfilesFollowUnfollowRequest(memberFollowRequestParam);
        ProfilesFollowUnfollowParam params = new ProfilesFollowUnfollowParam(profilesFollowUnfollowRequest);
        setParams(params);
        executeRequest(params);

        // Tracking runs right after the asynchronous call starts, so it records the attempt even
        // if the request later fails. BaseActivity.mRVTracker must be set before this method is
        // called, or this line throws NullPointerException.
        if (follow) {
            BaseActivity.mRVTracker.track("Follow", "Follow", "follow");
        } else {
            BaseActivity.mRVTracker.track("Follow", "Follow", "unfollow");
        }
    }

    @Override
    protected void onUserReconnected() {
        Logger.v(TAG, "Session created");

    }

    @Override
    protected void onUserReconnectedFailed(RVError.SimpleError error) {
        // A failed reconnect is logged and reported through the same failure callback as a
        // rejected follow or unfollow.
        Logger.w(TAG, "Session creation failed");
        if (mListener != null) {
            mListener.onProfilesFollowUnfollowFailure(error);
        }
    }

    /**
     * Carries the built request from profilesFollowUnfollow to executeRequest.
     */
    private class ProfilesFollowUnfollowParam extends RequestParameters {
        ProfilesFollowUnfollowRequest request;

        public ProfilesFollowUnfollowParam(ProfilesFollowUnfollowRequest request) {
            this.request = request;
        }
    }

    public interface ProfilesFollowUnfollowListener {

        void onProfilesFollowUnfollowSuccess();

        void onProfilesFollowUnfollowFailure(RVError.SimpleError simpleError);

    }

}
