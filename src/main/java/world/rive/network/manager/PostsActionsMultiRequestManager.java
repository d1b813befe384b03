/*
 * Fetches the actions for several posts in one request and reports the per-post ok and error lists
 * to a listener. getPostActionMulti builds a PostsActionsMultiRequest from the post ids and the
 * four formats. It stores the request with setParams and runs executeRequest, which sends it
 * asynchronously with an auth path derived from the request's JSON. An ok body passes both lists
 * on. A not-ok body whose reason parses to REASON_PARTIAL_RESULT is still delivered as a result if
 * at least one ok entry exists. Every other not-ok body, a null body, an unclaimed transport error
 * and a failed reconnection go to onPostsActionsMultiFailed.
 */
package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import world.rive.RVError;
import world.rive.network.model.base.ErrResult;
import world.rive.network.model.base.OkResultActionMulti;
import world.rive.network.model.mulitple.GetMultipleParam;
import world.rive.network.model.mulitple.PostsActionsMultiRequest;
import world.rive.network.model.mulitple.PostsActionsMultiResponse;
import world.rive.network.utils.NetworkConstants;
import world.rive.network.utils.SessionUtil;
import world.rive.utils.Logger;

public class PostsActionsMultiRequestManager extends RequestDefaultApiAbstract {

    private final static String TAG = PostsActionsMultiRequestManager.class.getSimpleName();

    /**
     * Fixed at construction but may be null; each callback checks it.
     */
    private final PostsActionsMultiListener mListener;

    public interface PostsActionsMultiListener {
        /**
         * Receives the ok and err lists of one response together, so the caller can tell which
         * posts succeeded and which failed.
         */
        void onPostsActionsMultiResult(List<OkResultActionMulti> okList,
                                       List<ErrResult> errList);

        void onPostsActionsMultiFailed(RVError.SimpleError error);
    }

    public void getPostActionMulti(List<String> postIds) {
        // Default formats in parameter order: "large" for post and action, "small" for profile and
        // place.
        getPostActionMulti(postIds, "large", "large", "small", "small");

    }

    public PostsActionsMultiRequestManager(@NonNull Context context, PostsActionsMultiListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void executeRequest(RequestParameters r) {
        // The cast works only for parameters built by getPostActionMulti.
        PostActionMultiRequestParameters param = (PostActionMultiRequestParameters) r;
        PostsActionsMultiRequest request = param.getRequest();
        // The auth path is derived from the same request JSON that is sent as the body.
        mService.postsActionsMulti(SessionUtil.getEncodedDataPath(request.toJsonString(), mContext), request, new Callback<PostsActionsMultiResponse>() {
            @Override
            public void success(PostsActionsMultiResponse postsActionsMultiResponse, Response response) {
                // This logs even a null body, before the null check below.
                Logger.v(TAG, "success postsActionsMultiResponse " + postsActionsMultiResponse);
                if (postsActionsMultiResponse != null) {
                    Logger.v(TAG, " success " + postsActionsMultiResponse.toString());
                    if (postsActionsMultiResponse.isOk()) {
                        if (mListener != null) {
                            // On an ok body both lists are passed through, so the err list may
                            // still hold entries for single posts.
                            mListener.onPostsActionsMultiResult(
                                    postsActionsMultiResponse.getPost_list_actions_multi().getOk(),
                                    postsActionsMultiResponse.getPost_list_actions_multi().getErr()
                            );
                        }
                    } else {
                        if (mListener != null) {
                            String errMsg = postsActionsMultiResponse.getReason();
                            // The reason text is parsed first, because the partial-result case
                            // below depends on its error code.
                            RVError.SimpleError err = RVError.parseReason(errMsg);

                            /***
                             *  Special error handling for partial result:
                             *  error code 2001 while some entries are still valid
                             */
                            if (err.errorCode == RVError.REASON_PARTIAL_RESULT &&
                                    postsActionsMultiResponse.getPost_list_actions_multi().getOk().size() > 0) {

                                // Example: a partial-result code with 3 ok and 2 err entries
                                // delivers both lists as a result. The same code with 0 ok
                                // entries, or any other code, goes to onPostsActionsMultiFailed.
                                Logger.w(TAG, "success: partial result but we have valid data ");
                                mListener.onPostsActionsMultiResult(postsActionsMultiResponse.getPost_list_actions_multi().getOk(),
                                        postsActionsMultiResponse.getPost_list_actions_multi().getErr());
                            } else {
                                mListener.onPostsActionsMultiFailed(err);
                            }
                        }
                    }
                } else {
                    Logger.w(TAG, " success : Response is null");
                    if (mListener != null) {
                        // A missing body cannot carry a reason, so a fixed REASON_NULL_RESPONSE
                        // error is reported.
                        mListener.onPostsActionsMultiFailed(
                                new RVError.SimpleError(RVError.REASON_NULL_RESPONSE, "Post Actions Multi response is null"));
                    }

                }

            }

            @Override
            public void failure(RetrofitError error) {
                // The error is logged before onError decides, so errors the base class handles are
                // logged too.
                RVError.SimpleError err = RVError.parse(TAG, error);
                Logger.e(TAG, "failure: error " + err);
                // If onError returns true, the listener is not called for this error.
                if (!onError(err)) {
                    if (mListener != null) {
                        mListener.onPostsActionsMultiFailed(err);
                    }
                }
            }
        });

    }

    /**
     * The base class sends the stored request again once the session is renewed; a failed renewal
     * is reported to the listener.
     */
    @Override
    protected void onUserReconnected() {

    }

    @Override
    protected void onUserReconnectedFailed(RVError.SimpleError err) {
        if (mListener != null) {
            // A failed reconnection reaches the listener through the same failure callback as a
            // request error.
            mListener.onPostsActionsMultiFailed(err);
        }
    }

    public void getPostActionMulti(List<String> postIds, @NetworkConstants.DataFormat String post_format,
                                   @NetworkConstants.DataFormat String action_format,
                                   @NetworkConstants.DataFormat String profile_format,
                                   @NetworkConstants.DataFormat String place_format) {

        // The formats and post ids are passed on in this order to GetMultipleParam.
        GetMultipleParam getMultipleParam = new GetMultipleParam(post_format, action_format, profile_format, place_format, postIds);
        PostsActionsMultiRequest request = new PostsActionsMultiRequest(getMultipleParam);

        // create request param
        PostActionMultiRequestParameters param = new PostActionMultiRequestParameters(request);

        // set current param
        setParams(param);

        // execute
        executeRequest(param);
    }

    private class PostActionMultiRequestParameters extends RequestManagerAbstract.RequestParameters {
        PostsActionsMultiRequest request;

        public PostActionMultiRequestParameters(PostsActionsMultiRequest request) {
            super();
            this.request = request;
        }

        /**
         * executeRequest reads the request through this getter and not from the field.
         */
        public PostsActionsMultiRequest getRequest() {
            return request;
        }
    }
}
