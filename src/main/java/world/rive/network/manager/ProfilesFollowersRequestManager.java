/*
 * Fetches one page of a profile's followers from the default API and reports the result to one
 * listener. getFollowers builds a request from a profile id, a page size and a cursor. It wraps
 * the request in a parameter object, registers it with the base class through setParams, and then
 * calls executeRequest. executeRequest encodes the request JSON through SessionUtil and sends both
 * with mService. The asynchronous callback turns each outcome into onProfilesFollowersSuccess or
 * onProfilesFollowersFailure, except transport errors that onError handles itself.
 */
package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import world.rive.RVError;
import world.rive.network.model.followers_followings.FollowRequestParam;
import world.rive.network.model.followers_followings.ProfilesFollowersRequest;
import world.rive.network.model.followers_followings.ProfilesFollowersResponse;
import world.rive.network.utils.SessionUtil;
import world.rive.utils.Logger;

public class ProfilesFollowersRequestManager extends RequestDefaultApiAbstract {

    private static final String TAG = ProfilesFollowersRequestManager.class.getSimpleName();

    /**
     * Package-private and may be null; every callback checks it first, so with a null listener
     * results are only logged or dropped.
     */
    ProfilesFollowersListener mListener;

    public ProfilesFollowersRequestManager(@NonNull Context context, ProfilesFollowersListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void executeRequest(RequestManagerAbstract.RequestParameters params) {
        // Only ProfilesFollowersParam is accepted here; any other RequestParameters subtype fails
        // this cast with a ClassCastException.
        final ProfilesFollowersRequestManager.ProfilesFollowersParam parameters = (ProfilesFollowersRequestManager.ProfilesFollowersParam) params;
        final ProfilesFollowersRequest request = parameters.request;
        // The encoded path is derived from the exact JSON body sent below, so the request must be
        // fully built before this line runs.
        final String authPathEncoded = SessionUtil.getEncodedDataPath(request.toJsonString(), mContext);

        mService.profilesFollowers(authPathEncoded, request, new Callback<ProfilesFollowersResponse>() {
            @Override
            public void success(ProfilesFollowersResponse dataResponse, Response response) {
                // There are three outcomes: a non-null response that isOk goes to success, a
                // non-null response that is not ok becomes an error parsed from its reason, and a
                // null body becomes a REASON_NULL_RESPONSE error.
                if (dataResponse != null) {
                    if (dataResponse.isOk()) {
                        Logger.v(TAG, " success " + dataResponse.toString());
                        if (mListener != null) {
                            mListener.onProfilesFollowersSuccess(dataResponse);
                        }
                    } else {
                        Logger.w(TAG, " failed" + dataResponse.toString());
                        if (mListener != null) {
                            mListener.onProfilesFollowersFailure(RVError.parseReason(dataResponse.getReason()));
                        }
                    }
                } else {
                    Logger.w(TAG, " success : Response is null");
                    if (mListener != null) {
                        mListener.onProfilesFollowersFailure(new RVError.SimpleError(RVError.REASON_NULL_RESPONSE, "Profiles Followers response is null"));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                RVError.SimpleError simpleError = RVError.parse(TAG, error);
                // When onError returns true, the base class has taken over the error and the
                // listener hears nothing; otherwise the parsed error goes to the listener.
                if (!onError(simpleError)) {
                    if (mListener != null) {
                        Logger.e(TAG, "failure :" + error.getMessage());
                        mListener.onProfilesFollowersFailure(simpleError);
                    }
                }
            }
        });
    }

    public void getFollowers(@NonNull String memberId, @NonNull int mLimit, @NonNull String mCurrentCursor) {

        FollowRequestParam followRequestParam = new FollowRequestParam();
        followRequestParam.setProfile_id(memberId);
        followRequestParam.setLimit(mLimit);
        followRequestParam.setCursor(mCurrentCursor);

        ProfilesFollowersRequest request = new ProfilesFollowersRequest();
        request.setFollowers(followRequestParam);

        // setParams runs before executeRequest, so the base class already holds these parameters
        // while the call is in flight.
        final ProfilesFollowersRequestManager.ProfilesFollowersParam params = new ProfilesFollowersRequestManager.ProfilesFollowersParam(request);
        setParams(params);

        executeRequest(params);

    }

    @Override
    protected void onUserReconnected() {
        Logger.v(TAG, "Session created");
    }

    @Override
    protected void onUserReconnectedFailed(RVError.SimpleError error) {
        Logger.w(TAG, "Session creation failed");
        if (mListener != null) {
            mListener.onProfilesFollowersFailure(error);
        }
    }


    private class ProfilesFollowersParam extends RequestManagerAbstract.RequestParameters {
        ProfilesFollowersRequest request;

        public ProfilesFollowersParam(ProfilesFollowersRequest request) {
            this.request = request;
        }
    }

    public interface ProfilesFollowersListener {
        void onProfilesFollowersSuccess(ProfilesFollowersResponse dataResponse);

        void onProfilesFollowersFailure(RVError.SimpleError simpleError);
    }

}
