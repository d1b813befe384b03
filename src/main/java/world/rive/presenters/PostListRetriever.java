/*
 * Turns a list of post ids into full post models. It asks for the posts with their actions and
 * profiles in one batch request, then on a computation thread builds an RVInternalPost for each
 * result with its author profile, thumbnail, media, counts and comment and like lists. The whole
 * list goes to the listener on the main thread. A new getPosts call cancels any parse still
 * running, and both request and parse failures reach the listener through onPostRetrieveFailure.
 */
package world.rive.presenters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import world.rive.RVError;
import world.rive.network.manager.PostsActionsMultiRequestManager;
import world.rive.network.model.RvInternalDataInterface;
import world.rive.network.model.base.ErrResult;
import world.rive.network.model.base.OkResultActionMulti;
import world.rive.network.model.base.Post;
import world.rive.network.model.base.Profile;
import world.rive.network.model.base.RVMedia;
import world.rive.network.model.base.RvMediaAlt;
import world.rive.network.model.internal.RVInternalPost;
import world.rive.network.model.internal.RvInternalAction;
import world.rive.network.utils.SessionUtil;
import world.rive.utils.Logger;

/**
 * Receives the batch request's results and errors and converts them for its own listener.
 */
public class PostListRetriever implements PostsActionsMultiRequestManager.PostsActionsMultiListener {
    private static final String TAG = PostListRetriever.class.getSimpleName();
    private final PostsActionsMultiRequestManager mPostActionMultiManager;
    private Context mContext;
    private PostListRetrieverListener mListener;
    /**
     * The parse in progress, kept so that a later request can cancel it.
     */
    private Subscription mParsePostActionSubscription;


    /**
     * Wraps a single id; a null or empty id is ignored and no callback follows.
     */
    public void getPost(@Nullable String postID) {
        if (postID != null && !postID.isEmpty()) {
            List<String> list = new ArrayList<>();
            list.add(postID);
            getPosts(list);
        }
    }

    public PostListRetriever(Context context, PostListRetrieverListener listener) {
        mContext = context;
        mListener = listener;
        mPostActionMultiManager = new PostsActionsMultiRequestManager(context, this);
    }

    /**
     * Stops an earlier parse whose results would otherwise reach the listener after a newer
     * request.
     */
    private void cancelTasks() {
        if (mParsePostActionSubscription != null && !mParsePostActionSubscription.isUnsubscribed()) {
            Logger.d(TAG, "onPostsActionsMultiResult: unsubscribe previous parsing");
            mParsePostActionSubscription.unsubscribe();
        }
    }

    /**
     * An empty id list is answered at once, on the calling thread, with an empty result and no
     * network call. Otherwise any running parse is cancelled before the new request is sent.
     */
    public void getPosts(@NonNull List<String> postIds) {
        Logger.v(TAG, "getPosts() called with: postIds = [" + postIds + "]");
        if (!postIds.isEmpty()) {
            cancelTasks();
            mPostActionMultiManager.getPostActionMulti(postIds, "large", "large", "small", "small");

        } else {
            mListener.onPostRetrieved(new ArrayList<RvInternalDataInterface>());
        }

    }


