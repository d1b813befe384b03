/*
 * Sends a profile update with a screen name, attribution and description to the default API and
 * reports the outcome to a listener. profilesUpdate builds a ProfilesUpdateRequest, stores it
 * through setParams and calls executeRequest. That method encodes a path from the request JSON and
 * sends it through mService. Unlike the other profile managers, the success callback joins the
 * null and not-ok cases into one failure branch that chooses the error type.
 */
package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import world.rive.RVError;
import world.rive.network.model.profile_update.ProfileUpdateRequestParam;
import world.rive.network.model.profile_update.ProfilesUpdateRequest;
import world.rive.network.model.profile_update.ProfilesUpdateResponse;
import world.rive.network.utils.SessionUtil;
import world.rive.utils.Logger;

public class ProfilesUpdateRequestManager extends RequestDefaultApiAbstract {

    private static final String TAG = ProfilesUpdateRequestManager.class.getSimpleName();

    /**
     * Nullable listener; every use is guarded.
     */
    IProfilesUpdate mListener;

    public ProfilesUpdateRequestManager(@NonNull Context context, IProfilesUpdate listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void executeRequest(RequestManagerAbstract.RequestParameters params) {
        // The parameter object must be a ProfilesUpdateParam, or this cast throws.
        final ProfilesUpdateRequestManager.ProfilesUpdateParam parameters = (ProfilesUpdateParam) params;
        final ProfilesUpdateRequest request = parameters.request;
        final String authPathEncoded = SessionUtil.getEncodedDataPath(request.toJsonString(), mContext);

        mService.profilesUpdate(authPathEncoded, request, new Callback<ProfilesUpdateResponse>() {
            @Override
            public void success(ProfilesUpdateResponse dataResponse, Response response) {
                // Success only when the body exists and isOk. For example, a null body fails the
                // first test and goes to the else branch, where the error type is chosen.
                if ((dataResponse != null) && (dataResponse.isOk())) {
                    Logger.v(TAG, " success " + dataResponse.toString());
                    if (mListener != null) {
                        mListener.onProfilesUpdateSuccess(dataResponse);
                    }
                } else {
                    // Concatenating a null dataResponse yields the text "null", so this log line
                    // is safe when the body is missing.
                    Logger.w(TAG, " failed" + dataResponse);
                    RVError.SimpleError error;
                    // A present but not-ok body yields a reason-based error; a missing body yields
                    // REASON_NULL_RESPONSE.
                    if (dataResponse != null) {
                        error = RVError.parseReason(dataResponse.getReason());
                    } else {
                        error = new RVError.SimpleError(RVError.REASON_NULL_RESPONSE, "Data response is null");
                    }
                    if (mListener != null) {
                        mListener.onProfilesUpdateFailure(error);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                RVError.SimpleError simpleError = RVError.parse(TAG, error);
                // Errors that onError handles never reach the listener.
                if (!onError(simpleError)) {
                    if (mListener != null) {
                        Logger.e(TAG, "failure :" + error.getMessage());
                        mListener.onProfilesUpdateFailure(simpleError);
                    }
                }
            }
        });
    }


    public void profilesUpdate(String screen_name, String attribution, String description) {
        // All three values are logged verbatim before the request is built.
        Logger.v(TAG, "profilesUpdate() called with: screen_name = [" + screen_name + "], attribution = [" + attribution + "], description = [" + description + "]");
        ProfileUpdateRequestParam profileUpdate = new ProfileUpdateRequestParam(screen_name, attribution, description, true);

        ProfilesUpdateRequest request = new ProfilesUpdateRequest(profileUpdate);
        final ProfilesUpdateRequestManager.ProfilesUpdateParam params = new ProfilesUpdateRequestManager.ProfilesUpdateParam(request);
        // The parameters are registered with the base class before the request is sent.
        setParams(params);
        executeRequest(params);
    }

    @Override
    protected void onUserReconnected() {
        Logger.d(TAG, "onUserReconnected: ");
    }

    @Override
    protected void onUserReconnectedFailed(RVError.SimpleError error) {
        Logger.d(TAG, "onUserReconnectedFailed: ");
        // A failed reconnect is reported as an update failure.
        if (mListener != null) {
            mListener.onProfilesUpdateFailure(error);
        }
    }

    private class ProfilesUpdateParam extends RequestManagerAbstract.RequestParameters {
        ProfilesUpdateRequest request;

        public ProfilesUpdateParam(ProfilesUpdateRequest request) {
            this.request = request;
        }
    }

    public interface IProfilesUpdate {

        void onProfilesUpdateSuccess(ProfilesUpdateResponse dataResponse);

        void onProfilesUpdateFailure(RVError.SimpleError simpleError);
    }
}
