/*
 * Fetches one or more posts by id in a single multi-get call and passes the ok and error result
 * lists to a listener that can be replaced. The getPosts overloads funnel into one another: a
 * single id becomes a one-element list, and a list gets the default sizes "large" and "small". The
 * full overload builds GetMultipleParam and PostMultiRequest, stores them with setParams and calls
 * executeRequest. An ok response is split into getOk and getErr lists. A rejected or null
 * response, a transport error not handled by onError, or a failed reconnect goes to onPostsFailed.
 */
package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import world.rive.RVError;
import world.rive.network.model.base.ErrResult;
import world.rive.network.model.base.OkResult;
import world.rive.network.model.mulitple.GetMultipleParam;
import world.rive.network.model.mulitple.PostMultiRequest;
import world.rive.network.model.mulitple.PostMultiResponse;
import world.rive.network.utils.SessionUtil;
import world.rive.utils.Logger;

public class PostsRequestManager extends RequestDefaultApiAbstract {

    private static final String TAG = PostsRequestManager.class
            .getSimpleName();

    /**
     * This field is not final, and callbacks read it only when they fire. A response that arrives
     * after setGetPostsListener goes to the new listener, or to no one if the field was set to
     * null.
     */
    private PostsListener mPostsListener;

    public PostsRequestManager(@NonNull Context context,
                               PostsListener postsListener) {
        super(context);
        mPostsListener = postsListener;
    }

    public void setGetPostsListener(PostsListener mPostsListener) {
        this.mPostsListener = mPostsListener;
    }

    @Override
    protected void executeRequest(RequestParameters params) {
        // This uses instanceof instead of a cast, so any other parameter type is ignored and no
        // request is sent.
        if (params instanceof GetPostsParameters) {
            final GetPostsParameters p = (GetPostsParameters) params;
            final PostMultiRequest postMultiRequest = p.getPostMultiRequest();

            // The encoded path is derived from the same JSON that is sent as the body.
            mService.posts(SessionUtil.getEncodedDataPath(postMultiRequest.toJsonString(), mContext), postMultiRequest, new Callback<PostMultiResponse>() {

                @Override
                public void success(PostMultiResponse postMultiResponse, Response response) {
                    // This line logs before the null check; concatenation prints "null" for a
                    // missing body.
                    Logger.v(TAG, "success postMultiResponse " + postMultiResponse);
                    if (postMultiResponse != null) {
                        if (postMultiResponse.isOk()) {
                            Logger.v(TAG, " success " + postMultiResponse.toString());
                            if (mPostsListener != null) {
                                // Success here means the call as a whole was ok. The per-id
                                // outcome is split between the ok list and the err list, and both
                                // are handed to the listener together.
                                mPostsListener.onPostsResult(postMultiResponse.getPost_get_multiple().getOk(),
                                        postMultiResponse.getPost_get_multiple().getErr());
                            }

                        } else {
                            Logger.w(TAG, " failed" + postMultiResponse.toString());
                            if (mPostsListener != null) {
                                String errCode = postMultiResponse.getReason();
                                // The reason code of a rejected response is mapped through
                                // RVError.parseReason.
                                mPostsListener.onPostsFailed(RVError.parseReason(errCode));
                            }
                        }
                    } else {
                        Logger.w(TAG, " success : Response is null");
                        if (mPostsListener != null) {
                            // A null body is reported as REASON_NULL_RESPONSE instead of as an
                            // empty result.
                            RVError.SimpleError simpleError = new RVError.SimpleError(RVError.REASON_NULL_RESPONSE, "Posts response is null");
                            mPostsListener.onPostsFailed(simpleError);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    final RVError.SimpleError simpleError = RVError.parse(TAG, error);
                    // When onError returns true, no callback fires for this failure, and this path
                    // logs nothing.
                    if (!onError(simpleError)) {
                        if (mPostsListener != null) {
                            mPostsListener.onPostsFailed(simpleError);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onUserReconnected() {

    }

    @Override
    protected void onUserReconnectedFailed(RVError.SimpleError error) {
        if (mPostsListener != null) {
            mPostsListener.onPostsFailed(error);
        }
    }

    @NonNull
    public void getPosts(@NonNull String postID) {
        // A single id is wrapped in a one-element list, so all three overloads send the same
        // multi-get request.
        List<String> postIds = new ArrayList<>();
        postIds.add(postID);

        getPosts(postIds);
    }

    /**
     * Requests the posts with the given IDs
     *
     * @param postsID The Post IDs of the Required Posts
     */

    public void getPosts(List<String> postsID) {
        // Defaults to "large" for the post format and "small" for the action size.
        getPosts(postsID, "large", "small");
    }

    /**
     * Requests the posts with the given IDs
     *
     * @param postsID     The Post IDs of the Required Posts
     * @param postFormat  The PostSize of the Post Content
     * @param action_size The Action Size of the Required Post
     */
    public void getPosts(List<String> postsID, String postFormat, String action_size) {

        // The two middle arguments are always null from here; this overload sets only the format,
        // the action size and the ids.
        GetMultipleParam pgm = new GetMultipleParam(postFormat, action_size, null, null, postsID);
        PostMultiRequest pmr = new PostMultiRequest(pgm);

        GetPostsParameters requestParameters = new GetPostsParameters(pmr);

        setParams(requestParameters);
        executeRequest(requestParameters);
    }

    /**
     * A static nested class, so the holder keeps no reference to the manager.
     */
    private static class GetPostsParameters extends RequestParameters {
        private PostMultiRequest postMultiRequest;

        public GetPostsParameters(PostMultiRequest pmr) {
            postMultiRequest = pmr;
        }

        public PostMultiRequest getPostMultiRequest() {
            return postMultiRequest;
        }
    }

    /**
     * The ok and err lists come from one response; onPostsFailed covers only whole-call failures.
     */
    public interface PostsListener {
        void onPostsResult(List<OkResult> okResultList, List<ErrResult> errResultList);


        void onPostsFailed(RVError.SimpleError simpleError);

    }

}
