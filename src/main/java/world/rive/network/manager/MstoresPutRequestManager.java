/*
 * Saves one key/value pair on the server and reports the result to one listener. mstorePut wraps
 * the pair in a request, records its parameters with setParams and calls executeRequest. That
 * method encodes the request JSON into an auth path sent with the body. An ok body reaches
 * onMstorePutSuccess. A body that is not ok, a missing body, an unhandled transport error or a
 * failed session renewal each reach onMstorePutFailure.
 */
package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import world.rive.RVError;
import world.rive.network.model.mstores.MstoresPutRequest;
import world.rive.network.model.mstores.MstoresPutResponse;
import world.rive.network.utils.SessionUtil;
import world.rive.utils.Logger;

public class MstoresPutRequestManager extends RequestDefaultApiAbstract {
    private static final String TAG = MstoresPutRequestManager.class.getSimpleName();
    /**
     * May be null; each callback path checks it, so results are then dropped.
     */
    MstoresPutListener mListener;

    public interface MstoresPutListener {
        void onMstorePutSuccess(MstoresPutResponse response);

        void onMstorePutFailure(RVError.SimpleError error);
    }

    public MstoresPutRequestManager(@NonNull Context context, MstoresPutListener listener) {
        super(context);
        mListener = listener;
    }

    private class MstoresPutParam extends RequestParameters {

        MstoresPutRequest request;

        public MstoresPutParam(MstoresPutRequest request) {

            this.request = request;
        }
    }

    @Override
    protected void executeRequest(RequestParameters params) {
        // The cast assumes params came from mstorePut; another subclass throws ClassCastException.
        MstoresPutParam parameters = (MstoresPutParam) params;
        MstoresPutRequest request = parameters.request;
        // Derived from this request's JSON and sent with the same request object as the body.
        final String authPathEncoded = SessionUtil.getEncodedDataPath(request.toJsonString(), mContext);
        mService.mstoresPut(authPathEncoded, request, new Callback<MstoresPutResponse>() {
            @Override
            public void success(MstoresPutResponse dataResponse, Response response) {
                // Every ok answer is delivered with no check against getParams, so two overlapping
                // saves each produce their own success callback.
                if (dataResponse != null && dataResponse.isOk()) {
                    Logger.v(TAG, " success " + dataResponse.toString());
                    if (mListener != null) {
                        mListener.onMstorePutSuccess(dataResponse);
                    }
                } else {
                    Logger.w(TAG, " failed" + dataResponse);
                    RVError.SimpleError error;
                    // A body without an ok status carries a reason to parse; a missing body has
                    // none, so a fixed REASON_NULL_RESPONSE error is used instead.
                    if (dataResponse != null) {
                        error = RVError.parseReason(dataResponse.getReason());
                    } else {
                        error = new RVError.SimpleError(RVError.REASON_NULL_RESPONSE, "Data response is null");
                    }
                    if (mListener != null) {
                        mListener.onMstorePutFailure(error);
                    }

                }
            }

            @Override
            public void failure(RetrofitError error) {
                RVError.SimpleError simpleError = RVError.parse(TAG, error);
                // Only errors that onError does not claim reach the listener.
                if (!onError(simpleError)) {
                    if (mListener != null) {
                        Logger.e(TAG, "failure :" + error.getMessage());
                        mListener.onMstorePutFailure(simpleError);

                    }
                }
            }
        });
    }

    public void mstorePut(String key, String value) {
        // No checks on key or value happen here before the request is built and sent.
        MstoresPutRequest request = new MstoresPutRequest(key, value);
        MstoresPutParam params = new MstoresPutParam(request);
        setParams(params);
        executeRequest(params);
    }


    @Override
    protected void onUserReconnected() {


    }

    @Override
    protected void onUserReconnectedFailed(RVError.SimpleError error) {
        // A failed renewal surfaces as a put failure.
        if (mListener != null) {
            mListener.onMstorePutFailure(error);
        }
    }
}
