/*
 * Asks the server to send a password-reset mail for an email address. membersResetPasswordGetMail
 * stores the request and calls createSimpleSession rather than sending. onUserReconnected then
 * runs executeRequest with the stored parameters. The reply is a plain RvResponse, so success
 * carries nothing beyond isOk. A refused or null body, a transport error and a failed reconnection
 * all reach onMembersResetPasswordGetMailFailure.
 */
package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import world.rive.RVError;
import world.rive.network.model.RvResponse;
import world.rive.network.model.members.MembersResetPasswordGetMailRequest;
import world.rive.network.utils.SessionUtil;
import world.rive.utils.Logger;

public class MembersResetPasswordGetMailRequestManager extends RequestDefaultApiAbstract {

    private static final String TAG = MembersResetPasswordGetMailRequestManager.class.getSimpleName();
    MembersResetPasswordGetMailListener mListener;


    public MembersResetPasswordGetMailRequestManager(@NonNull Context context, MembersResetPasswordGetMailListener listener) {
        super(context);
        this.mListener = listener;
    }


    @Override
    protected void executeRequest(RequestParameters requestParameters) {
        // The cast holds because membersResetPasswordGetMail is the only method here that calls
        // setParams.
        final MembersResetPasswordGetMailParam params = (MembersResetPasswordGetMailParam) requestParameters;

        MembersResetPasswordGetMailRequest request = params.request;

        // The encoded path is derived from this JSON body, so the request must not change before
        // the send.
        String authPathEncoded = SessionUtil.getEncodedDataPath(request.toJsonString(), mContext);

        mService.membersResetPasswordGetMail(authPathEncoded, request, new Callback<RvResponse>() {
            @Override
            public void success(RvResponse dataResponse, Response response) {
                // Success needs both a non-null body and isOk true.
                if (dataResponse != null && dataResponse.isOk()) {
                    Logger.v(TAG, " success " + dataResponse.toString());

                    if (mListener != null) {
                        mListener.onMembersResetPasswordGetMailSuccess(dataResponse);
                    }

                } else {
                    Logger.w(TAG, " failed" + dataResponse);
                    RVError.SimpleError error;

                    // A refused body's reason is parsed into the error; a null body has no reason,
                    // so a REASON_NULL_RESPONSE error is built instead.
                    if (dataResponse != null) {
                        error = RVError.parseReason(dataResponse.getReason());
                    } else {
                        error = new RVError.SimpleError(RVError.REASON_NULL_RESPONSE, "Data response is null");
                    }

                    if (mListener != null) {
                        mListener.onMembersResetPasswordGetMailFailure(error);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                RVError.SimpleError simpleError = RVError.parse(TAG, error);
                // When onError returns true the listener is not told from this callback; otherwise
                // the parsed error is passed on and the message logged.
                if(!onError(simpleError)) {
                    if (mListener != null) {
                        Logger.e(TAG, "failure :" + error.getMessage());
                        mListener.onMembersResetPasswordGetMailFailure(simpleError);
                    }
                }
            }
        });
    }


    public void membersResetPasswordGetMail(String email) {

        Logger.d(TAG, "membersResetPasswordGetMail: ");

        MembersResetPasswordGetMailRequest request = new MembersResetPasswordGetMailRequest(email);

        MembersResetPasswordGetMailParam params = new MembersResetPasswordGetMailParam(request);

        // Must come before createSimpleSession, because onUserReconnected sends whatever getParams
        // returns.
        setParams(params);

        // The request is not sent here, even when a session already exists; every call goes
        // through createSimpleSession.
        createSimpleSession("");

    }

    @Override
    protected void onUserReconnected() {
        Logger.d(TAG, "onUserReconnected: ");
        // This is the only place in the class that sends the stored request.
        executeRequest(getParams());
    }

    @Override
    protected void onUserReconnectedFailed(RVError.SimpleError error) {
        Logger.d(TAG, "onUserReconnectedFailed: ");
        if (mListener != null) {
            mListener.onMembersResetPasswordGetMailFailure(error);
        }
    }

    private class MembersResetPasswordGetMailParam extends RequestParameters {
        MembersResetPasswordGetMailRequest request;
        public MembersResetPasswordGetMailParam(MembersResetPasswordGetMailRequest request){
            this.request = request;
        }
    }

    /**
     * Success carries only the generic response, so there is no data to read beyond its status.
     */
    public interface MembersResetPasswordGetMailListener {
        void onMembersResetPasswordGetMailSuccess(RvResponse response);
        void onMembersResetPasswordGetMailFailure(RVError.SimpleError error);
    }


}
