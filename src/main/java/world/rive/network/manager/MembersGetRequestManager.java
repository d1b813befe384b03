/*
 * Fetches the current member's record and reports it to a listener. membersGet builds a
 * MembersGetRequest with no arguments, stores it and sends it at once without checking for a
 * session. An isOk reply also saves the returned email through SessionUtil before the listener is
 * called. A refused body, a null body, a transport error and a failed reconnection each reach
 * onMembersGetFailure as a SimpleError.
 */
package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import world.rive.RVError;
import world.rive.network.model.base.MembersGetRequest;
import world.rive.network.model.members_get.MembersGetResponse;
import world.rive.network.utils.SessionUtil;
import world.rive.utils.Logger;

public class MembersGetRequestManager extends RequestDefaultApiAbstract {

    private static final String TAG = MembersGetRequestManager.class.getSimpleName();
    MembersGetListener mListener;


    public MembersGetRequestManager(@NonNull Context context,  MembersGetListener listener) {
        super(context);
        this.mListener = listener;
    }


    @Override
    protected void executeRequest(RequestParameters requestParameters) {
        // The cast holds because membersGet is the only method here that calls setParams.
        final MembersGetParam params = (MembersGetParam) requestParameters;

        MembersGetRequest request = params.request;

        // SessionUtil derives the encoded path from this JSON body and the context, so the body
        // must match what is sent.
        String authPathEncoded = SessionUtil.getEncodedDataPath(request.toJsonString(), mContext);

        mService.membersGet(authPathEncoded, request, new Callback<MembersGetResponse>() {
            @Override
            public void success(MembersGetResponse dataResponse, Response response) {
                if (dataResponse != null && dataResponse.isOk()) {
                    Logger.v(TAG, " success " + dataResponse.toString());
                    // The stored email is replaced before the listener runs, so a listener that
                    // reads it back through SessionUtil gets the new value.
                    SessionUtil.saveEmail(mContext, dataResponse.getMember_get().getEmail());

                    if (mListener != null) {
                        mListener.onMembersGetSuccess(dataResponse);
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
                        mListener.onMembersGetFailure(error);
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
                        mListener.onMembersGetFailure(simpleError);
                    }
                }
            }
        });
    }


    public void membersGet() {

        Logger.d(TAG, "membersGet: ");

        MembersGetRequest request = new MembersGetRequest();

        MembersGetParam params = new MembersGetParam(request);

        setParams(params);

        // Sent without a session check; when there is no session, the outcome still arrives
        // through success or failure.
        executeRequest(params);
    }

    @Override
    protected void onUserReconnected() {
        Logger.d(TAG, "onUserReconnected: ");
    }

    @Override
    protected void onUserReconnectedFailed(RVError.SimpleError error) {
        Logger.d(TAG, "onUserReconnectedFailed: ");
        // A failed reconnection reaches the listener as an ordinary get failure.
        if (mListener != null) {
            mListener.onMembersGetFailure(error);
        }
    }

    private class MembersGetParam extends RequestParameters {
        MembersGetRequest request;
        public MembersGetParam(MembersGetRequest request){
            this.request = request;
        }
    }

    /**
     * Success delivers the whole response, whose email has already been saved by the time this is
     * called.
     */
    public interface MembersGetListener {
        void onMembersGetSuccess(MembersGetResponse response);
        void onMembersGetFailure(RVError.SimpleError error);
    }


}