    @Override
    public void onPostsActionsMultiResult(List<OkResultActionMulti> okResults, List<ErrResult> failedIds) {
        Logger.v(TAG, "onPostsActionsMultiResult() called with: okResults count = [" + okResults.size() + "], failedIds count = [" + failedIds.size() + "]");
        if (failedIds.size() > 0) {
            Logger.e(TAG, "onPostsActionsMultiResult : List of failed Ids " + TextUtils.join(",", failedIds));
        }

        final String memberId = SessionUtil.getMemberId(mContext);
        Observable<List<RvInternalDataInterface>> postActionResultsObservables = parseActions(okResults, memberId);
        // Stored so that cancelTasks can stop this parse.
        mParsePostActionSubscription = postActionResultsObservables.subscribe(new Subscriber<List<RvInternalDataInterface>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Logger.w(TAG, "onError:" + e.getMessage());
                // A parse error is reported as UNKNOWN_ERROR along the same path as a request
                // failure.
                onPostsActionsMultiFailed(new RVError.SimpleError(RVError.UNKNOWN_ERROR, e.getMessage() + " "));
            }

            @Override
            public void onNext(List<RvInternalDataInterface> rvInternalDataInterfaces) {
                // Send the data back to the presenter
                mListener.onPostRetrieved(rvInternalDataInterfaces);
            }
        });
    }

    /**
     * Builds one RVInternalPost for each result that has at least one post, using only its first
     * post. The work runs on a computation thread, and the posts are collected into a single list
     * delivered on the main thread.
     */
    private Observable<List<RvInternalDataInterface>> parseActions(List<OkResultActionMulti> okResults, final String memberId) {

        final Gson gson = new Gson();

        Observable<RvInternalDataInterface> fetchObservableSingle = Observable.from(okResults)
                .subscribeOn(Schedulers.computation())
                .filter(new Func1<OkResultActionMulti, Boolean>() {
                    @Override
                    public Boolean call(OkResultActionMulti okResultActionMulti) {
                        return okResultActionMulti.getPosts() != null && okResultActionMulti.getPosts().size() > 0;
                    }
                })
                .map(new Func1<OkResultActionMulti, RvInternalDataInterface>() {
                    @Override
                    public RvInternalDataInterface call(OkResultActionMulti okResultActionMulti) {

                        Post post = okResultActionMulti.getPosts().get(0);
                        final RVInternalPost rvInternalPost = new RVInternalPost(post);

                        final List<Profile> profiles = okResultActionMulti.getProfiles();
                        // Profiles keyed by id, so the post author and each action author are
                        // found without a scan; a later profile with the same id replaces an
                        // earlier one.
                        final Map<String, Profile> profileList = new Hashtable<>(profiles.size());
                        for (Profile profile : profiles) {
                            profileList.put(profile.getId(), profile);
                        }
                        // The profile is null when the author is not among the returned profiles.
                        rvInternalPost.setProfile(profileList.get(post.getAuthor_id()));


                        String thumbnailValue = post.getThumbnail();

                        if (thumbnailValue == null || thumbnailValue.isEmpty()) {
                            // The thumbnail is null
                        } else {
                            RvMediaAlt rvThumbnail;
                            // The thumbnail may be JSON for an RvMediaAlt or a plain string; when
                            // it is not valid JSON, the whole string becomes the url of a new
                            // RvMediaAlt.
                            try {
                                rvThumbnail = gson.fromJson(thumbnailValue, RvMediaAlt.class);
                            } catch (JsonSyntaxException e) {
                                rvThumbnail = new RvMediaAlt();
                                rvThumbnail.setUrl(thumbnailValue);
                            }
                            rvInternalPost.setThumbnail(rvThumbnail);
                        }

                        Object[] mediasObjectArray = post.getMedias();

                        if (mediasObjectArray == null || mediasObjectArray.length <= 0) {
                            // No media present
                        } else {
                            List<RVMedia> mediaList = new ArrayList<>();
                            List<RvMediaAlt> mediasAltList = new ArrayList<>();
                            try {
                                for (int i = 0; i < mediasObjectArray.length; i++) {
                                    // Each entry is tried as an RvMediaAlt first; entries that
                                    // fail isValid() are parsed again as RVMedia.
                                    RvMediaAlt temp = gson.fromJson(mediasObjectArray[i].toString(), RvMediaAlt.class);
                                    if (temp.isValid()) {
                                        mediasAltList.add(temp);
                                    } else {
                                        RVMedia media = gson.fromJson(mediasObjectArray[i].toString(), RVMedia.class);
                                        mediaList.add(media);
                                    }
                                }

                            } catch (JsonSyntaxException e) {
                                // A parse error ends the loop early, but entries parsed before it
                                // are still set on the post.
                                Logger.w(TAG, "ParsePostDetailsTask doInBackground: Fail to parse media ", e);
                            }
                            // Both lists are set, even if empty, whenever the post has any media
                            // entries.
                            rvInternalPost.setMedias(mediaList);
                            rvInternalPost.setMediasAlt(mediasAltList);
                        }


                        // The totals come from the result's counters, not from the lengths of the
                        // action lists built below.
                        rvInternalPost.setCommentsTotalCount(okResultActionMulti.getComments());
                        rvInternalPost.setLikesTotalCount(okResultActionMulti.getLikes());

                        List<world.rive.network.model.base.Action> actions = okResultActionMulti.getActions();
                        if (actions != null) {
                            // Each action goes to the comment list or the like list, each created
                            // on first use; an action equal to one already listed is skipped.
                            // Other types are logged and dropped.
                            Observable.from(actions).forEach(new Action1<world.rive.network.model.base.Action>() {
                                @Override
                                public void call(world.rive.network.model.base.Action action) {
                                    // Holds the action author's profile, or null when that author
                                    // is not among the returned profiles.
                                    final RvInternalAction rvAction = new RvInternalAction(profileList.get(action.getAuthor_id()), action);
                                    switch (action.getType()) {
                                        case "post_comment": {
                                            List<RvInternalAction> commentsList = rvInternalPost.getCommentsList();
                                            if (commentsList == null) {
                                                commentsList = new ArrayList<>();
                                                rvInternalPost.setCommentsList(commentsList);
                                            }
                                            if (!commentsList.contains(rvAction)) {
                                                commentsList.add(rvAction);
                                            }
                                            break;
                                        }
                                        case "like": {
                                            List<RvInternalAction> likesList = rvInternalPost.getLikesList();
                                            if (likesList == null) {
                                                likesList = new ArrayList<>();
                                                rvInternalPost.setLikesList(likesList);
                                            }
                                            if (!likesList.contains(rvAction)) {
                                                likesList.add(rvAction);
                                            }
                                            // A like by the signed-in member keeps its action id
                                            // on the post.
                                            if (memberId != null && memberId.equals(action.getAuthor_id())) {
                                                rvInternalPost.setLikeActionId(action.getId());
                                            }
                                            break;
                                        }
                                        default: {
                                            Logger.d(TAG, "call: unknown action type " + action);
                                            break;
                                        }
                                    }


                                }
                            });

                        }
                        return rvInternalPost;
                    }
                });


        // toList gathers the built posts into one list, firstOrDefault supplies an empty list if
        // none is emitted, and observeOn moves delivery to the main thread.
        return fetchObservableSingle.toList()
                .firstOrDefault(new ArrayList<RvInternalDataInterface>())
                .observeOn(AndroidSchedulers.mainThread());
    }


    @Override
    public void onPostsActionsMultiFailed(RVError.SimpleError simpleError) {
        Logger.e(TAG, "onPostsActionsMultiFailed: error " + simpleError);
        mListener.onPostRetrieveFailure(simpleError);
    }


    /**
     * Implemented by PostListPresenter; onPostRetrieved may be called with an empty list.
     */
    public interface PostListRetrieverListener {
        void onPostRetrieved(List<RvInternalDataInterface> newPostList);

        void onPostRetrieveFailure(RVError.SimpleError simpleError);
    }
}
