/*
 * Requests a page of actions for one post and reports the parsed PostsActionsResponse or a
 * SimpleError to a listener. postsActions packs its arguments into a PostsActionsRequest, stores
 * it with setParams, and calls executeRequest. executeRequest derives the auth path from the
 * request's JSON and sends it asynchronously. A present, ok body goes to onPostsActionsSuccess. A
 * not-ok body (its reason parsed), a null body, a transport error not taken by onError, and a
 * failed reconnection all go to onPostsActionsFailure.
 */
package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import world.rive.RVError;
import world.rive.network.model.posts_actions.PostListActionsRequestParam;
import world.rive.network.model.posts_actions.PostsActionsRequest;
import world.rive.network.model.posts_actions.PostsActionsResponse;
import world.rive.network.utils.NetworkConstants;
import world.rive.network.utils.SessionUtil;
import world.rive.utils.Logger;

public class PostsActionsRequestManager extends RequestDefaultApiAbstract {
    private final static String TAG = PostsActionsRequestManager.class.getSimpleName();

    /**
     * May be null; every callback path checks it before calling.
     */
    PostsActionsListener mListener;

    public interface PostsActionsListener {
        void onPostsActionsSuccess(PostsActionsResponse r);

        void onPostsActionsFailure(RVError.SimpleError error);
    }

    public PostsActionsRequestManager(@NonNull Context context, PostsActionsListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void executeRequest(RequestParameters parameters) {
        // Only parameters built by postsActions are expected, so the cast holds for them.
        PostsActionsParam requestParam = (PostsActionsParam) parameters;
        PostsActionsRequest request = requestParam.request;
        // The encoded path comes from the same request JSON that is sent, so it is computed for
        // each call.
        String authPathEncoded = SessionUtil.getEncodedDataPath(request.toJsonString(), mContext);
        mService.postsActions(authPathEncoded, request, new Callback<PostsActionsResponse>() {
            @Override
            public void success(PostsActionsResponse photosUploadResponse, Response response) {
                // A null body and a not-ok body are handled apart, because only a body has a
                // reason to parse.
                if (photosUploadResponse != null) {
                    if(photosUploadResponse.isOk()) {
                        Logger.v(TAG, " success " + photosUploadResponse.toString());
                        if (mListener != null) {
                            mListener.onPostsActionsSuccess(photosUploadResponse);
                        }
                    }else {
                        Logger.w(TAG, " failed" + photosUploadResponse.toString());
                        if (mListener != null) {
                            // The server's reason text is mapped to a SimpleError by
                            // RVError.parseReason.
                            mListener.onPostsActionsFailure(
                                    RVError.parseReason(photosUploadResponse.getReason()));
                        }
                    }
                } else {
                    Logger.w(TAG, " success : but data response is null");
                    if (mListener != null) {
                        // Without a body, a fixed REASON_NULL_RESPONSE error with a generic
                        // message is reported.
                        mListener.onPostsActionsFailure(new RVError
                                .SimpleError(RVError.REASON_NULL_RESPONSE, "Server response is null"));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                RVError.SimpleError simpleError = RVError.parse(TAG, error);
                // onError decides first; if it returns true, the listener is skipped and nothing
                // is logged here.
                if (!onError(simpleError)) {
                    if (mListener != null) {
                        Logger.e(TAG, "failure :" + error.getMessage());
                        mListener.onPostsActionsFailure(simpleError);
                    }
                }
            }
        });
    }

    @Override
    protected void onUserReconnected() {
        // Only logging happens on a successful reconnection.
        Logger.d(TAG, "onUserReconnected: ");
    }

    @Override
    protected void onUserReconnectedFailed(RVError.SimpleError error) {
        Logger.d(TAG, "onUserReconnectedFailed: ");
        // A failed reconnection is passed to the listener as an ordinary failure.
        if (mListener != null) {
            mListener.onPostsActionsFailure(error);
        }
    }

    /**
     * The cursor and type strings are passed on unchanged; limit sets how many actions one page
     * asks for.
     */
    public void postsActions(@NetworkConstants.ActionType String post_id, int limit,
                             String cursor, @NetworkConstants.DataFormat String action_format,
                             @NetworkConstants.DataFormat String profile_format,
                             String type) {
        // The six arguments are copied in the same order into the request parameter object.
        PostListActionsRequestParam postListActionsRequestParam =
                new PostListActionsRequestParam(post_id, limit, cursor, action_format,
                        profile_format, type);
        PostsActionsRequest postsActionsRequest = new PostsActionsRequest(postListActionsRequestParam);
        PostsActionsParam postsActionsParam = new PostsActionsParam(postsActionsRequest);
        // Stored so that the base class can resend them once the session is renewed.
        setParams(postsActionsParam);
        // Runs right after storing, so the stored parameters and the request being sent are the
        // same object.
        executeRequest(postsActionsParam);
    }

    private class PostsActionsParam extends RequestParameters {
        PostsActionsRequest request;

        public PostsActionsParam(PostsActionsRequest request) {
            this.request = request;
        }
    }
}
