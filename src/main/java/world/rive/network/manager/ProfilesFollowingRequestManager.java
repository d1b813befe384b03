/*
 * Fetches one page of the profiles that a given profile follows and passes the outcome to a
 * listener. getFollowing packs the profile id, limit and cursor into a ProfilesFollowingRequest
 * and stores it through setParams before executeRequest sends it. The request body is sent
 * together with a path that SessionUtil encodes from that same JSON. A reply with a non-null body
 * is split by isOk into success or a reason-based failure, a null body and transport errors become
 * failures, and errors that onError accepts are kept from the listener.
 */
package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import world.rive.RVError;
import world.rive.network.model.followers_followings.FollowRequestParam;
import world.rive.network.model.followers_followings.ProfilesFollowingRequest;
import world.rive.network.model.followers_followings.ProfilesFollowingResponse;
import world.rive.network.utils.SessionUtil;
import world.rive.utils.Logger;

public class ProfilesFollowingRequestManager extends RequestDefaultApiAbstract {

    private static final String TAG = ProfilesFollowingRequestManager.class.getSimpleName();

    /**
     * Optional receiver of results; a null value is tolerated at every call site.
     */
    ProfilesFollowingsListener mListener;

    public ProfilesFollowingRequestManager(@NonNull Context context, ProfilesFollowingsListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void executeRequest(RequestManagerAbstract.RequestParameters params) {
        // Any parameter object other than ProfilesFollowingsParam makes this cast throw.
        final ProfilesFollowingsParam parameters = (ProfilesFollowingsParam) params;
        final ProfilesFollowingRequest request = parameters.request;
        // The signature path has to match the body passed on the next line, which is why it is
        // computed from request.toJsonString().
        final String authPathEncoded = SessionUtil.getEncodedDataPath(request.toJsonString(), mContext);

        mService.profilesFollowing(authPathEncoded, request, new Callback<ProfilesFollowingResponse>() {
            @Override
            public void success(ProfilesFollowingResponse dataResponse, Response response) {
                // A null body is treated as a failure with REASON_NULL_RESPONSE, not as an empty
                // success.
                if (dataResponse != null) {
                    if (dataResponse.isOk()) {
                        Logger.v(TAG, " success " + dataResponse.toString());
                        if (mListener != null) {
                            mListener.onProfilesFollowingsSuccess(dataResponse);
                        }
                    } else {
                        Logger.w(TAG, " failed" + dataResponse.toString());
                        if (mListener != null) {
                            // The server's reason field is mapped to an RVError through
                            // parseReason.
                            mListener.onProfilesFollowingsFailure(RVError.parseReason(dataResponse.getReason()));
                        }
                    }
                } else {
                    Logger.w(TAG, " success : Response is null");
                    if (mListener != null) {
                        mListener.onProfilesFollowingsFailure(new RVError.SimpleError(RVError.REASON_NULL_RESPONSE, "Profiles Following response is null"));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                RVError.SimpleError simpleError = RVError.parse(TAG, error);
                // onError gets the first chance to handle the error; only when it returns false is
                // the listener told.
                if (!onError(simpleError)) {
                    if (mListener != null) {
                        Logger.e(TAG, "failure :" + error.getMessage());
                        mListener.onProfilesFollowingsFailure(simpleError);
                    }
                }
            }
        });
    }

    public void getFollowing(@NonNull String memberId, @NonNull int mLimit, @NonNull String mCurrentCursor) {

        FollowRequestParam followRequestParam = new FollowRequestParam();
        followRequestParam.setProfile_id(memberId);
        followRequestParam.setLimit(mLimit);
        followRequestParam.setCursor(mCurrentCursor);

        ProfilesFollowingRequest request = new ProfilesFollowingRequest();
        request.setFollowing(followRequestParam);

        // The parameter object is handed to the base class with setParams before the request is
        // executed.
        final ProfilesFollowingRequestManager.ProfilesFollowingsParam params = new ProfilesFollowingRequestManager.ProfilesFollowingsParam(request);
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
            mListener.onProfilesFollowingsFailure(error);
        }
    }


    private class ProfilesFollowingsParam extends RequestManagerAbstract.RequestParameters {
        ProfilesFollowingRequest request;

        public ProfilesFollowingsParam(ProfilesFollowingRequest request) {
            this.request = request;
        }
    }

    public interface ProfilesFollowingsListener {
        void onProfilesFollowingsSuccess(ProfilesFollowingResponse dataResponse);

        void onProfilesFollowingsFailure(RVError.SimpleError simpleError);
    }

}
