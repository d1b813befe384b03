/*
 * Drives a card list of posts: a fetch implementation returns a page of post ids and a cursor for
 * the current internal context, a PostListRetriever loads the full posts for those ids, and
 * publishResults drops posts already shown before passing the new batch to the view. mAllPostList
 * holds every post published so far and mCurrentPostList the batch being built, and reset()
 * rebuilds both on a mode change or a first-page refresh. A refresh waits until the internal
 * context service is connected, and a broadcast receiver refetches when the followed context
 * changes. Data flows refresh, then onFetchSuccess, then onPostRetrieved, then publishResults.
 */
package world.rive.presenters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import world.rive.RVError;
import world.rive.interfaces.CardListViewInterface;
import world.rive.network.fetch.FetchAbstract;
import world.rive.network.fetch.FetchListenerInterface;
import world.rive.network.fetch.FetchPostsList;
import world.rive.network.fetch.FetchScreen;
import world.rive.network.model.RvInternalDataInterface;
import world.rive.network.model.base.ContextRequestParam;
import world.rive.network.model.base.SearchRequestParam;
import world.rive.network.model.internal.RVInternalPost;
import world.rive.network.model.internal.RvInternalContext;
import world.rive.services.RvInternalContextService;
import world.rive.utils.Logger;
import world.rive.utils.UIUtil;

/**
 * Listens to three sources: parsed posts from the retriever, id pages from the fetch
 * implementation, and connection events from the internal context client.
 */
