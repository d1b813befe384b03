/*
 * Creates a like on a post and reports the new like's id to a CreateLikeListener. createLike()
 * rejects a null or empty post id, builds a CreateLikeRequest around an ActionCreate for the post,
 * stores the parameters with setParams() and runs executeRequest(). executeRequest() signs the
 * call with a path encoded from the request's JSON and maps the callback to one listener call,
 * except when the base class's onError() takes the error.
 */
package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import world.rive.RVError;
import world.rive.network.model.base.ActionCreate;
import world.rive.network.model.like.CreateLikeRequest;
import world.rive.network.model.like.CreateLikeResponse;
import world.rive.network.utils.SessionUtil;
import world.rive.utils.Logger;

public class ActionsLikeCreate extends RequestDefaultApiAbstract {

    private static final String TAG = ActionsLikeCreate.class.getSimpleName();

    public ActionsLikeCreate(@NonNull final Context context, CreateLikeListener listener) {
        super(context);
        this.mListener = listener;
    }

    CreateLikeListener mListener;

    @Override
    protected void executeRequest(RequestParameters parameters) {
        // The cast assumes the parameters were built by createLike(); any other RequestParameters
        // type throws ClassCastException.
        final CreateLikeParam createLikeParam = (CreateLikeParam) parameters;
        final CreateLikeRequest request = createLikeParam.request;

        String authPathEncoded = SessionUtil.getEncodedDataPath(request.toJsonString(), mContext);
        mService.actionsLikeCreate(authPathEncoded, request, new Callback<CreateLikeResponse>() {
            @Override
            public void success(CreateLikeResponse dataResponse, Response response) {
                if (dataResponse != null) {
                    if (dataResponse.isOk()) {
                        Logger.v(TAG, " success " + dataResponse.toString());
                        if (mListener != null) {
                            // The post id is read back from the sent request and the like's id
                            // from the response, so the listener gets both even though only the
                            // response knows the new id.
                            mListener.onActionsLikeSuccess(request.getLike_creation().getPost_id(),
                                    dataResponse.getLike_creation().getId());
                        }
                    } else {
                        Logger.w(TAG, " failed" + dataResponse.toString());
                        if (mListener != null) {
                            mListener.onActionsLikeFailure(RVError.parseReason(dataResponse.getReason()));
                        }
                    }
                } else {
                    // A null body counts as a failure with REASON_NULL_RESPONSE.
                    Logger.w(TAG, " success : Response is null");
                    if (mListener != null) {
                        mListener.onActionsLikeFailure(new RVError.SimpleError(RVError.REASON_NULL_RESPONSE,
                                "Actions Like Create response is null"));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                RVError.SimpleError apiError = RVError.parse(TAG, error);

                // A true result from onError() means the base class handles the error, and no
                // listener call is made here.
                if (onError(apiError)) {
                    return;
                }

                if (mListener != null) {
                    Logger.e(TAG, "failure :" + error.getMessage());
                    mListener.onActionsLikeFailure(apiError);
                }
            }
        });
    }

    public void createLike(@NonNull final String postId) {
        // For a null or empty post id only a warning is logged: no request is sent and the
        // listener gets no callback, so a caller waiting on it hears nothing.
        if (postId == null || postId.isEmpty()) {
            Log.w(TAG, "actionsLikeCreate: invalid postId '" + postId + "'");
            return;
        }
        ActionCreate actionCreate = new ActionCreate(postId);
        final CreateLikeRequest createLikeRequest = new CreateLikeRequest(actionCreate);
        CreateLikeParam params = new CreateLikeParam(createLikeRequest);
        setParams(params);
        executeRequest(params);
    }


    @Override
    protected void onUserReconnected() {
        Logger.v(TAG, "Session created");
    }

    /**
     * A failed session renewal reaches the listener as a like failure.
     */
    @Override
    protected void onUserReconnectedFailed(RVError.SimpleError error) {
        Logger.w(TAG, "Session creation failed");
        if (mListener != null) {
            mListener.onActionsLikeFailure(error);
        }
    }


    /**
     * Holds the request so that executeRequest() can read it back after the cast.
     */
    private class CreateLikeParam extends RequestParameters {
        CreateLikeRequest request;

        public CreateLikeParam(CreateLikeRequest request) {
            this.request = request;
        }
    }


    public interface CreateLikeListener {

        void onActionsLikeSuccess(String postId, final String action_id);

        void onActionsLikeFailure(RVError.SimpleError error);
    }
}
