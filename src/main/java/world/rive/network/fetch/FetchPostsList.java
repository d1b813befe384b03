/*
 * Loads a page of posts through PostsListRequestManager and reports the ids of posts not yet
 * fetched. internalRequest() stores the cursor and the known ids, builds a default context when
 * none is given, and sends the request; the manager calls back into onPostsListSuccess() or
 * onPostsListFailure(). On success the response's cursor replaces the stored one, and an Rx chain
 * turns the posts into a deduplicated id list that goes to the listener with that cursor. The
 * chain's subscription is kept so that a new request or destroy() can cancel it.
 */
package world.rive.network.fetch;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

import world.rive.RVError;
import world.rive.network.manager.PostsListRequestManager;
import world.rive.network.model.base.ContextRequestParam;
import world.rive.network.model.base.Post;
import world.rive.network.model.internal.RvInternalContext;
import world.rive.network.model.list.PostsListResponse;
import world.rive.utils.Logger;

public class FetchPostsList extends FetchAbstract implements PostsListRequestManager.PostsListListener {

    private static final String TAG = FetchPostsList.class.getSimpleName();
    /**
     * Created in the constructor with this object as its listener, so its callbacks land in
     * onPostsListSuccess and onPostsListFailure.
     */
    private final PostsListRequestManager mPostsListRequestManager;
    private String mCurrentCursor;
    /**
     * Ids the caller already holds; set on each request and read when the response arrives to drop
     * duplicates.
     */
    private List<String> mFetchedPostIds;

    public FetchPostsList(@NonNull final Context context, @NonNull final FetchListenerInterface listener) {
        super(context, listener);

        mPostsListRequestManager = new PostsListRequestManager(context, this);
    }

    /**
     * Subscription to the id-parsing chain; null until the first successful response.
     */
    private Subscription mPostIdFromPostSubscription;

    @Override
    protected void internalRequest(@Nullable final RvInternalContext currentContext, @NonNull final String cursor,
                                   @NonNull final List<String> fetchedPostIds) {
        // Cancel any chain still running from an earlier response before starting a new request.
        resetPostListSubscription();
        mFetchedPostIds = fetchedPostIds;
        RvInternalContext internalContext = currentContext;
        mCurrentCursor = cursor;
        // Without a context, a fresh one with the default limit, default skip and an empty request
        // param is used.
        if (internalContext == null) {
            Logger.i(TAG, "FetchPostsList request: no current context ");
            internalContext = new RvInternalContext();
            internalContext.setLimit(RvInternalContext.DEFAULT_LIMIT_VALUE);
            internalContext.setSkip(RvInternalContext.DEFAULT_SKIP_VALUE);
            internalContext.setContextRequestParam(new ContextRequestParam());
        }
        Logger.i(TAG, "FetchPostsList request: STEP 1 post list ");
        mPostsListRequestManager.postsList(internalContext, mCurrentCursor);
    }

    @Override
    public void destroy() {
        resetPostListSubscription();
    }


    private void resetPostListSubscription() {
        if (mPostIdFromPostSubscription != null && !mPostIdFromPostSubscription.isUnsubscribed()) {
            Logger.d(TAG, "resetPostListSubscription: unsubscribe mPostIdFromPostSubscription");
            mPostIdFromPostSubscription.unsubscribe();
        }
    }

    @Override
    public void onPostsListSuccess(final PostsListResponse postsListResponse) {
        final PostsListResponse.PostList post_list = postsListResponse.getPost_list();

        resetPostListSubscription();
        if (post_list != null) {
            // The cursor from this response is copied into a final local, so the subscriber
            // reports the cursor of the page it parsed.
            mCurrentCursor = post_list.getCursor();
            final String currentCursor = mCurrentCursor;

            Logger.d(TAG, "onPostsListSuccess: mCurrentCursor " + mCurrentCursor);


            final Observable<List<String>> listObservable = getPostIdFromPosts(post_list.getPosts(), mFetchedPostIds);
            mPostIdFromPostSubscription = listObservable.subscribe(new Subscriber<List<String>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    FetchPostsList.this.onFetchFailure(new RVError.SimpleError(RVError.UNKNOWN_ERROR, e.getMessage()));
                }

                @Override
                public void onNext(List<String> postIdList) {
                    FetchPostsList.this.onFetchSuccess(postIdList, currentCursor);
                }
            });

        } else {
            // When the post list is null, the request is reported as a failure.
            Logger.w(TAG, "onPostsListSuccess: no post list received");
            onFetchFailure(new RVError.SimpleError(RVError.UNKNOWN_ERROR, "no post list received"));
        }
    }

    /**
     * Server or transport failures are passed to the listener as the same error object.
     */
    @Override
    public void onPostsListFailure(RVError.SimpleError error) {
        Logger.e(TAG, "onPostsListFailure: error " + error);
        mListener.onFetchFailure(error);
    }


    @NonNull
    private static Observable<List<String>> getPostIdFromPosts(List<Post> posts, final List<String> fetchedPostIds) {
        if (posts == null) {
            return Observable.just(new ArrayList<String>());
        } else {
            return Observable.from(posts)
                    .map(new Func1<Post, String>() {
                        @Override
                        public String call(Post post) {
                            return post.getId();
                        }
                    })
                    .distinct()
                    .filter(new Func1<String, Boolean>() {
                        @Override
                        public Boolean call(String postId) {
                            return fetchedPostIds != null && !fetchedPostIds.contains(postId);
                        }
                    })
                    .toList();
        }
    }
}
