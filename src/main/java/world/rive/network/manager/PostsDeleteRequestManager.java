/*
 * Deletes a post by id and reports the outcome to a listener held by a strong reference.
 * postsDelete wraps the id in request models, stores them with setParams and calls executeRequest.
 * executeRequest derives an encoded path from the request JSON and sends it through
 * mService.postsDelete. An ok response hands the same id to onPostsDeleteSuccess. A rejected or
 * null response, a transport error not handled by onError, or a failed reconnect goes to
 * onPostsDeleteFailure.
 */
package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import world.rive.RVError;
import world.rive.network.model.RvResponse;
import world.rive.network.model.posts_actions.PostsDeleteRequest;
import world.rive.network.model.posts_actions.PostsDeleteRequestParam;
import world.rive.network.utils.SessionUtil;
import world.rive.utils.Logger;

public class PostsDeleteRequestManager extends RequestDefaultApiAbstract {
    private final static String TAG = PostsDeleteRequestManager.class.getSimpleName();
    /**
     * This is a strong, package-visible reference that may be null, so each call site checks it
     * before use.
     */
    IPostsDelete mListener;

    public PostsDeleteRequestManager(@NonNull Context context, IPostsDelete pListener) {
        super(context);
        mListener = pListener;

    }

    @Override
    protected void executeRequest(RequestParameters params) {

        // The cast requires a PostsDeleteParam; any other subtype throws ClassCastException.
        final PostsDeleteParam parameters = (PostsDeleteParam) params;

        PostsDeleteRequest request = parameters.request;
        String authPathEncoded = SessionUtil.getEncodedDataPath(request.toJsonString(), mContext);
        mService.postsDelete(authPathEncoded, request, new Callback<RvResponse>() {
            @Override
            public void success(RvResponse dataResponse, Response response) {

                // Null and not-ok responses share the else branch, which then picks the error
                // based on whether a body exists.
                if (dataResponse != null && dataResponse.isOk()) {
                    Logger.v(TAG, " success " + dataResponse.toString());
                    // The id reported back is read from the request that was sent, not from the
                    // response, so postsDelete("42") reports "42".
                    if (mListener != null)
                        mListener.onPostsDeleteSuccess(parameters.request.getPost_delete().getId());
                } else {
                    // String concatenation prints "null" when the body is missing, so this log
                    // line cannot throw.
                    Logger.w(TAG, " failed" + dataResponse);
                    RVError.SimpleError error;

                    if (dataResponse != null) {
                        error = RVError.parseReason(dataResponse.getReason());
                    } else {
                        error = new RVError.SimpleError(RVError.REASON_NULL_RESPONSE,
                                "Data response is null");
                    }

                    if (mListener != null) mListener.onPostsDeleteFailure(error);
                }

            }

            @Override
            public void failure(RetrofitError error) {
                final RVError.SimpleError simpleError = RVError.parse(TAG, error);

                // If onError returns true, the listener hears nothing about this transport error.
                if (!onError(simpleError)) {
                    if (mListener != null) {
                        Logger.e(TAG, "failure :" + error.getMessage());
                        mListener.onPostsDeleteFailure(simpleError);
                    }
                }
            }
        });
    }

    /**
     * The id is not checked. A null or empty id goes into PostsDeleteRequestParam unchanged.
     */
    public void postsDelete(String id) {
        Logger.v(TAG, "postsDelete() called with: id = [" + id + "]");

        PostsDeleteRequestParam param = new PostsDeleteRequestParam(id);

        final PostsDeleteRequest postsDeleteRequest = new PostsDeleteRequest(param);

        PostsDeleteParam params = new PostsDeleteParam(postsDeleteRequest);
        // setParams stores the parameters before executeRequest sends them.
        setParams(params);
        executeRequest(params);

    }

    @Override
    protected void onUserReconnected() {
        Logger.d(TAG, "onUserReconnected: ");
    }

    @Override
    protected void onUserReconnectedFailed(RVError.SimpleError error) {
        // A failed reconnect is reported to the listener as a failed delete.
        Logger.d(TAG, "onUserReconnectedFailed: ");
        if (mListener != null) mListener.onPostsDeleteFailure(error);
    }

    public interface IPostsDelete {
        void onPostsDeleteSuccess(String id);

        void onPostsDeleteFailure(RVError.SimpleError error);
    }

    /**
     * Wraps the fully built request so that executeRequest only has to unwrap it.
     */
    private class PostsDeleteParam extends RequestParameters {
        PostsDeleteRequest request;

        public PostsDeleteParam(PostsDeleteRequest requestD) {
            this.request = requestD;
        }
    }
}
