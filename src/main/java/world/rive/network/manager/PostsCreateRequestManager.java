/*
 * Creates a post at a map position with the given content, and reports the result to a listener
 * that is held only weakly. addNewPost wraps the inputs in NewPostParameters, stores them with
 * setParams and then calls executeRequest. executeRequest converts the position, derives an
 * encoded path from the request JSON through SessionUtil, and sends both through mService. In the
 * asynchronous callback, an ok response becomes onNewPostSuccess. A rejected or null response, a
 * transport error that onError does not handle, or a failed reconnect becomes onNewPostFailure.
 */
package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import world.rive.RVError;
import world.rive.geometrics.models.RVLatLng;
import world.rive.network.model.base.Content;
import world.rive.network.model.base.Position;
import world.rive.network.model.new_post.PostCreateRequestParam;
import world.rive.network.model.new_post.PostsCreateRequest;
import world.rive.network.model.new_post.PostsCreateResponse;
import world.rive.network.utils.SessionUtil;
import world.rive.utils.Logger;

public class PostsCreateRequestManager extends RequestDefaultApiAbstract {

    public static final String TAG = PostsCreateRequestManager.class
            .getSimpleName();

    /**
     * Held per instance, so each manager reports to its own listener, even for requests already
     * in flight.
     */
    private WeakReference<PostsCreateListener> mListener;

    public PostsCreateRequestManager(@NonNull Context context,
                                     PostsCreateListener pListener) {
        super(context);
        // Only a weak reference is kept, so the listener can be garbage collected while a request
        // is pending. Each callback then finds null and skips notifying anyone.
        mListener = new WeakReference<PostsCreateListener>(pListener);
    }

    @Override
    protected void executeRequest(RequestManagerAbstract.RequestParameters params) {
        // The cast requires a NewPostParameters; any other RequestParameters subtype throws
        // ClassCastException here.
        final NewPostParameters npp = (NewPostParameters) params;

        // RVLatLng is copied into the network Position model one coordinate at a time, so
        // mPosition must not be null.
        Position position = new Position(npp.mPosition.getLat(), npp.mPosition.getLng());
        PostCreateRequestParam post_create = new PostCreateRequestParam(position, npp.mContent);

        final PostsCreateRequest postsCreateRequest = new PostsCreateRequest(post_create);

        // The path is derived from the same JSON that is sent as the body, so the request object
        // must be fully built before this call.
        String mAuthPathEncoded = SessionUtil.getEncodedDataPath(postsCreateRequest.toJsonString(), mContext);
        mService.postsCreate(mAuthPathEncoded, postsCreateRequest, new Callback<PostsCreateResponse>() {

            @Override
            public void success(PostsCreateResponse postsCreateResponse, Response response) {
                // The reference is read once per callback. If the listener has been collected, the
                // result is still logged, but no one is told.
                PostsCreateListener listener = mListener.get();
                if (postsCreateResponse != null) {
                    if (postsCreateResponse.isOk()) {
                        Logger.v(TAG, " success " + postsCreateResponse.toString());
                        if (listener != null) {
                            listener.onNewPostSuccess(postsCreateResponse);
                        }

                    } else {
                        Logger.w(TAG, " failed" + postsCreateResponse.toString());
                        if (listener != null) {
                            // The server's reason string is turned into a SimpleError by
                            // RVError.parseReason.
                            listener.onNewPostFailure(RVError.parseReason(postsCreateResponse.getReason()));
                        }
                    }
                } else {
                    Logger.w(TAG, " success : Response is null");
                    if (listener != null) {
                        // A null body on a successful HTTP call is treated as a failure and
                        // reported with REASON_NULL_RESPONSE, not as a success.
                        RVError.SimpleError simpleError = new RVError.SimpleError(RVError.REASON_NULL_RESPONSE, "Posts Create response is null");
                        listener.onNewPostFailure(simpleError);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                final RVError.SimpleError simpleError = RVError.parse(TAG, error);
                // onError sees the parsed error first. The listener is told only when onError
                // returns false, and the error is logged only in that branch.
                if (!onError(simpleError)) {
                    PostsCreateListener listener = mListener.get();
                    if (listener != null) {
                        Logger.e(TAG, "failure :" + error.getMessage());
                        listener.onNewPostFailure(simpleError);
                    }
                }
            }
        });

    }

    @Override
    protected void onUserReconnected() {
    }

    @Override
    protected void onUserReconnectedFailed(RVError.SimpleError error) {
        // A failed reconnect is delivered through the same failure callback as a failed post.
        PostsCreateListener listener = mListener.get();
        if (listener != null) {
            listener.onNewPostFailure(error);
        }
    }

    /**
     * Adds a new post with the specified parameters
     *
     * @param pos     The Physical location of the RV
     * @param content The content of the post
     */
    public void addNewPost(@NonNull RVLatLng pos, Content content) {
        NewPostParameters requestParameters = new NewPostParameters(pos, content);
        // The parameters are stored with setParams before the request is sent, and the same object
        // is then passed straight to executeRequest.
        setParams(requestParameters);
        executeRequest(requestParameters);
    }

    /**
     * Holds the raw inputs; conversion to network models happens later, in executeRequest.
     */
    private class NewPostParameters extends RequestParameters {
        public RVLatLng mPosition;
        public Content mContent;

        public NewPostParameters(@NonNull RVLatLng pos, Content content) {
            this.mPosition = pos;
            this.mContent = content;
        }
    }

    /**
     * Outcome of addNewPost. Success fires only for a non-null ok response. Failure covers
     * rejected or empty responses, transport errors not absorbed by onError, and failed
     * reconnects.
     */
    public interface PostsCreateListener {

        void onNewPostSuccess(PostsCreateResponse postResponse);

        void onNewPostFailure(RVError.SimpleError simpleError);

    }

}
