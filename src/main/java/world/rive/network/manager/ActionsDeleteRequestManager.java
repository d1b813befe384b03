/*
 * Deletes an action and reports the outcome to an ActionsDeleteListener. deleteLike() builds a
 * delete request from the action id and keeps the post id beside it in DeleteActionParam. It then
 * hands the parameters to setParams() and runs executeRequest(), which signs the call with a path
 * encoded from the request's JSON. On an ok response the listener receives the post id and the
 * action id taken from those parameters, not from the response body.
 */
package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import world.rive.RVError;
import world.rive.network.model.RvResponse;
import world.rive.network.model.action.DeleteActionRequest;
import world.rive.network.utils.SessionUtil;
import world.rive.utils.Logger;

public class ActionsDeleteRequestManager extends RequestDefaultApiAbstract {

    private static final String TAG = ActionsDeleteRequestManager.class.getSimpleName();

    public ActionsDeleteRequestManager(@NonNull final Context context, ActionsDeleteListener Listener) {
        super(context);
        this.mListener = Listener;
    }

    /**
     * Optional listener; null skips every report.
     */
    ActionsDeleteListener mListener;

    @Override
    protected void executeRequest(RequestParameters parameters) {
        // The cast assumes the parameters were built by deleteLike(); other RequestParameters
        // types throw ClassCastException.
        final DeleteActionParam deleteActionParam = (DeleteActionParam) parameters;
        final DeleteActionRequest deleteActionRequest = deleteActionParam.request;

        String authPathEncoded = SessionUtil.getEncodedDataPath(deleteActionRequest.toJsonString(), mContext);
        mService.actionsDelete(authPathEncoded, deleteActionRequest, new Callback<RvResponse>() {
            @Override
            public void success(RvResponse dataResponse, Response response) {
                if (dataResponse != null) {
                    if (dataResponse.isOk()) {
                        Logger.v(TAG, " success " + dataResponse.toString());
                        if (mListener != null) {
                            // Both ids come from the parameters captured for this call, so each
                            // callback reports the action it was sent for.
                            mListener.onActionsDeleteSuccess(deleteActionParam.postId, deleteActionRequest.getActionId());
                        }
                    } else {
                        Logger.w(TAG, " failed" + dataResponse.toString());
                        if (mListener != null) {
                            mListener.onActionsDeleteFailure(RVError.parseReason(dataResponse.getReason()));
                        }
                    }
                } else {
                    // A missing body is reported as REASON_NULL_RESPONSE rather than as success.
                    Logger.w(TAG, " success : Response is null");
                    if (mListener != null) {
                        mListener.onActionsDeleteFailure(new RVError.SimpleError(RVError.REASON_NULL_RESPONSE,
                                "Actions Delete response is null"));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                RVError.SimpleError apiError = RVError.parse(TAG, error);

                // If the base class's onError() takes the error, the listener is not called from
                // here.
                if (onError(apiError)) {
                    return;
                }

                if (mListener != null) {
                    Logger.e(TAG, "failure :" + error.getMessage());
                    mListener.onActionsDeleteFailure(apiError);
                }
            }
        });
    }

    /**
     * The post id is not sent to the server; it only travels in the parameters so the success
     * callback can return it.
     */
    public void deleteLike(String postId, String actionId) {
        final DeleteActionRequest request = new DeleteActionRequest(actionId);
        DeleteActionParam params = new DeleteActionParam(postId, request);
        setParams(params);
        executeRequest(params);
    }

    @Override
    protected void onUserReconnected() {
        Logger.v(TAG, "Session created");
    }

    /**
     * A failed session renewal reaches the listener as a delete failure.
     */
    @Override
    protected void onUserReconnectedFailed(RVError.SimpleError error) {
        Logger.w(TAG, "Session creation failed");
        if (mListener != null) {
            mListener.onActionsDeleteFailure(error);
        }
    }


    /**
     * Pairs the outgoing request with the post id it belongs to.
     */
    private class DeleteActionParam extends RequestParameters {
        private String postId;
        DeleteActionRequest request;

        public DeleteActionParam(String postId, DeleteActionRequest request) {
            this.postId = postId;
            this.request = request;
        }
    }


    public interface ActionsDeleteListener {

        void onActionsDeleteSuccess(String postId, final String actionId);

        void onActionsDeleteFailure(RVError.SimpleError error);
    }
}
