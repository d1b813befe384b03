/*
 * Loads one profile by member id and format from the default API and hands it to a listener.
 * getProfile stores only the id and format; executeRequest builds the ProfilesGetRequest from them
 * on each call and encodes a path from its JSON before sending. On a successful reply, if the
 * returned profile belongs to the member in the session, the display name is saved to SessionUtil
 * when no user name is stored there yet. Null bodies, non-ok replies and transport errors become
 * listener failures, unless onError handles the transport error.
 */
package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import world.rive.RVError;
import world.rive.network.model.profile.ProfileGetRequestParam;
import world.rive.network.model.profile.ProfilesGetRequest;
import world.rive.network.model.profile.ProfilesGetResponse;
import world.rive.network.utils.SessionUtil;
import world.rive.utils.Logger;

public class ProfilesGetRequestManager extends RequestDefaultApiAbstract {

    public static final String TAG = ProfilesGetRequestManager.class.getSimpleName();

    /**
     * Private and nullable; each callback guards against null.
     */
    private ProfilesGetListener mListener;

    public ProfilesGetRequestManager(@NonNull Context context, ProfilesGetListener profilesGetListener) {
        super(context);
        mListener = profilesGetListener;
    }

    @Override
    protected void executeRequest(RequestManagerAbstract.RequestParameters params) {

        // Only ProfileParameters works here; other parameter types throw on this cast.
        ProfileParameters pp = (ProfileParameters) params;

        ProfileGetRequestParam profileGetRequestParam = new ProfileGetRequestParam();
        profileGetRequestParam.setProfile_id(pp.mMemberId);
        profileGetRequestParam.setProfile_format(pp.mFormat);

        // The request is rebuilt from the stored id and format on every executeRequest call, so
        // running it again sends a new request with the same values.
        ProfilesGetRequest profilesGetRequest = new ProfilesGetRequest(profileGetRequestParam);

        // The encoding happens after the request object is complete, so the path matches the body
        // passed to profilesGet.
        final String mAuthPathEncoded = SessionUtil.getEncodedDataPath(profilesGetRequest.toJsonString(), mContext);


        mService.profilesGet(mAuthPathEncoded, profilesGetRequest, new Callback<ProfilesGetResponse>() {
            @Override
            public void success(ProfilesGetResponse profilesGetResponse, Response response) {
                if (profilesGetResponse != null) {
                    if (profilesGetResponse.isOk()) {
                        Logger.v(TAG, "success() called with: profilesGetResponse = [" + profilesGetResponse + "], response = [" + response + "]");

                        // The listener is notified before the user name is saved below, so code in
                        // onProfilesGetSuccess that reads the stored name still sees the old
                        // value.
                        if (mListener != null) {
                            mListener.onProfilesGetSuccess(profilesGetResponse);
                        }

                        // The returned id is compared with the session member id; only the
                        // member's own profile can set the stored user name.
                        if(profilesGetResponse.getProfile_get().getId().equals(SessionUtil.getMemberId(mContext))){
                            // if no user name is stored yet, take it from the own profile and save it to SP.
                            String mUserName = SessionUtil.getUserName(mContext);
                            if(mUserName.equals("")){
                               Logger.d(TAG,"onProfilesGetSuccess: save user name in SP ");
                                SessionUtil.saveUserName(mContext, profilesGetResponse.getProfile_get().getDisplayName());
                            }

                        }

                    } else {

                        Logger.w(TAG, " failed" + profilesGetResponse.toString());

                        if (mListener != null) {
                            mListener.onProfilesGetFailure(RVError.parseReason(profilesGetResponse.getReason()));
                        }
                    }
                } else {
                    Logger.w(TAG, " success : Response is null");
                    if (mListener != null) {
                        mListener.onProfilesGetFailure(new RVError.SimpleError(RVError.REASON_NULL_RESPONSE, "Profiles Get response is null"));
                    }

                }
            }

            @Override
            public void failure(RetrofitError error) {
                RVError.SimpleError simpleError = RVError.parse(TAG, error);
                // If onError returns true, nothing is logged here and the listener is not called.
                if (!onError(simpleError)) {
                    Logger.e(ProfilesGetRequestManager.TAG, "failure " + error.toString());
                    if (mListener != null)
                        mListener.onProfilesGetFailure(simpleError);
                }
            }
        });
    }

    @Override
    protected void onUserReconnected() {
        // Do nothing
    }

    @Override
    protected void onUserReconnectedFailed(RVError.SimpleError error) {
        // Reconnect failures are passed to the listener as ordinary profile failures.
        if (mListener != null) {
            mListener.onProfilesGetFailure(error);
        }
    }

    public void getProfile(String memberId, String format) {
        ProfileParameters profileParameters = new ProfileParameters(memberId, format);
        // Parameters are registered with setParams before the request runs.
        setParams(profileParameters);
        executeRequest(profileParameters);
    }

    public interface ProfilesGetListener {
        void onProfilesGetSuccess(ProfilesGetResponse profilesGetResponse);

        void onProfilesGetFailure(RVError.SimpleError simpleError);
    }


    private class ProfileParameters extends RequestManagerAbstract.RequestParameters {
        /**
         * Plain public fields filled by the constructor and read in executeRequest.
         */
        public String mMemberId, mFormat;

        public ProfileParameters(String mMemberId, String mFormat) {
            this.mMemberId = mMemberId;
            this.mFormat = mFormat;
        }
    }

}
