/*
 * Looks up profiles by handle and reports the result to a listener held by a strong reference.
 * profilesFind wraps the handle in request models, stores them with setParams and calls
 * executeRequest. executeRequest derives an encoded path from the request JSON and sends it, along
 * with a version constant, through mService.profilesFind. A non-null ok response goes whole to
 * onProfilesFindSuccess. A rejected or null response, a transport error not handled by onError, or
 * a failed reconnect goes to onProfilesFindFailure.
 */
package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import world.rive.RVError;
import world.rive.network.model.profile.ProfilesFindRequest;
import world.rive.network.model.profile.ProfilesFindResponse;
import world.rive.network.utils.NetworkConstants;
import world.rive.network.utils.SessionUtil;
import world.rive.utils.Logger;

public class ProfilesFindRequestManager extends RequestDefaultApiAbstract {
    private final static String TAG = ProfilesFindRequestManager.class.getSimpleName();
    /**
     * This field may be null, and every callback checks it.
     */
    ProfilesFindListener mListener;

    public ProfilesFindRequestManager(@NonNull Context context, ProfilesFindListener pListener) {
        super(context);
        mListener = pListener;

    }

    @Override
    protected void executeRequest(RequestParameters params) {

        // The cast requires a ProfilesFindParam; any other subtype throws ClassCastException.
        final ProfilesFindParam parameters = (ProfilesFindParam) params;

        final ProfilesFindRequest request = parameters.request;

        String authPathEncoded = SessionUtil.getEncodedDataPath(request.toJsonString(), mContext);
        // Unlike the other calls in this package, this one also passes
        // NetworkConstants.API_VERSION_PROFILES_FIND as its first argument.
        mService.profilesFind(NetworkConstants.API_VERSION_PROFILES_FIND, authPathEncoded, request, new Callback<ProfilesFindResponse>() {
            @Override
            public void success(ProfilesFindResponse dataResponse, Response response) {

                // Null and not-ok responses share one branch, and the error is then chosen based
                // on whether a body exists.
                if (dataResponse != null && dataResponse.isOk()) {
                    Logger.v(TAG, " success " + dataResponse.toString());
                    if (mListener != null) mListener.onProfilesFindSuccess(dataResponse);
                } else {
                    // Concatenation prints "null" for a missing body, so this log cannot throw.
                    Logger.w(TAG, " failed" + dataResponse);
                    RVError.SimpleError error;

                    if (dataResponse != null) {
                        error = RVError.parseReason(dataResponse.getReason());
                    } else {
                        error = new RVError.SimpleError(RVError.REASON_NULL_RESPONSE,
                                "Data response is null");
                    }

                    if (mListener != null) mListener.onProfilesFindFailure(error);
                }

            }

            @Override
            public void failure(RetrofitError error) {
                final RVError.SimpleError simpleError = RVError.parse(TAG, error);

                // The listener is told only when onError returns false.
                if (!onError(simpleError)) {
                    if (mListener != null) {
                        Logger.e(TAG, "failure :" + error.getMessage());
                        mListener.onProfilesFindFailure(simpleError);
                    }
                }
            }
        });
    }

    /**
     * The handle is neither logged nor checked; it is wrapped in ProfileFindRequestParam
     * unchanged.
     */
    public void profilesFind(String handle) {
        Logger.d(TAG, "profilesFind: ");

        ProfilesFindRequest.ProfileFindRequestParam param = new ProfilesFindRequest.ProfileFindRequestParam(handle);

        final ProfilesFindRequest request = new ProfilesFindRequest(param);

        ProfilesFindParam params = new ProfilesFindParam(request);
        // setParams stores the parameters before executeRequest sends them.
        setParams(params);
        executeRequest(params);

    }

    @Override
    protected void onUserReconnected() {
        Logger.d(TAG, "onUserReconnected: ");
    }

    @Override
    protected void onUserReconnectedFailed(RVError.SimpleError error) {
        // Reconnect failure is logged and reported to the listener as a lookup failure.
        Logger.d(TAG, "onUserReconnectedFailed: ");
        if (mListener != null) mListener.onProfilesFindFailure(error);
    }

    /**
     * Carries the built request from profilesFind to executeRequest.
     */
    private class ProfilesFindParam extends RequestParameters {
        ProfilesFindRequest request;

        public ProfilesFindParam(ProfilesFindRequest request) {
            this.request = request;
        }
    }

    public interface ProfilesFindListener {
        void onProfilesFindSuccess(ProfilesFindResponse response);

        void onProfilesFindFailure(RVError.SimpleError error);
    }
}
