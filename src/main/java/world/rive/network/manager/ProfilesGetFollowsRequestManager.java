/*
 * Asks the default API for follow information about a list of profile ids and reports the answer
 * to a listener. profilesGetFollows wraps the ids in a ProfilesGetFollowsRequestParam and a
 * ProfilesGetFollowsRequest. It registers the request with setParams and then runs executeRequest.
 * executeRequest computes an encoded path from the request JSON and sends it with the body through
 * mService. The callback maps each server reply or transport error onto
 * onProfilesGetFollowsSuccess or onProfilesGetFollowsFailure.
 */
package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import world.rive.RVError;
import world.rive.network.model.followers_followings.ProfilesGetFollowsRequest;
import world.rive.network.model.followers_followings.ProfilesGetFollowsRequestParam;
import world.rive.network.model.followers_followings.ProfilesGetFollowsResponse;
import world.rive.network.utils.SessionUtil;
import world.rive.utils.Logger;

public class ProfilesGetFollowsRequestManager extends RequestDefaultApiAbstract {

    private static final String TAG = ProfilesGetFollowsRequestManager.class.getSimpleName();

    /**
     * Listener field; the code checks for null before each use, so leaving it null is allowed.
     */
    ProfilesGetFollowsListener mListener;

    public ProfilesGetFollowsRequestManager(@NonNull Context context, ProfilesGetFollowsListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void executeRequest(RequestManagerAbstract.RequestParameters params) {
        // Casts to ProfilesGetFollowsParam; passing another subtype throws a ClassCastException.
        final ProfilesGetFollowsRequestManager.ProfilesGetFollowsParam parameters = (ProfilesGetFollowsParam) params;
        final ProfilesGetFollowsRequest request = parameters.request;
        // Derived from the serialized request, so it stays consistent with the body that is sent.
        final String authPathEncoded = SessionUtil.getEncodedDataPath(request.toJsonString(), mContext);

        mService.profilesGetFollows(authPathEncoded, request, new Callback<ProfilesGetFollowsResponse>() {
            @Override
            public void success(ProfilesGetFollowsResponse dataResponse, Response response) {
                // A non-null, ok response is delivered as success. A non-null response that is not
                // ok is converted with parseReason. A missing body becomes REASON_NULL_RESPONSE.
                if (dataResponse != null) {
                    if (dataResponse.isOk()) {
                        Logger.v(TAG, " success " + dataResponse.toString());
                        if (mListener != null) {
                            mListener.onProfilesGetFollowsSuccess(dataResponse);
                        }
                    } else {
                        Logger.w(TAG, " failed" + dataResponse.toString());
                        if (mListener != null) {
                            mListener.onProfilesGetFollowsFailure(RVError.parseReason(dataResponse.getReason()));
                        }
                    }
                } else {
                    Logger.w(TAG, " success : Response is null");
                    if (mListener != null) {
                        mListener.onProfilesGetFollowsFailure(new RVError.SimpleError(RVError.REASON_NULL_RESPONSE, "Profiles Get Follows response is null"));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                RVError.SimpleError simpleError = RVError.parse(TAG, error);
                // Errors that onError accepts stop here and are not seen by the listener.
                if (!onError(simpleError)) {
                    if (mListener != null) {
                        Logger.e(TAG, "failure :" + error.getMessage());
                        mListener.onProfilesGetFollowsFailure(simpleError);
                    }
                }
            }
        });
    }

    /**
     * The list is stored as given in the request parameter, and the request goes out right away.
     */
    public void profilesGetFollows(@NonNull List<String> ids) {

        ProfilesGetFollowsRequest request = new ProfilesGetFollowsRequest();

        ProfilesGetFollowsRequestParam requestParam = new ProfilesGetFollowsRequestParam();
        requestParam.setIds(ids);

        request.setGet_follows(requestParam);

        // setParams records these parameters in the base class before the call starts.
        final ProfilesGetFollowsRequestManager.ProfilesGetFollowsParam params = new ProfilesGetFollowsRequestManager.ProfilesGetFollowsParam(request);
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
            mListener.onProfilesGetFollowsFailure(error);
        }
    }


    private class ProfilesGetFollowsParam extends RequestManagerAbstract.RequestParameters {
        ProfilesGetFollowsRequest request;

        public ProfilesGetFollowsParam(ProfilesGetFollowsRequest request) {
            this.request = request;
        }
    }

    public interface ProfilesGetFollowsListener {
        void onProfilesGetFollowsSuccess(ProfilesGetFollowsResponse profilesGetFollowsResponse);

        void onProfilesGetFollowsFailure(RVError.SimpleError simpleError);
    }
}
