/*
 * Requests one page of posts for a given context and cursor, and reports the response to a
 * listener held by a strong reference. postsList builds a PostsListRequest, stores it with
 * setParams and calls executeRequest. executeRequest derives an encoded path from the request JSON
 * and sends it through mService.postsList. A non-null ok response goes whole to
 * onPostsListSuccess. A rejected or null response, a transport error not handled by onError, or a
 * failed reconnect goes to onPostsListFailure.
 */
package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import world.rive.RVError;
import world.rive.network.model.internal.RvInternalContext;
import world.rive.network.model.list.PostsListRequest;
import world.rive.network.model.list.PostsListResponse;
import world.rive.network.utils.SessionUtil;
import world.rive.utils.Logger;

public class PostsListRequestManager extends RequestDefaultApiAbstract {

    private static final String TAG = PostsListRequestManager.class
            .getSimpleName();
    /**
     * This field may be null; every callback checks it before notifying.
     */
    PostsListListener mListener;


    public PostsListRequestManager(@NonNull Context context,
                                   PostsListListener pListener) {
        super(context);
        mListener = pListener;
    }

    @Override
    protected void executeRequest(RequestManagerAbstract.RequestParameters params) {
        // The cast requires a PostsListParam, which postsList creates; any other subtype throws
        // ClassCastException.
        final PostsListParam parameters = (PostsListParam) params;

        PostsListRequest request = parameters.request;
        // The encoded path comes from the same JSON used as the body, so it always matches the
        // request that is sent.
        String authPathEncoded = SessionUtil.getEncodedDataPath(request.toJsonString(), mContext);
        mService.postsList(authPathEncoded, request, new Callback<PostsListResponse>() {
            @Override
            public void success(PostsListResponse dataResponse, Response response) {

                if (dataResponse != null) {
                    // The whole response object is passed on success, so any paging data it holds
                    // is read by the listener, not here.
                    if (dataResponse.isOk()) {
                        Logger.v(TAG, " success " + dataResponse.toString());
                        if (mListener != null)
                            mListener.onPostsListSuccess(dataResponse);
                    } else {
                        Logger.w(TAG, " failed" + dataResponse.toString());
                        if (mListener != null)
                            mListener.onPostsListFailure(RVError.parseReason(dataResponse.getReason()));
                    }
                } else {
                    Logger.w(TAG, " success : Response is null");
                    if (mListener != null) {
                        // A missing body is reported as REASON_NULL_RESPONSE, so listeners never
                        // receive a null response on success.
                        RVError.SimpleError simpleError = new RVError.SimpleError(RVError.REASON_NULL_RESPONSE, "Posts List response is null");
                        mListener.onPostsListFailure(simpleError);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                final RVError.SimpleError simpleError = RVError.parse(TAG, error);

                // onError may absorb the error; the listener is only notified when onError returns
                // false.
                if (!onError(simpleError)) {
                    if (mListener != null) {
                        Logger.e(TAG, "failure :" + error.getMessage());
                        mListener.onPostsListFailure(simpleError);
                    }
                }
            }
        });

    }

    /**
     * Requests the posts list for the given context, starting at the given cursor
     */
    public void postsList(RvInternalContext rvInternalContext, String cursor) {
        // The context and cursor go into the request unchanged. This manager keeps no paging
        // state, so the caller must pass the next cursor on each call.
        final PostsListRequest postsListRequest = new PostsListRequest(rvInternalContext, cursor);
        PostsListParam params = new PostsListParam(postsListRequest);
        setParams(params);
        executeRequest(params);

    }


    @Override
    protected void onUserReconnected() {
        Logger.v(TAG, "Session created");

    }

    @Override
    protected void onUserReconnectedFailed(RVError.SimpleError error) {
        // Reconnect failure is logged and reported to callers through onPostsListFailure.
        Logger.w(TAG, "Session creation failed");
        if (mListener != null)
            mListener.onPostsListFailure(error);

    }

    /**
     * Carries the built request from postsList to executeRequest.
     */
    private class PostsListParam extends RequestParameters {
        PostsListRequest request;

        public PostsListParam(PostsListRequest request) {
            this.request = request;
        }
    }

    /**
     * Outcome of postsList, delivered on the Retrofit callback.
     */
    public interface PostsListListener {

        void onPostsListSuccess(PostsListResponse postResponse);

        void onPostsListFailure(RVError.SimpleError simpleError);

    }

}
