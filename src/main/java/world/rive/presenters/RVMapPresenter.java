/*
 * Coordinates a map screen with an internal context service and two network managers. It decides
 * when to fetch posts (as tiles) and places for the context's zone, and forwards each result or
 * error to a view held through a weak reference. Fetches start from four paths: the map becoming
 * ready, the context service connecting, camera moves handed to a background handler thread, and
 * context broadcasts received between restart() and destroy(). Map readiness and service
 * connection are joined by a pending flag, so the first fetch runs only after both have been
 * signalled. The search held in the context decides search mode, the screen title and whether
 * places are fetched.
 */
package world.rive.presenters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.VisibleRegion;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import world.rive.R;
import world.rive.RVError;
import world.rive.geometrics.models.RVLatLng;
import world.rive.geometrics.models.RVMosaic;
import world.rive.network.manager.PlacesRequestManager;
import world.rive.network.manager.TilesRequestManager;
import world.rive.network.model.base.Area;
import world.rive.network.model.base.ContextRequestParam;
import world.rive.network.model.base.SearchRequestParam;
import world.rive.network.model.base.ZoneRequestParam;
import world.rive.network.model.internal.RvInternalContext;
import world.rive.network.model.map.TilesResponse;
import world.rive.network.model.places.Place;
import world.rive.network.utils.NetworkConstants;
import world.rive.network.utils.SessionUtil;
import world.rive.utils.Logger;
import world.rive.utils.MapUtil;
import world.rive.utils.UIUtil;

/**
 * Implements the three listener interfaces so the request managers and the context client call
 * back here; each callback reads the view from mView again because the view may have been
 * collected in the meantime.
 */
