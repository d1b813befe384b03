/*
 * Checks an email with the members-available service and reports the result to one listener.
 * membersAvailable builds the request and stores it with setParams. It then either calls
 * createSimpleSession or, when SessionUtil reports a session, sends at once; onUserReconnected
 * also sends the stored parameters. executeRequest derives the encoded path from the request JSON
 * and maps each reply to onMembersAvailableSuccess or onMembersAvailableFailure.
 */
package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import world.rive.RVError;
import world.rive.network.model.members.MembersAvailableRequest;
import world.rive.network.model.members.MembersAvailableResponse;
import world.rive.network.utils.SessionUtil;
import world.rive.utils.Logger;

public class MembersAvailableRequestManager extends RequestDefaultApiAbstract {

    private static final String TAG = MembersAvailableRequestManager.class.getSimpleName();
    /**
     * May be null; every callback checks it before use, so with no listener the results are
     * dropped.
     */
    MembersAvailableListener mListener;


    public MembersAvailableRequestManager(@NonNull Context context,  MembersAvailableListener listener) {
        super(context);
        this.mListener = listener;
    }


    @Override
    protected void executeRequest(RequestParameters requestParameters) {
        // The cast holds because membersAvailable is the only method here that calls setParams,
        // and it always passes a MembersAvailableParam.
        final MembersAvailableParam params = (MembersAvailableParam) requestParameters;

        MembersAvailableRequest request = params.request;

        // The encoded path is computed from this exact JSON body, so the request must not change
        // between here and the send.
        String authPathEncoded = SessionUtil.getEncodedDataPath(request.toJsonString(), mContext);

        mService.membersAvailable(authPathEncoded, request, new Callback<MembersAvailableResponse>() {
            @Override
            public void success(MembersAvailableResponse dataResponse, Response response) {
                // Success needs both a non-null body and isOk true; a 2xx reply with no body falls
                // into the failure branch like a refused one.
                if (dataResponse != null && dataResponse.isOk()) {
                    Logger.v(TAG, " success " + dataResponse.toString());

                    if (mListener != null) {
                        mListener.onMembersAvailableSuccess(dataResponse);
                    }

                } else {
                    Logger.w(TAG, " failed" + dataResponse);
                    RVError.SimpleError error;

                    if (dataResponse != null) {
                        error = RVError.parseReason(dataResponse.getReason());
                    } else {
                        error = new RVError.SimpleError(RVError.REASON_NULL_RESPONSE, "Data response is null");
                    }

                    if (mListener != null) {
                        mListener.onMembersAvailableFailure(error);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                RVError.SimpleError simpleError = RVError.parse(TAG, error);
                // When onError returns true the listener is not told from this callback; otherwise
                // the parsed transport error is passed on and the message logged.
                if(!onError(simpleError)) {
                    if (mListener != null) {
                        Logger.e(TAG, "failure :" + error.getMessage());
                        mListener.onMembersAvailableFailure(simpleError);
                    }
                }
            }
        });
    }


    public void membersAvailable(String email) {

        Logger.d(TAG, "membersAvailable: ");

        MembersAvailableRequest request = new MembersAvailableRequest(email);

        MembersAvailableParam params = new MembersAvailableParam(request);

        // Parameters are stored before either branch because onUserReconnected sends whatever
        // getParams returns.
        setParams(params);

        if(!SessionUtil.isSessionAvailable(mContext)){
            // With no session the request is not sent on this path; onUserReconnected is the
            // method here that sends the stored parameters.
            createSimpleSession("");
        } else {
            executeRequest(params);
        }

    }

    @Override
    protected void onUserReconnected() {
        Logger.d(TAG, "onUserReconnected: ");
        executeRequest(getParams());
    }

    @Override
    protected void onUserReconnectedFailed(RVError.SimpleError error) {
        Logger.d(TAG, "onUserReconnectedFailed: ");
        if (mListener != null) {
            mListener.onMembersAvailableFailure(error);
        }
    }

    private class MembersAvailableParam extends RequestParameters {
        MembersAvailableRequest request;
        public MembersAvailableParam(MembersAvailableRequest request){
            this.request = request;
        }
    }

    /**
     * Callers get onMembersAvailableSuccess for an isOk reply, and onMembersAvailableFailure for a
     * refused, empty or failed request or a failed reconnection.
     */
    public interface MembersAvailableListener{
        void onMembersAvailableSuccess(MembersAvailableResponse response);
        void onMembersAvailableFailure(RVError.SimpleError error);
    }


}
