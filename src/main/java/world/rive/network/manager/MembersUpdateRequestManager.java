/*
 * Changes the member's email address on the server and keeps local copies in step. membersUpdate
 * wraps the email in a MembersUpdateRequestParam with a true flag, stores the parameters and sends
 * at once. On an isOk reply, the email returned by the server is saved through SessionUtil and set
 * as the "$email" profile field of the tracking singleton. Both happen before the listener is
 * called. Other outcomes reach onMembersUpdateFailure as SimpleErrors.
 */
package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import world.rive.RVError;
import world.rive.network.model.members_update.MembersUpdateRequest;
import world.rive.network.model.members_update.MembersUpdateRequestParam;
import world.rive.network.model.members_update.MembersUpdateResponse;
import world.rive.network.utils.SessionUtil;
import world.rive.tracking.RvTrackingManagerSingleton;
import world.rive.utils.Logger;

public class MembersUpdateRequestManager extends RequestDefaultApiAbstract {

    private static final String TAG = MembersUpdateRequestManager.class.getSimpleName();
    MembersUpdateListener mListener;


    public MembersUpdateRequestManager(@NonNull Context context,  MembersUpdateListener listener) {
        super(context);
        this.mListener = listener;
    }


    @Override
    protected void executeRequest(RequestParameters requestParameters) {
        // The cast holds because membersUpdate is the only method here that calls setParams.
        final MembersUpdateParam params = (MembersUpdateParam) requestParameters;

        MembersUpdateRequest request = params.request;

        // The encoded path is derived from this JSON body, so the request must not change before
        // the send.
        String authPathEncoded = SessionUtil.getEncodedDataPath(request.toJsonString(), mContext);

        mService.membersUpdate(authPathEncoded, request, new Callback<MembersUpdateResponse>() {
            @Override
            public void success(MembersUpdateResponse dataResponse, Response response) {
                // Null and refused bodies take separate branches, and both end in
                // onMembersUpdateFailure; a null body gets REASON_NULL_RESPONSE.
                if (dataResponse != null) {

                    if(dataResponse.isOk()) {
                        // The server's value is used, not the argument to membersUpdate, so local
                        // state follows what the reply reports.
                        String email = dataResponse.getMember_update().getEmail();
                        //update email address
                        SessionUtil.saveEmail(mContext, email);

                        // This class sets the tracking field only after an isOk reply and before
                        // the listener runs, so a refused update leaves it unchanged.
                        RvTrackingManagerSingleton.getInstance(mContext).setProfileFieldValue("$email", email);

                        Logger.v(TAG, " success " + dataResponse.toString());

                        if (mListener != null) {
                            mListener.onMembersUpdateSuccess(dataResponse);
                        }
                    } else {
                        Logger.w(TAG, " failed" + dataResponse.toString());
                        RVError.SimpleError error = RVError.parseReason(dataResponse.getReason());

                        if (mListener != null) {
                            mListener.onMembersUpdateFailure(error);
                        }

                    }

                } else {
                    RVError.SimpleError error = new RVError.SimpleError(RVError.REASON_NULL_RESPONSE, "Data response is null");
                    if (mListener != null) {
                        mListener.onMembersUpdateFailure(error);
                    }
                }


            }

            @Override
            public void failure(RetrofitError error) {
                RVError.SimpleError simpleError = RVError.parse(TAG, error);
                // When onError returns true the listener is not told from this callback.
                if(!onError(simpleError)) {
                    if (mListener != null) {
                        Logger.e(TAG, "failure :" + error.getMessage());
                        mListener.onMembersUpdateFailure(simpleError);
                    }
                }
            }
        });
    }

    /**
     * The base class sends the stored request again once the session is renewed; a failed renewal
     * is reported to the listener.
     */
    @Override
    protected void onUserReconnected() {

    }

    @Override
    protected void onUserReconnectedFailed(RVError.SimpleError error) {
        if (mListener != null) {
            // A failed session renewal is reported as an update failure.
            mListener.onMembersUpdateFailure(error);
        }
    }

    public void membersUpdate(String email) {
        MembersUpdateRequestParam requestParam = new MembersUpdateRequestParam(email, true);
        MembersUpdateRequest request = new MembersUpdateRequest(requestParam);

        MembersUpdateParam params = new MembersUpdateParam(request);

        // Stored so that getParams can return them later; the send below does not wait for a
        // session.
        setParams(params);

        executeRequest(params);
    }

    private class MembersUpdateParam extends RequestParameters {
        MembersUpdateRequest request;
        public MembersUpdateParam(MembersUpdateRequest request){
            this.request = request;
        }
    }

    public interface MembersUpdateListener {
        void onMembersUpdateSuccess(MembersUpdateResponse response);
        void onMembersUpdateFailure(RVError.SimpleError error);
    }


}