public class RVMapPresenter
        implements TilesRequestManager.TilesListener, InternalContextClient.InternalContextClientListener, PlacesRequestManager.PlacesListener {

    private static final String TAG = RVMapPresenter.class.getSimpleName();
    private final Context mContext;
    /**
     * Weak so the presenter does not keep the view alive; every use calls get() and skips the view
     * work when it returns null.
     */
    private WeakReference<RvMapPresenterListener> mView;
    private InternalContextClient mInternalContextClient;
    /**
     * Set when a posts/places fetch cannot run yet because the map or the service is not ready;
     * requestPostPlaces uses it to join onMapReady with onInternalContextServiceConnected.
     */
    private boolean mIsGetPostsPlacesPending = false;
    /**
     * Search received by setSearch while the service was not ready; only the latest one is kept,
     * and it is saved without force when the service connects.
     */
    private SearchRequestParam mPendingSearch;
    private TilesRequestManager mTileRequestManager;
    private PlacesRequestManager mPlacesRequestManager;
    /**
     * Created on the first accepted camera change, then quit and cleared in destroy(), so a later
     * camera change starts a new thread.
     */
    private CameraChangeHandlerThread mHandlerThread;
    /**
     * Created on the first onMapReady with the looper of the thread that calls it.
     */
    private Handler mLocationHandler;
    /**
     * Area last passed to handleArea; updateDisplay takes its name as the title while the map
     * still shows that area.
     */
    private Area mLastKnownArea;

    /**
     * Builds the context client and both request managers with this presenter as their listener.
     * The broadcast receiver is not registered here, so restart() must be called before context
     * broadcasts arrive.
     */
    public RVMapPresenter(@NonNull Context context, @NonNull RvMapPresenterListener view) {

        mInternalContextClient = new InternalContextClient(context, this);
        mView = new WeakReference<>(view);
        mTileRequestManager = new TilesRequestManager(context, this);
        mPlacesRequestManager = new PlacesRequestManager(context, this);
        mContext = context;
    }

    /**
     * Reacts to the two context actions registered in registerContextChangeReceiver. Both are
     * ignored unless the context_index extra matches the client's current index; a missing extra
     * reads as -1.
     */
    private BroadcastReceiver mContextChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            Logger.v(
                    TAG,
                    "mContextChangeReceiver onReceive() called with: context = [" +
                            context +
                            "]" +
                            ", action = [" +
                            action +
                            "]");

            final int contextIndex = intent.getIntExtra("context_index", -1);

            final RvMapPresenterListener rvMapPresenterListener = mView.get();

            // When the context exists, a context update always refreshes search mode and title,
            // but it reloads the map only when the view is ready and force_update is true.
            if (action.equals("context_update")) {
                if (contextIndex == mInternalContextClient.getCurrentContextIndex()) {

                    final RvInternalContext internalContext = mInternalContextClient.getInternalContext();
                    if (internalContext != null) {
                        if (rvMapPresenterListener == null || !rvMapPresenterListener.isMapReady()) {
                            Logger.d(TAG, "mContextChangeReceiver onReceive: ignore internal context update");
                        } else {
                            if (intent.getBooleanExtra("force_update", false)) {
                                refreshMap(); /* Ensure we consider the internal context and get posts/places */
                            }
                        }

                        // Runs even when the view is gone or not ready, because handleSearchMode
                        // and updateDisplay check the view themselves.
                        handleSearchMode(internalContext);
                    } else {
                        Logger.d(TAG, "mContextChangeReceiver onReceive: internalContext is null");
                    }
                }
            } else if (action.equals("context_display_update")) {
                if (contextIndex == mInternalContextClient.getCurrentContextIndex() &&
                        (rvMapPresenterListener != null && rvMapPresenterListener.isMapReady())) {
                    refreshMap();
                }
            }
        }
    };

    /**
     * Search mode here means a non-null search whose hasParameters() is true, while getPlaces and
     * onPlacesSuccess test !isEmpty(). The view is told the result first, then the title and
     * search text are rebuilt.
     */
    private void handleSearchMode(final RvInternalContext internalContext) {

        final SearchRequestParam search = internalContext.getContextRequestParam().getSearch();

        final RvMapPresenterListener rvMapPresenterListener = mView.get();
        if (rvMapPresenterListener != null) {
            boolean isSearchMode = (search != null && search.hasParameters());
            rvMapPresenterListener.onSearchModeChanged(isSearchMode);
        }

        updateDisplay(internalContext);
    }

    /**
     * Clears the map, then defers, fills in a missing zone, or starts both fetches. With no ready
     * map or no ready service it only sets the pending flag, which a later requestPostPlaces turns
     * into a retry. With both ready but no zone, it copies the view's visible zone into the
     * context and calls itself again, which takes the fetch branch if the zone is now set.
     */
    public void getPostsPlaces() {

        Logger.v(TAG, "getPostsPlaces() called");
        final RvInternalContext internalContext = mInternalContextClient.getInternalContext();

        final RvMapPresenterListener rvMapPresenterListener = mView.get();
        if (rvMapPresenterListener != null) {
            rvMapPresenterListener.clearMap();
            if (!rvMapPresenterListener.isMapReady() || !mInternalContextClient.isServiceReady()) {
                Logger.e(
                        TAG,
                        "getPostsPlaces: internal context zone, neither visible zone are available ");
                mIsGetPostsPlacesPending = true;
            } else if (internalContext == null ||
                    internalContext.getZone() == null) {
                Logger.d(
                        TAG,
                        "getPostsPlaces: internalContext or internalContext zone is null");
                mInternalContextClient.updateInternalContextZone(
                        rvMapPresenterListener.getVisibleZone()
                );
                getPostsPlaces();
                mIsGetPostsPlacesPending = false;
            } else {
                Logger.d(TAG, "getPostsPlaces: zone is not null");
                getPosts(internalContext);
                getPlaces(internalContext);
            }
        } else {
            handleSearchMode(internalContext);
            getPosts(internalContext);
        }
    }

    /**
     * Sends the camera to the context's zone when that zone differs from the visible one, clears
     * the map, and fetches posts and places for the stored context. Nothing happens when the
     * client has no internal context. If MapUtil.zoneToPoint returns null for the zone, the camera
     * stays where it is.
     */
    public void refreshMap() {

        Logger.d(TAG, "refreshMap: ");
        final RvInternalContext rvInternalContext = mInternalContextClient.getInternalContext();
        if (rvInternalContext != null) {

            ZoneRequestParam internalContextZone = rvInternalContext.getZone();
            RvMapPresenterListener rvMapViewInterface = mView.get();
            if (rvMapViewInterface != null) {
                ZoneRequestParam visibleZone = rvMapViewInterface.getVisibleZone();
                // An equal zone, or no context zone, means the camera is not moved; the map is
                // still cleared and reloaded.
                if (internalContextZone != null && !internalContextZone.equals(visibleZone)) {
                    final RVLatLng point = MapUtil.zoneToPoint(internalContextZone);
                    if (point != null) {
                        rvMapViewInterface.goTo(point.getLat(), point.getLng());
                    } else {
                        Logger.d(TAG, "mContextChangeReceiver onReceive: unable to convert internal zone to point");
                    }
                } else {
                    Logger.d(
                            TAG,
                            "mContextChangeReceiver onReceive: internal zone is invalid zone :" +
                                    internalContextZone +
                                    " vs visible zone " +
                                    visibleZone);
                }
                rvMapViewInterface.clearMap();
            }

            // Both fetches use the stored context zone, so they start right away without waiting
            // for the camera move to finish.
            getPosts(rvInternalContext);
            getPlaces(rvInternalContext);
        }
    }

    /**
     * Requests places for the context zone unless the context holds a non-empty search; in that
     * case nothing is requested and the view gets no callback. A null zone is reported through
     * onGotPlacesFailed instead of a request. Otherwise onGotPlacesBegin comes before the request,
     * and its result returns through onPlacesSuccess or onPlacesFailure.
     */
    private void getPlaces(@NonNull final RvInternalContext internalContext) {

        Logger.v(TAG, "getPlaces() called with: internalContext = [" + internalContext + "]");

        final SearchRequestParam search = internalContext.getContextRequestParam().getSearch();
        boolean isSearchMode = search != null && !search.isEmpty();

        if (isSearchMode) { //avoid getting places in search mode
            Logger.d(TAG, "getPlaces: Context is in search mode: skip get places ");
        } else {
            final RvMapPresenterListener rvMapPresenterListener = mView.get();
            if (rvMapPresenterListener != null) {
                final ZoneRequestParam zone = internalContext.getZone();

                if (zone == null) {
                    Logger.e(TAG, "getPlaces: required zone is not valid");
                    rvMapPresenterListener.onGotPlacesFailed(
                            new RVError.SimpleError(RVError.REASON_ZONE_NULL,
                                                    "Zone is null"));
                } else {

                    rvMapPresenterListener
                            .onGotPlacesBegin(internalContext.getContextRequestParam());

                    // Limit and skip are fixed constants, so every call asks for the same page of
                    // places for the zone.
                    mPlacesRequestManager.getPlaces(zone, NetworkConstants.PLACES_LIMIT, NetworkConstants.PLACES_SKIP);
                }
            }
        }
    }

    /**
     * Requests posts as tiles for the context zone, also in search mode, passing the whole context
     * along. MapUtil.convertToRVMosaic turns the zone into a mosaic of tiles, and a null zone is
     * reported through onGotTilesFailed with REASON_ZONE_NULL. The view gets onGotTilesBegin
     * before the request, and the result returns through onTilesSuccess or onTilesFailed. Without
     * a view nothing is requested.
     */
    private void getPosts(@NonNull final RvInternalContext internalContext) {

        Logger.v(TAG, "getPosts() called with: internalContext = [" + internalContext + "]");
        final RvMapPresenterListener rvMapPresenterListener = mView.get();
        if (rvMapPresenterListener != null) {

            final ZoneRequestParam zoneRequestParam = internalContext.getZone();
            if (zoneRequestParam == null) {
                Logger.e(TAG, "getPosts: required zone is not valid");
                rvMapPresenterListener
                        .onGotTilesFailed(new RVError.SimpleError(RVError.REASON_ZONE_NULL,
                                                                  "Zone is null"));
            } else {
                RVMosaic mosaic = MapUtil.convertToRVMosaic(zoneRequestParam);

                rvMapPresenterListener.onGotTilesBegin(internalContext.getContextRequestParam());
                mTileRequestManager.getPostsForTiles(internalContext, mosaic);
            }
        }
    }

    @Override
    public void onTilesSuccess(TilesResponse tilesResponse) {

        // Forwards the response only if the view is still alive; the response is logged in either
        // case.
        final RvMapPresenterListener rvMapPresenterListener = mView.get();
        if (rvMapPresenterListener != null) {
            rvMapPresenterListener.onGotTilesSuccess(tilesResponse);
        }

        Logger.v(TAG, "onTilesSuccess" + tilesResponse.toString());
    }

    @Override
    public void onTilesFailed(RVError.SimpleError simpleError) {

        final RvMapPresenterListener rvMapPresenterListener = mView.get();
        if (rvMapPresenterListener != null) {
            rvMapPresenterListener.onGotTilesFailed(simpleError);
        }
        Logger.e(TAG, "onTilesFailed" + simpleError.toString());
    }

    @Override
    public void onPlacesSuccess(List<Place> places) {

        Logger.v(TAG, "onPlacesSuccess() called with: places = [" + places.toString() + "]");
        final RvMapPresenterListener rvMapPresenterListener = mView.get();
        // The search is read again when the result arrives, so the check reflects the context at
        // that moment, not when the request was made.
        final RvInternalContext internalContext = mInternalContextClient.getInternalContext();
        final SearchRequestParam search = internalContext != null ? internalContext.getContextRequestParam().getSearch() : null;
        if (rvMapPresenterListener != null) {
            // Places asked for before a search began are not shown in it (getPlaces asks for none).
            rvMapPresenterListener.onGotPlacesSuccess(search != null && !search.isEmpty() ? new ArrayList<Place>() : places);
        }
    }

    @Override
    public void onPlacesFailure(RVError.SimpleError error) {

        Logger.v(TAG, "onPlacesFailure() called with: error = [" + error + "]");
        final RvMapPresenterListener rvMapPresenterListener = mView.get();
        if (rvMapPresenterListener != null) {
            rvMapPresenterListener.onGotPlacesFailed(error);
        }
    }

    public void onPostSelected(String postId, double lat, double lng) {

        final RvMapPresenterListener rvMapPresenterListener = mView.get();
        if (rvMapPresenterListener != null) {
            rvMapPresenterListener.goToPost(postId);
        }
    }

    public void onProfileRequested(String profile_id) {

        final RvMapPresenterListener rvMapPresenterListener = mView.get();
        if (rvMapPresenterListener != null) {
            rvMapPresenterListener.onGoToProfile(profile_id);
        }
    }

    /**
     * Calls the view's onGoToPost, while onPostSelected calls the view's goToPost.
     */
    public void goToPost(String postId) {
        final RvMapPresenterListener rvMapPresenterListener = mView.get();
        if (rvMapPresenterListener != null) {
            rvMapPresenterListener.onGoToPost(postId);
        }
    }

    /**
     * Asks the view to open search and returns false in every case, including when the view is
     * gone.
     */
    public boolean onSearchRequested() {

        Logger.v(TAG, "onSearchRequested() called with: ");
        final RvMapPresenterListener rvMapPresenterListener = mView.get();
        if (rvMapPresenterListener != null) {
            rvMapPresenterListener.goToSearch();
        }

        return false;
    }

    /**
     * Clearing is left to the context client; this presenter changes no state of its own here.
     */
    public void clearSearch() {

        mInternalContextClient.clearSearchRequestParam(true);
    }

    /**
     * Turns on camera change reporting, then places the camera. If the view has a pending search,
     * the camera is left alone. Otherwise the preferred area is restored and fetched, or the
     * camera goes to the current location at the default zoom resource, or the view is told no
     * position could be restored. Finally requestPostPlaces either runs a fetch the service
     * connection already asked for or marks one as pending for it.
     */
    public void onMapReady(VisibleRegion visibleRegion) {

        Logger.v(TAG, "onMapReady() called with: visibleRegion = [" + visibleRegion + "]");

        if (mLocationHandler == null) {
            mLocationHandler = new Handler();
        }

        final RvMapPresenterListener rvMapPresenterListener = mView.get();
        if (rvMapPresenterListener != null) {
            rvMapPresenterListener.enableCameraChangeListener(true);

            if (!rvMapPresenterListener.hasPendingSearch()) {

                if (restorePreferredArea()) { //Attempt to restore preferred area
                    rvMapPresenterListener.onRestorePreferredAreaSuccess();
                    getPostsPlaces();
                } else if (rvMapPresenterListener.hasCurrentLocation()) {
                    // The integer zoom resource is widened to the float that goToCurrentLocation
                    // takes.
                    rvMapPresenterListener
                            .goToCurrentLocation(mContext
                                                         .getResources()
                                                         .getInteger(R.integer.default_zoom_level_position));
                } else {
                    Logger.i(TAG, "onMapReady: first launch ");
                    rvMapPresenterListener.onRestorePreferredPositionFailed();
                }
            }
        }

        Logger.d(TAG, "onMapReady: mIsGetPostsPlacesPending: " + mIsGetPostsPlacesPending);
        requestPostPlaces();
    }

    /**
     * Returns true only when a view exists and the area from MapUtil.getPreferredArea has a
     * non-null getMstoresDataMap(); in that case the camera has already been sent to the area.
     */
    private boolean restorePreferredArea() {

        Logger.d(TAG, "restorePreferredArea: ");
        boolean res = false;

        final RvMapPresenterListener rvMapPresenterListener = mView.get();
        if (rvMapPresenterListener != null) {
            final Area area = MapUtil.getPreferredArea(TAG, mContext);
            Logger.d(TAG, "restorePreferredArea: preferred area " + area);

            if (area != null && area.getMstoresDataMap() != null) {
                // Set current area
                rvMapPresenterListener.goToArea(area);
                res = true;
            }
        }
        Logger.d(TAG, "restorePreferredArea() returned: " + res);
        return res;
    }

    private boolean isContentIndexValid() {
        return mInternalContextClient.isContentIndexValid();
    }

    /**
     * Camera changes are dropped while the context index is invalid. Accepted ones are posted to
     * the handler thread, so zone updates and fetches run off the caller's thread in the order
     * they were posted.
     */
    public void onRVCameraChanged(final ZoneRequestParam visibleRegion) {

        if (!isContentIndexValid()) {
            return;
        }

        if (mHandlerThread == null) {
            mHandlerThread = new CameraChangeHandlerThread();
        }
        synchronized (mHandlerThread) {
            mHandlerThread.onCameraChanged(visibleRegion);
        }
    }

    /**
     * Reverses restart(): it unregisters the receiver, destroys the client and quits the camera
     * thread. quit() discards camera changes that were posted but not yet run.
     */
    public void destroy() {

        Logger.i(TAG, "destroy: ");
        unregisterContextChangeReceiver();
        mInternalContextClient.destroy();
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
    }

    /**
     * Registers the context receiver and restarts the client; destroy() undoes both.
     */
    public void restart() {

        Logger.i(TAG, "restart: ");
        registerContextChangeReceiver();
        mInternalContextClient.restart();
    }

    /**
     * Saves a search queued by setSearch, without force, now that the service can take it, then
     * refreshes search mode and title. Both steps are skipped when the view is gone, and any
     * queued search stays in place. The fetch is then run or marked pending through
     * requestPostPlaces, as in onMapReady.
     */
    @Override
    public void onInternalContextServiceConnected() {

        Logger.d(TAG, "onInternalContextServiceConnected: ");
        final RvMapPresenterListener rvMapPresenterListener = mView.get();
        if (rvMapPresenterListener != null) {
            if (mPendingSearch != null) {
                Logger.d(TAG, "onInternalContextServiceConnected: saving pending search");
                saveSearch(mPendingSearch, false);
                mPendingSearch = null;
            }

            final RvInternalContext internalContext = mInternalContextClient.getInternalContext();
            handleSearchMode(internalContext);
        }

        Logger.d(TAG, "onInternalContextServiceConnected: mIsGetPostsPlacesPending: " + mIsGetPostsPlacesPending);
        requestPostPlaces();
    }

    /**
     * Runs the fetch when the flag was already set. Otherwise it sets the flag so the other signal
     * will run it. Two calls in a row therefore always lead to one fetch. The flag is cleared
     * before the fetch, so a fetch that getPostsPlaces defers again stays pending.
     */
    private void requestPostPlaces() {
        if (mIsGetPostsPlacesPending) {
            Logger.d(TAG, "requestPostPlaces: call getPostsPlaces");
            mIsGetPostsPlacesPending = false;
            getPostsPlaces();
        } else {
            Logger.d(TAG, "requestPostPlaces: set mIsGetPostsPlacesPending == true");
            mIsGetPostsPlacesPending = true;
        }
    }

    /**
     * Nothing is reset on disconnect; the pending flag and any queued search keep their values.
     */
    @Override
    public void onInternalContextServiceDisconnected() {

    }

    /**
     * One filter covers both context actions, and it is registered on the context given to the
     * constructor.
     */
    private void registerContextChangeReceiver() {

        Logger.d(TAG, "registerContextChangeReceiver: ");
        IntentFilter intentFilter = new IntentFilter("context_update");
        intentFilter.addAction("context_display_update");
        mContext.registerReceiver(mContextChangeReceiver, intentFilter);
    }

    /**
     * Android throws IllegalArgumentException for a receiver that is not registered, as when
     * destroy() comes before restart(); that case is only logged.
     */
    private void unregisterContextChangeReceiver() {
        try {
            mContext.unregisterReceiver(mContextChangeReceiver);
        } catch (IllegalArgumentException e) {
            Logger.w(TAG, "unregisterBroadcastReceiver: ", e);
        }
    }


    /**
     * Only stores the area through SessionUtil; no presenter state or view changes here.
     */
    public void setPreferredArea(Area area) {
        SessionUtil.savePreferredArea(mContext, area);
    }

    public void onResume() {

    }

    /**
     * Background looper thread that runs camera changes one at a time. The constructor starts the
     * thread before asking for its looper, because getLooper() waits for a started thread's looper
     * and returns null for a thread that was never started.
     */
    private class CameraChangeHandlerThread extends HandlerThread {

        Handler mHandler = null;

        public CameraChangeHandlerThread() {
            super("CameraChangeHandlerThread");
            this.start();
            mHandler = new Handler(getLooper());
        }

        public void onCameraChanged(ZoneRequestParam visibleRegion) {

            Logger.v(TAG,
                     "onCameraChanged() called with: visibleRegion = [" + visibleRegion + "]");
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    // Checked again on the background thread because the index can become invalid
                    // between posting and running.
                    if (isContentIndexValid()) {
                        // Update internal context zone
                        mInternalContextClient.updateInternalContextZone(visibleRegion);
                        // getPostsPlaces, and the view callbacks it makes, run on this background
                        // thread.
                        getPostsPlaces();
                    } else {
                        Logger.i(TAG, "onCameraChanged: index invalid, ignoring camera change");
                    }
                }
            });
        }
    }

    /**
     * Uses a non-forced save.
     */
    public void setSearch(SearchRequestParam search) {
        setSearch(search, false);
    }

    /**
     * A null search is ignored. When the service is not ready, the search is queued in
     * mPendingSearch, replacing any earlier one, and it is later saved without force whatever
     * force is passed here.
     */
    public void setSearch(SearchRequestParam search, boolean force) {
        Logger.v(TAG, "setSearch() called with: search = [" + search + "]");
        if (search != null) {
            if (mInternalContextClient.isServiceReady()) {
                saveSearch(search, force);
            } else {
                mPendingSearch = search;
            }
        } else {
            Logger.d(TAG, "setSearch: search is null");
        }
    }

    /**
     * Writes the search into the current context and gives the context to the client to save,
     * passing force on; with no internal context the search is dropped.
     */
    private void saveSearch(SearchRequestParam search, boolean force) {

        Logger.v(TAG, "saveSearch() called with: search = [" + search + "], forceRefresh = [" + force + "]");
        final RvInternalContext internalContext = mInternalContextClient.getInternalContext();

        if (internalContext != null) {
            internalContext.getContextRequestParam().setSearch(search);
            mInternalContextClient.saveInternalContext(internalContext, force);
        }
    }

    /**
     * Builds the title and the search text and sends both to the view; nothing is sent without a
     * context or a view. The title is the last known area's name only when the map center matches
     * that area's center at the current zoom, per compareWith, and the area's search matches the
     * context's. Otherwise, or when that name is null or empty, the explore string is used.
     */
    private void updateDisplay(RvInternalContext internalContext) {

        final RvMapPresenterListener rvMapPresenterListener = mView.get();
        String title = "";
        String search = "";

        if (internalContext != null && rvMapPresenterListener != null) {
            String defaultTitle = mContext.getString(R.string.explore);
            final SearchRequestParam contextSearch = internalContext
                    .getContextRequestParam()
                    .getSearch();

            if (mLastKnownArea != null &&
                    mLastKnownArea.getMstoresDataMap() != null) { //mLastKnownArea is not null

                final RVLatLng mapCenter = rvMapPresenterListener.getCenter();
                final RVLatLng center = mLastKnownArea.getMstoresDataMap().getCenter();

                if (mapCenter != null && mapCenter.compareWith(center,
                                                               rvMapPresenterListener.getZoom())) {
                    Logger.d(TAG, "updateDisplay:  mLastKnownArea is the center");
                    final SearchRequestParam searchRequestParam = mLastKnownArea
                            .getMstoresDataMap().getSearch();
                    Logger.d(TAG, "updateDisplay: last known area searchRequestParam " + searchRequestParam);
                    Logger.d(TAG, "updateDisplay: internal context searchRequestParam " + contextSearch);
                    // The searches match when the area has none and the context's is null or
                    // empty, or when the area's equals the context's. For example, an area with no
                    // search while the context searches for something keeps the default title.
                    if ((searchRequestParam == null && (contextSearch == null || contextSearch.isEmpty()))
                            || (searchRequestParam != null &&
                            searchRequestParam.equals(contextSearch))) {
                        Logger.d(TAG, "updateDisplay: searchRequestParam constraints match");
                        String lastKnownTitle = mLastKnownArea.getName();
                        if (lastKnownTitle != null && !lastKnownTitle.isEmpty()) {
                            title = lastKnownTitle;
                        }
                    }
                }
            }


            if (search.isEmpty()) {
                // The search text is formatted from the whole context request parameter, with an
                // empty string as the second argument.
                search = UIUtil.getSearchFormatted(internalContext.getContextRequestParam(), "");
            }

            if (title.isEmpty()) {
                title = defaultTitle;
            }

            Logger.d(TAG, "updateDisplay: title > " + title + " | search > " + search);
            rvMapPresenterListener.updateTitle(title);
            rvMapPresenterListener.updateSearchDisplay(search);

        }
    }

    /**
     * The area and its getMstoresDataMap() must be non-null, since both are dereferenced. The area
     * is kept for updateDisplay, and a new SearchRequestParam built from its search is set without
     * force, so it is queued if the service is not ready. With updateTitle the display is rebuilt
     * at once from the current context, which may still hold the earlier search when the save was
     * queued.
     */
    public void handleArea(Area area, boolean updateTitle) {
        Logger.v(TAG, "handleArea() called with: area = [" + area + "]");

        mLastKnownArea = area;
        setSearch(new SearchRequestParam(area.getMstoresDataMap().getSearch()));
        if (updateTitle) {
            final RvInternalContext internalContext = mInternalContextClient
                    .getInternalContext();
            if (internalContext != null) {
                updateDisplay(internalContext);
            }
        }
    }

    /**
     * Callbacks the presenter makes on the map view, plus queries it uses to decide. isMapReady
     * gates the fetches, getVisibleZone supplies a zone when the context has none, and getCenter
     * with getZoom decide whether the last known area still titles the screen. Calls made on the
     * camera path arrive on the background handler thread.
     */
    public interface RvMapPresenterListener {

        void onRestorePreferredAreaSuccess();

        void goToArea(Area area);

        void onRestorePreferredPositionFailed();

        void onGoToProfile(String profile_id);

        void onGoToPost(String postId);

        /**
         * Sent before each tile request, carrying the context's request parameter.
         */
        void onGotTilesBegin(ContextRequestParam contextRequestParam);

        void onGotTilesSuccess(TilesResponse tilesResponse);

        void onGotTilesFailed(RVError.SimpleError simpleError);

        /**
         * Sent before each places request; it is not sent in search mode, where no places are
         * requested.
         */
        void onGotPlacesBegin(ContextRequestParam contextRequestParam);

        void onGotPlacesSuccess(List<Place> places);

        void onGotPlacesFailed(RVError.SimpleError simpleError);

        void onSearchModeChanged(boolean isSearchMode);

        void goToPost(String postId);

        void goToSearch();

        void goTo(double lat, double lng, int zoom);

        void goTo(double lat, double lng);

        void goToCurrentLocation(float zoomLevel);

        boolean hasCurrentLocation();

        boolean hasPendingSearch();

        void enableCameraChangeListener(boolean enable);

        /**
         * Read by getPostsPlaces to fill a missing context zone and by refreshMap to decide
         * whether the camera must move.
         */
        ZoneRequestParam getVisibleZone();

        boolean isMapReady();

        void updateSearchDisplay(String search);

        void updateTitle(String title);

        void clearMap();

        void setMyLocationEnabled(boolean enable);

        /**
         * Together with getZoom, compared against the last known area's center in updateDisplay.
         */
        RVLatLng getCenter();
        int getZoom();
    }
}