public class PostListPresenter extends CardListPresenterAbstract
        implements PostListRetriever.PostListRetrieverListener,
        FetchListenerInterface, InternalContextClient.InternalContextClientListener {

    private static final String TAG = PostListPresenter.class.getSimpleName();
    /**
     * Values for FetchMode: SCREEN uses FetchScreen and POSTS_LIST uses FetchPostsList as the
     * source of post ids.
     */
    public static final int FETCH_MODE_SCREEN = 0;
    public static final int FETCH_MODE_POSTS_LIST = 1;
    private static final int DEFAULT_FETCH_MODE = FETCH_MODE_SCREEN;
    private final PostListRetriever mPostListRetriever;
    /**
     * Source of post id pages, called from refresh(); setFetchMode destroys and replaces it when
     * the mode changes.
     */
    private FetchAbstract mCurrentFetchImpl;
    private InternalContextClient mInternalContextClient; // Provider of the global Internal context
    /**
     * Set when a refresh is asked for before the context service is connected;
     * onInternalContextServiceConnected clears it and runs the refresh.
     */
    private boolean mIsRefreshPending = false;
    private BroadcastReceiver mContextChangeReceiver;
    private List<RvInternalDataInterface> mAllPostList;   // List of all the post loaded so far
    /**
     * onPostRetrieved appends here and publishResults prunes the list and hands it to the view; it
     * is not emptied after publishing, so older entries are removed on the next pass.
     */
    private List<RvInternalDataInterface> mCurrentPostList; // List of the new posts loaded
    /**
     * Used here only in log lines; holds the mode whose implementation is active.
     */
    @FetchMode
    private int mCurrentFetchMode;


    public PostListPresenter(Context context, CardListViewInterface postListView) {
        // Defaults to screen mode and context index 0.
        this(context, postListView, DEFAULT_FETCH_MODE, 0);
    }

    public PostListPresenter(Context context, CardListViewInterface postListView, @FetchMode int fetchMode, int internalContextIndex) {
        super(context, postListView);
        // Start value only: with no implementation yet, setFetchMode below always builds one and
        // overwrites this with the requested mode.
        mCurrentFetchMode = FETCH_MODE_SCREEN;

        // Refetches when a broadcast reports a change to the context this presenter follows; the
        // index extra defaults to -1 when it is missing and is compared with the client's current
        // index.
        mContextChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                switch (action) {
                    case "context_display_update":
                    case "context_update": {
                        int contextIndex = intent.getIntExtra("context_index", -1);
                        // Updates for any other context index are ignored.
                        if (contextIndex == mInternalContextClient.getCurrentContextIndex()) {
                            Logger.v(TAG, "onReceive() called with: context = [" + context + "], intent = [" + intent + "]");
                            fetchNewPosts();
                        }

                        break;
                    }
                    default:
                        Logger.d(TAG, "onReceive: No case match's the requested action " + action);
                        break;
                }
            }
        };


        mInternalContextClient = new InternalContextClient(context, this);
        setFetchMode(fetchMode);
        // Selects which stored internal context this presenter follows.
        mInternalContextClient.setCurrentContextIndex(internalContextIndex);

        // Created before restart() runs, which restarts the context client and registers the
        // receiver.
        mPostListRetriever = new PostListRetriever(context, this);
        reset();
        restart();

    }

    /**
     * Switching to a different mode destroys the old implementation and calls reset(), which
     * empties both post lists. Asking for the mode already in place keeps the implementation and
     * the lists. Values other than the two constants match no case and change nothing.
     */
    public void setFetchMode(@FetchMode int fetchMode) {
        switch (fetchMode) {
            case FETCH_MODE_POSTS_LIST: {
                if (mCurrentFetchImpl != null && mCurrentFetchImpl instanceof FetchPostsList) {
                    // The current implementation already ask for a FetchPostsList
                    // Nothing to do

                } else {
                    if (mCurrentFetchImpl != null) {
                        mCurrentFetchImpl.destroy();
                    }
                    reset();
                    mCurrentFetchImpl = new FetchPostsList(mContext, this);
                    mCurrentFetchMode = fetchMode;
                }
                break;
            }
            case FETCH_MODE_SCREEN: {
                if (mCurrentFetchImpl != null && mCurrentFetchImpl instanceof FetchScreen) {
                    // The current implementation already ask for a FetchScreen
                    // Nothing to do

                } else {
                    if (mCurrentFetchImpl != null) {
                        mCurrentFetchImpl.destroy();
                    }
                    reset();
                    mCurrentFetchImpl = new FetchScreen(mContext, this);
                    mCurrentFetchMode = fetchMode;
                }
                break;
            }
        }

    }

    /**
     * Tells the view that it can now ask for data, then runs any refresh that arrived before the
     * connection.
     */
    @Override
    public void onInternalContextServiceConnected() {
        CardListViewInterface view = mView.get();
        if (view != null) {
            view.onPresenterReady();
        }

        if (mIsRefreshPending) {
            Logger.d(TAG, "onInternalContextServiceConnected: Execute the pending refresh");
            mIsRefreshPending = false;
            refresh();
        }
    }

    @Override
    public void onInternalContextServiceDisconnected() {

    }


    /**
     * Prunes the pending batch and publishes it: entries whose id is already in mAllPostList are
     * removed, as are entries with no post inside, and the rest are appended to mAllPostList and
     * given to the view. When the view is gone nothing is pruned or added.
     */
    private void publishResults() {
        Logger.v(TAG, "publishResults: current postIdList " + mCurrentPostList);
        Logger.v(TAG, "publishResults() cursor " + mCurrentCursor);
        CardListViewInterface view = mView.get();

        if (view != null) {
            //Just check for duplicate post in case the fetch implementation provide them !
            ArrayList<String> currentPostListKeys = UIUtil.getKeys(TAG, mCurrentPostList);
            // Taken before this batch is added, so entries kept from an earlier publish, which are
            // already in mAllPostList, count as duplicates and are removed.
            ArrayList<String> allPostListKeys = UIUtil.getKeys(TAG, mAllPostList);
            int count = 0;
            for (int i = 0; i < currentPostListKeys.size(); i++) { // Starting from the first element in the list
                // realI follows the shrinking list: with keys [a, b, c] and b a duplicate, i=1
                // removes index 1 and count becomes 1, then i=2 reads index 1, which is now c.
                int realI = i - count;
                String item = currentPostListKeys.get(i);
                if (allPostListKeys.indexOf(item) >= 0) { // Check if the item is not already present in the main list
                    Logger.d(TAG, "publishResults: Duplicate post id spotted !!!! " + item);
                    mCurrentPostList.remove(realI);
                    count++;
                } else if (((RVInternalPost) mCurrentPostList.get(realI)).getPost() == null) {
                    Logger.e(TAG, "publishResults: Invalid entry, no post in it");
                    mCurrentPostList.remove(realI);
                    count++;
                }
            }

            Logger.d(TAG, "publishResults: final postlist added count " + mCurrentPostList.size());

            // Runs after pruning, so only posts with content that were not already published are
            // appended.
            mAllPostList.addAll(mCurrentPostList);

            // The view receives mCurrentPostList itself, the same list object that later batches
            // append to.
            view.onFetchDataListSuccess(mCurrentPostList);
        }

    }

    @Override
    public void destroy() {
        super.destroy();

        try {
            mContext.unregisterReceiver(mContextChangeReceiver);
        } catch (IllegalArgumentException e) {
            // The broadcast receiver is not registered.
            Logger.e(TAG, "unregisterBroadcastReceiver: ", e);
        }
        // Released after the receiver is removed, because the receiver reads the client's current
        // index.
        mInternalContextClient.destroy();
    }

    @Override
    protected void reset() {
        super.reset();
        mAllPostList = new ArrayList<>();  // List of all post loaded so far
        mCurrentPostList = new ArrayList<>(); // List of the currents posts loaded
    }

    @Override
    protected void refresh(String targetCursor) {
        if (mInternalContextClient.isServiceReady()) {
            Logger.d(TAG, "refresh: execute with cursor '" + targetCursor + "'");
            if (mCurrentFetchImpl != null) {
                if (targetCursor == null || targetCursor.isEmpty()) {
                    reset();
                }
                mCurrentFetchImpl.request(mInternalContextClient.getInternalContext(), targetCursor, new ArrayList<>(UIUtil.getKeys(TAG, mAllPostList)));
            } else {
                Logger.e(TAG, "refresh: not Fetch impl available");
            }
        } else {
            mIsRefreshPending = true;
            Logger.d(TAG, "refresh: pending");
        }

    }

    @Nullable
    @Override
    protected RVInternalPost getRvInternalPost(@NonNull String postId) {
        if (!postId.isEmpty()) {
            for (int i = 0; i < mAllPostList.size(); i++) {
                RvInternalDataInterface post = mAllPostList.get(i);
                if (post.getId() != null && post.getId().equals(postId)) {
                    return (RVInternalPost) post;
                }
            }
        } else {
            Logger.d(TAG, "requestLikeToggle: invalid postId");
        }
        return null;
    }

    @Override
    public void requestSearch(String hashtag) {
        mInternalContextClient.updateInternalContextTag(hashtag);
        CardListViewInterface view = mView.get();
        if (view != null) {
            view.onGotoSearchResult();
        }

    }

    @Override
    public synchronized void onPostRetrieved(List<RvInternalDataInterface> newPostList) {
        if (newPostList == null) {
            Logger.w(TAG, "onPostRetrieved: newPostList list is null");
        } else {
            Logger.d(TAG, ">>>" + mCurrentFetchMode + "<<<<" + "onPostRetrieved() called with: newPostList  count= [" + newPostList.size() + "]");
            if (newPostList.size() > 0) {
                List<String> allPostListKeys = UIUtil.getKeys(TAG, mAllPostList);
                int count = 0;
                for (int i = 0; i < newPostList.size(); i++) {
                    RVInternalPost post = (RVInternalPost) newPostList.get(i);
                    int targetLocation = allPostListKeys.indexOf(post.getId());
                    if (targetLocation < 0) {
                        // The post isn't in the list. Let 's add it
                        mCurrentPostList.add(post);
                        count++;
                    } else {
                        // Not adding an already present post
                    }
                }
                Logger.d(TAG, ">>>" + mCurrentFetchMode + "<<<<" + "onPostRetrieved: post new count " + count + "/" + newPostList.size());
            }
            publishResults();
        }

    }

    @Override
    public void onPostRetrieveFailure(RVError.SimpleError simpleError) {
        CardListViewInterface view = mView.get();
        if (view != null) {
            view.onFetchDataListFailed(simpleError);
        }
    }

    @Override
    public void onFetchFailure(RVError.SimpleError error) {
        Logger.w(TAG, "onFetchFailure: error " + error);
        // The page was not fetched, so its cursor may be asked for again.
        mPreviousCursor = "";

        CardListViewInterface view = mView.get();
        if (view != null) {
            view.onFetchDataListFailed( error);
        }

    }


    @Override
    public synchronized void onFetchSuccess(List<String> postList, String cursor) {
        if (postList == null) {
            Logger.e(TAG, ">>>" + mCurrentFetchMode + "<<<<" + " onFetchSuccess: Received postlist is null");
        } else {
            Logger.v(TAG, ">>>" + mCurrentFetchMode + "<<<<" + " onFetchSuccess() called with: postList count = [" + postList.size() + "], cursor = [" + cursor + "]");
            setCursor(cursor);

            mPostListRetriever.getPosts(postList); // The data part : real network call

        }
    }


    /**
     * Switches to posts-list mode, builds a new internal context that searches by author id with
     * the large post format, and makes it current. If the service is not connected, the mode still
     * changes but no context is created.
     */
    public void filterByProfile(String profileId) {
        setFetchMode(FETCH_MODE_POSTS_LIST);

        if (!mInternalContextClient.isServiceReady()) {
            Logger.e(TAG, "filterByProfile: service is not ready");
        } else {
            RvInternalContext rvInternalContext = new RvInternalContext();
            ContextRequestParam contextRequestParam = new ContextRequestParam();
            contextRequestParam.setPost_format("large");
            SearchRequestParam searchRequestParam = new SearchRequestParam();
            searchRequestParam.setAuthor_id(profileId);
            contextRequestParam.setSearch(searchRequestParam);
            rvInternalContext.setContextRequestParam(contextRequestParam);
            int targetContextIndex = mInternalContextClient.newInternalContex(rvInternalContext);
            // On INVALID_CONTEXT_INDEX the presenter keeps following its previous context.
            if (targetContextIndex != RvInternalContextService.INVALID_CONTEXT_INDEX) {
                mInternalContextClient.setCurrentContextIndex(targetContextIndex);
            } else {
                Logger.w(TAG, "filterByProfile: Unable to save the internal context");
            }
        }

    }

    /**
     * Ready means the internal context service is connected.
     */
    public boolean isReady() {
        return mInternalContextClient.isServiceReady();
    }

    @Override
    public void restart() {
        mInternalContextClient.restart();
        // Registered here only, once per start, so that destroy() removes it.
        IntentFilter filter = new IntentFilter("context_update");
        filter.addAction("context_display_update");
        mContext.registerReceiver(mContextChangeReceiver, filter);
        super.restart();
    }

    public void setCurrentContextIndex(int internalContextId) {
        mInternalContextClient.setCurrentContextIndex(internalContextId);
    }

    public boolean isSearchContextEmpty() {
        RvInternalContext currentContext = mInternalContextClient.getInternalContext();
        // A missing context counts as an empty search.
        return currentContext != null ? currentContext.getContextRequestParam().getSearch().isEmpty() : true;
    }

    /**
     * Unlike requestSearch, this does not send the view to the search results.
     */
    public void searchLaunch(String hashTag) {
        Logger.v(TAG, "searchLaunch() called with: tag = [" + hashTag + "]");
        mInternalContextClient.updateInternalContextTag(hashTag);
    }

    public void clearSearch() {
        mInternalContextClient.clearSearchRequestParam(true);
    }

    /**
     * Only forwards the id to the view; nothing happens when the view is gone.
     */
    public void onRequestFullPost(String postId) {
        CardListViewInterface view = mView.get();
        if (view != null) {
            view.onGoToFullPost(postId);
        }
    }

    /**
     * Limits fetch-mode ints to the two constants above.
     */
    @IntDef({
            FETCH_MODE_SCREEN,
            FETCH_MODE_POSTS_LIST
    })
    public @interface FetchMode {
    }
}
