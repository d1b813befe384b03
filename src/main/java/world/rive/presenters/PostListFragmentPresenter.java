/*
 * Loads trending hashtags for the zone of the shared internal context and reports them to a search
 * view as plain tag strings. start creates or restarts the context client and registers a
 * broadcast receiver. When the service connects, or when a context broadcast names the client's
 * current context index, updateHotTags requests hot tags for the zone. stop unregisters the
 * receiver and destroys the client. start must run before onHashTagClick or stop, because the
 * client field is null until then.
 */
package world.rive.presenters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import world.rive.RVError;
import world.rive.network.manager.HotTagsRequestManager;
import world.rive.network.model.base.HotTag;
import world.rive.network.model.internal.RvInternalContext;
import world.rive.utils.Logger;
import world.rive.utils.UIConstants;

public class PostListFragmentPresenter implements
        InternalContextClient.InternalContextClientListener,
        HotTagsRequestManager.HotTagsListListener {

    private static final String TAG = PostListFragmentPresenter.class.getSimpleName();
    private final WeakReference<SearchPresenter.SearchViewInterface> mView;
    private       Context                                            mContext;
    /**
     * The field is null until the first start. Later starts reuse the same client.
     */
    private       InternalContextClient                              mInternalContextClient;

    public PostListFragmentPresenter(Context context, SearchPresenter
            .SearchViewInterface view) {
        mContext = context;
        mView = new WeakReference<>(view);
    }

    @Override
    public void onInternalContextServiceConnected() {
        updateHotTags();
    }

    private void updateHotTags() {
        // When the service is not ready, the view gets an UNKNOWN_ERROR failure and no request is
        // made.
        if (!mInternalContextClient.isServiceReady()) {
            Logger.d(TAG, "updateHotTags: Service is not ready");
            SearchPresenter.SearchViewInterface view = mView.get();
            if (view != null) {
                view.onHotTagsFailed(new RVError.SimpleError(RVError.UNKNOWN_ERROR, ""));
            }
            return;
        }
        RvInternalContext internalContext = mInternalContextClient.getInternalContext();
        // A missing context or zone only logs and returns, and the view gets no callback in this
        // case.
        if (internalContext == null || internalContext.getZone() == null) {
            Logger.e(TAG, "internalContext or current zone not found");
            return;
        }
        HotTagsRequestManager htrm = new HotTagsRequestManager(mContext, this);
        htrm.requestList(internalContext.getZone(), UIConstants.POST_LIST_HOT_TAGS_COUNT);
        // The fetching-start notice is sent after the request has been issued.
        SearchPresenter.SearchViewInterface view = mView.get();
        if (view != null) {
            view.onHotTagsFetchingStart();
        }
    }

    @Override
    public void onInternalContextServiceDisconnected() {
    }

    @Override
    public void onHotTagsListFetched(List<HotTag> hotTagList) {
        // The tags are converted only while the view still exists. Each HotTag becomes its tag
        // string, in the same order.
        SearchPresenter.SearchViewInterface searchView = mView.get();
        if (searchView != null) {
            int size = hotTagList.size();
            Logger.d(TAG, "hot tags list size " + size);
            List<String> hotTagsStringList = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                hotTagsStringList.add(hotTagList.get(i).getTag());
            }
            searchView.onHotTagsFetched(hotTagsStringList);
        }
    }

    @Override
    public void onHotTagsListFailed(RVError.SimpleError simpleError) {
        Logger.w(TAG, " Unable to get hot tags " + simpleError);
        SearchPresenter.SearchViewInterface searchView = mView.get();
        if (searchView != null) {
            searchView.onHotTagsFailed(simpleError);
        }
    }

    public void onHashTagClick(String hashtag) {
        // A click made before the service is ready is dropped.
        if (mInternalContextClient.isServiceReady()) {
            mInternalContextClient.updateInternalContextTag(hashtag);
        }
    }

    public void start() {
        if (mInternalContextClient == null)
            mInternalContextClient = new InternalContextClient(mContext, PostListFragmentPresenter.this);
        else
            mInternalContextClient.restart();

        // The receiver listens for both context actions. The same filter is registered again on
        // every start.
        IntentFilter intentFilter = new IntentFilter("context_update");
        intentFilter.addAction("context_display_update");
        mContext.registerReceiver(mContextChangeReceiver, intentFilter);
    }

    public void stop() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, for example on a second stop. That case is caught and logged so the
            // client is still destroyed.
            mContext.unregisterReceiver(mContextChangeReceiver);
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "unregisterBroadcastReceiver: ", e);
        }
        mInternalContextClient.destroy();
    }

    private BroadcastReceiver mContextChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "context_update":
                case "context_display_update":
                    // Broadcasts for other contexts are ignored. A missing extra defaults to -1,
                    // which matches only if the current index is also -1.
                    if (intent.getIntExtra("context_index", -1) ==
                            mInternalContextClient.getCurrentContextIndex()) {
                        Logger.v(TAG, "onReceive() called with: context = [" + context + "], intent = [" +
                                intent + "]");
                        updateHotTags();
                    }
                    break;
                default:
                    Logger.d(TAG, "onReceive: No case match's the requested action " + action);
            }
        }
    };
}
