/*
 * Fetches a list of stores from the server and passes it to one listener. mstoresList builds a
 * request with the default page size, records its parameters with setParams, then sends it.
 * executeRequest encodes the request JSON into an auth path that travels with the body. An ok
 * answer reaches the listener only when its parameters object is the one getParams returns, so
 * overlapping calls deliver no list but the newest. Failures of every kind, including a failed
 * session renewal, go to onMstoresListFailure.
 */
package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import world.rive.RVError;
import world.rive.network.model.mstores.MstoresListRequest;
import world.rive.network.model.mstores.MstoresListResponse;
import world.rive.network.utils.NetworkConstants;
import world.rive.network.utils.SessionUtil;
import world.rive.utils.Logger;

public class MstoresListRequestManager extends RequestDefaultApiAbstract {
    private static final String TAG = MstoresListRequestManager.class.getSimpleName();
    /**
     * May be null; each callback checks it before use.
     */
    MstoresListListener mListener;

    public interface MstoresListListener {
        void onMstoresListSuccess(MstoresListResponse response);

        void onMstoresListFailure(RVError.SimpleError error);
    }

    public MstoresListRequestManager(@NonNull Context context, MstoresListListener listener) {
        super(context);
        mListener = listener;
    }

    private class MstoresListParam extends RequestParameters {

        MstoresListRequest request;

        public MstoresListParam(MstoresListRequest request) {

            this.request = request;
        }
    }

    @Override
    protected void executeRequest(RequestParameters params) {
        // The cast assumes params came from mstoresList; another subclass throws
        // ClassCastException.
        MstoresListParam parameters = (MstoresListParam) params;
        MstoresListRequest request = parameters.request;
        // Built from this request's JSON and the context, and sent alongside the same request as
        // the body.
        final String authPathEncoded = SessionUtil.getEncodedDataPath(request.toJsonString(), mContext);
        mService.mstoresList(authPathEncoded, request, new Callback<MstoresListResponse>() {
            @Override
            public void success(MstoresListResponse dataResponse, Response response) {
                if (dataResponse != null && dataResponse.isOk()) {
                    Logger.v(TAG, " success " + dataResponse.toString());
                    // The list of a request a newer one replaced (before a save or delete) is dropped.
                    if (mListener != null && parameters == getParams()) {
                        // Example: calls A then B record B last; A's ok answer fails the identity
                        // check and is dropped, while B's answer passes and is delivered.
                        mListener.onMstoresListSuccess(dataResponse);
                    }
                } else {
                    // A non-ok body gives its own reason and a missing body gives
                    // REASON_NULL_RESPONSE; neither runs the identity check, so a failure of a
                    // replaced request still reaches the listener.
                    Logger.w(TAG, " failed" + dataResponse);
                    RVError.SimpleError error;
                    if (dataResponse != null) {
                        error = RVError.parseReason(dataResponse.getReason());
                    } else {
                        error = new RVError.SimpleError(RVError.REASON_NULL_RESPONSE, "Data response is null");
                    }
                    if (mListener != null) {
                        mListener.onMstoresListFailure(error);
                    }

                }
            }

            @Override
            public void failure(RetrofitError error) {
                RVError.SimpleError simpleError = RVError.parse(TAG, error);
                // Errors that onError reports as handled produce no failure callback.
                if (!onError(simpleError)) {
                    if (mListener != null) {
                        Logger.e(TAG, "failure :" + error.getMessage());
                        mListener.onMstoresListFailure(simpleError);

                    }
                }
            }
        });
    }

    public void mstoresList() {
        // Page size comes from NetworkConstants; no cursor or page argument is set here.
        MstoresListRequest request = new MstoresListRequest(NetworkConstants.MSTORES_DEFAULT_NUM_PER_PAGE);
        MstoresListParam params = new MstoresListParam(request);
        setParams(params);
        executeRequest(params);
    }


    @Override
    protected void onUserReconnected() {


    }

    @Override
    protected void onUserReconnectedFailed(RVError.SimpleError error) {
        // A failed renewal is reported as an ordinary list failure.
        if (mListener != null) {
            mListener.onMstoresListFailure(error);
        }
    }
}
