/*
 * Sends a comment-creation request for a post and reports the result to an
 * ActionsCommentCreateListener. actionsCommentCreate() wraps the post id and text in a request,
 * hands the parameters to the base class with setParams() and then runs executeRequest().
 * executeRequest() signs the call with a path encoded from the request's JSON and sends it through
 * mService. Each callback outcome maps to exactly one listener call, except failures that the base
 * class's onError() claims.
 */
package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import world.rive.RVError;
import world.rive.network.model.comment.ActionsCommentCreateRequest;
import world.rive.network.model.comment.ActionsCommentCreateResponse;
import world.rive.network.utils.SessionUtil;
import world.rive.utils.Logger;

public class ActionsCommentCreateRequestManager extends RequestDefaultApiAbstract {

    private static final String TAG = ActionsCommentCreateRequestManager.class.getSimpleName();

    public ActionsCommentCreateRequestManager(@NonNull final Context context, ActionsCommentCreateListener listener) {
        super(context);
        this.mListener = listener;
    }


    /**
     * May be null; every report checks it first.
     */
    ActionsCommentCreateListener mListener;

    @Override
    protected void executeRequest(RequestParameters parameters) {
        // The cast assumes the parameters came from actionsCommentCreate(); any other
        // RequestParameters type throws ClassCastException.
        final ActionsCommentCreateRequestManager.ActionsCommentCreateParam commentCreateParam = (ActionsCommentCreateParam) parameters;
        final ActionsCommentCreateRequest request = commentCreateParam.request;

        // The encoded path is computed from the body being sent, so it matches the body of this
        // call.
        String authPathEncoded = SessionUtil.getEncodedDataPath(request.toJsonString(), mContext);
        mService.actionsCommentCreate(authPathEncoded, request, new Callback<ActionsCommentCreateResponse>() {
            @Override
            public void success(ActionsCommentCreateResponse dataResponse, Response response) {
                // The response body decides among three cases: ok goes to success, not ok becomes
                // an error built from the server's reason, and a missing body becomes a
                // REASON_NULL_RESPONSE error.
                if (dataResponse != null) {
                    if (dataResponse.isOk()) {
                        Logger.v(TAG, " success " + dataResponse.toString());
                        if (mListener != null) {
                            mListener.onActionsCommentCreateSuccess(dataResponse);
                        }
                    } else {
                        Logger.w(TAG, " failed" + dataResponse.toString());
                        if (mListener != null) {
                            mListener.onActionsCommentCreateFailure(RVError.parseReason(dataResponse.getReason()));
                        }
                    }
                } else {
                    Logger.w(TAG, "success:  Response is null");
                    if (mListener != null) {
                        mListener.onActionsCommentCreateFailure(new RVError.SimpleError(RVError.REASON_NULL_RESPONSE,
                                "Actions Comment Create response is null"));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                RVError.SimpleError apiError = RVError.parse(TAG, error);

                // When onError() returns true the base class has taken over the error, and the
                // listener is not told here.
                if (onError(apiError)) {
                    return;
                }

                if (mListener != null) {
                    Logger.e(TAG, "failure :" + error.getMessage());
                    mListener.onActionsCommentCreateFailure(apiError);
                }
            }
        });
    }

    public void actionsCommentCreate(@NonNull final String postId, @NonNull final String text) {
        final ActionsCommentCreateRequest request = new ActionsCommentCreateRequest(postId, text);
        ActionsCommentCreateParam params = new ActionsCommentCreateParam(request);
        // setParams() runs before executeRequest() so the base class holds these parameters when
        // the request is sent.
        setParams(params);
        executeRequest(params);
    }


    /**
     * The base class sends the stored request again once the session is renewed; a failed renewal
     * is reported to the listener.
     */
    @Override
    protected void onUserReconnected() {
        Logger.v(TAG, "Session created");
    }

    /**
     * Reports a failed session renewal to the listener as a comment-creation failure.
     */
    @Override
    protected void onUserReconnectedFailed(RVError.SimpleError error) {
        Logger.w(TAG, "Session creation failed");
        if (mListener != null) {
            mListener.onActionsCommentCreateFailure(error);
        }
    }


    /**
     * Carries the request between actionsCommentCreate() and executeRequest().
     */
    private class ActionsCommentCreateParam extends RequestParameters {
        ActionsCommentCreateRequest request;

        public ActionsCommentCreateParam(ActionsCommentCreateRequest request) {
            this.request = request;
        }
    }


    public interface ActionsCommentCreateListener {
        void onActionsCommentCreateSuccess(ActionsCommentCreateResponse response);
        void onActionsCommentCreateFailure(RVError.SimpleError error);
    }
}
