/*
 * Keeps a cache of saved maps keyed by name, loads it from a remote store and writes it back
 * whole. onCreate starts a list request, and onMstoresListSuccess replaces both the cache and a
 * snapshot of it. Each save or delete changes the cache first and then uploads all of it as JSON.
 * A put that succeeds triggers a fresh list request and an update to listeners, while one that
 * fails rolls the cache back to the snapshot. Listeners are held as weak references, and each
 * notification walks a copy of the list, so callbacks may add or remove listeners.
 */
package world.rive.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import world.rive.RVError;
import world.rive.geometrics.models.RVLatLng;
import world.rive.network.manager.MstoresListRequestManager;
import world.rive.network.manager.MstoresPutRequestManager;
import world.rive.network.model.base.Area;
import world.rive.network.model.base.ContextRequestParam;
import world.rive.network.model.base.SearchRequestParam;
import world.rive.network.model.internal.RvInternalContext;
import world.rive.network.model.mstores.MstoresDataMap;
import world.rive.network.model.mstores.MstoresListResponse;
import world.rive.network.model.mstores.MstoresPutResponse;
import world.rive.network.utils.MstoreUtil;
import world.rive.presenters.InternalContextClient;
import world.rive.ui.BaseActivity;
import world.rive.utils.Logger;

public class RvFavoriteService extends Service implements MstoresListRequestManager.MstoresListListener, MstoresPutRequestManager.MstoresPutListener, InternalContextClient.InternalContextClientListener {
    private static final String TAG = RvFavoriteService.class.getSimpleName();
    private MstoresListRequestManager mMstoresListRequestManager;
    private MstoresPutRequestManager mMstoresPutRequestManager;
    /**
     * Weak references let a listener be garbage collected without a call to removeListener;
     * cleared entries stay in the list and are skipped when notifying.
     */
    private final List<WeakReference<RvFavoriteServiceListener>> mListenerList = Collections.synchronizedList(new ArrayList<WeakReference<RvFavoriteServiceListener>>());
    /**
     * Keys are the names given to saved maps; this is the working copy that edits change before
     * they are uploaded.
     */
    private final Map<String, MstoresDataMap> mFavoriteList = Collections.synchronizedMap(new HashMap<String, MstoresDataMap>());
    /**
     * The list as the store last returned it; a failed put restores the cache from it.
     */
    private final Map<String, MstoresDataMap> mStoredFavoriteList = Collections.synchronizedMap(new HashMap<String, MstoresDataMap>());
    private InternalContextClient mInternalContextClient;
    private final IBinder mBinder = new RvFavoriteServiceBinder();

    /**
     * Every onSaveMapRequest call sets this label and trackEvent reads it after a successful put;
     * an empty label means nothing is tracked.
     */
    private String mSaveMapTrackingLabel = "";

    public RvFavoriteService() {
    }

    @Override
    public void onCreate() {
        Logger.v(TAG, "onCreate() called");
        super.onCreate();
        mInternalContextClient = new InternalContextClient(this, this);
        mMstoresListRequestManager = new MstoresListRequestManager(this, this);
        mMstoresPutRequestManager = new MstoresPutRequestManager(this, this);
        // The client and both request managers must exist before this call, because it uses the
        // list manager.
        requestFavoriteMapList();
        mInternalContextClient.restart();
    }

    @Override
    public void onDestroy() {

        Logger.v(TAG, "onDestroy() called");
        // Releases the internal context client created in onCreate.
        mInternalContextClient.destroy();
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Logger.v(TAG, "onBind() called with: intent = [" + intent + "]");
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d(TAG, "onStartCommand() called with: intent = [" + intent + "], flags = [" + flags + "], startId = [" + startId + "]");
        // START_STICKY asks the system to restart the service after it is killed, which runs
        // onCreate again and reloads the list.
        return START_STICKY;
    }

    /**
     * Returns a copy of the map list at this moment.
     */
    public synchronized Map<String, MstoresDataMap> getCache() {
        Logger.d(TAG, "getCache() returned: " + mFavoriteList);
        // Callers may change the returned map without touching the cache.
        return new HashMap<>(mFavoriteList);
    }

    public synchronized void requestFavoriteMapList() {
        // The result arrives in onMstoresListSuccess or onMstoresListFailure.
        mMstoresListRequestManager.mstoresList();
    }

    @Override
    public void onMstoresListSuccess(final MstoresListResponse mstoresListResponse) {
        //parse response
        final Map<String, MstoresDataMap> mapList = MstoreUtil.getMaps(TAG, mstoresListResponse);
        // A null parse result empties the cache, so listeners then see an empty map rather than
        // stale entries.
        if (mapList != null) {
            mFavoriteList.clear();
            mFavoriteList.putAll(mapList);
        } else {
            mFavoriteList.clear();
        }
        mStoredFavoriteList.clear();
        // The snapshot is written only here, so it matches the last list the store returned, and
        // onMstorePutFailure restores from it.
        mStoredFavoriteList.putAll(getFavoriteListCopy());
        // All listeners in this round share one copy.
        final Map<String, MstoresDataMap> favoriteListCopy = getFavoriteListCopy();
        //notify listeners
        List<WeakReference<RvFavoriteServiceListener>> listenersListCopy = getListenerCopy();
        for (WeakReference<RvFavoriteServiceListener> weakReference : listenersListCopy) {
            final RvFavoriteServiceListener rvFavoriteServiceListener = weakReference.get();
            if (rvFavoriteServiceListener != null) {
                rvFavoriteServiceListener.onFavoritesListSuccess(favoriteListCopy);
            }
        }
    }

    @Override
    public void onMstoresListFailure(final RVError.SimpleError simpleError) {
        //forward failure to listeners
        List<WeakReference<RvFavoriteServiceListener>> listenersListCopy = getListenerCopy();
        for (WeakReference<RvFavoriteServiceListener> weakReference : listenersListCopy) {
            final RvFavoriteServiceListener rvFavoriteServiceListener = weakReference.get();
            if (rvFavoriteServiceListener != null) {
                rvFavoriteServiceListener.onFavoritesListFailure(simpleError);
            }
        }
    }

    /**
     * Nothing is removed here; the caller decides through confirmFavoriteDeletion, and the removal
     * itself happens only in onDeleteFavoriteRequestConfirmed.
     */
    public void onDeleteFavoriteRequest(String newName, RvFavoriteServiceListener caller) {
        //delegate to caller to get confirmation
        if (caller != null) {
            caller.confirmFavoriteDeletion(newName);
        }
    }

    public void onDeleteFavoriteRequestConfirmed(String newName, RvFavoriteServiceListener caller) {
        if (newName != null && !newName.isEmpty()) {
            // The key must match exactly here, while getFavorite ignores case.
            if (mFavoriteList.containsKey(newName)) {
                // if list changed update mstore and inform listeners
                mFavoriteList.remove(newName);
                // The entry is gone from the cache before the store answers; if the put fails, the
                // snapshot brings it back.
                uploadFavoriteList();
            } else {
                Logger.d(TAG, "onDeleteFavoriteRequestConfirmed: favorite'" + newName + "' not found");
                //inform about favorite to keep current list
                if (caller != null) {
                    // Only the caller hears about a name that is not in the cache; other listeners
                    // are not told.
                    caller.onFavoritesListSuccess(getFavoriteListCopy());

                }
            }
        } else {
            Logger.e(TAG, "onDeleteFavoriteRequestConfirmed: FAIL favoritelist : " + mFavoriteList + ", name " + newName);
        }
    }

    private void uploadFavoriteList() {
        //update the putmanager
        Gson gson = new Gson();
        // The whole cache is serialized, not only the changed entry, and it is sent under the key
        // maps.
        final String jsonCache = gson.toJson(getFavoriteListCopy());
        Logger.d(TAG, "uploadFavoriteList() upload  " + jsonCache);
        mMstoresPutRequestManager.mstorePut("maps", jsonCache);
    }

    @Override
    public void onMstorePutSuccess(final MstoresPutResponse response) {
        Logger.v(TAG, "onMstorePutSuccess() called with: response = [" + response + "]");
        //perform get request again
        requestFavoriteMapList();
        final Map<String, MstoresDataMap> favoriteListCopy = getFavoriteListCopy();
        List<WeakReference<RvFavoriteServiceListener>> listenersListCopy = getListenerCopy();
        for (WeakReference<RvFavoriteServiceListener> weakReference : listenersListCopy) {
            final RvFavoriteServiceListener rvFavoriteServiceListener = weakReference.get();
            if (rvFavoriteServiceListener != null) {
                rvFavoriteServiceListener.onFavoriteListUpdated(favoriteListCopy);
            }
        }
        // trackEvent reads the label left by the latest onSaveMapRequest call, whichever edit
        // caused this put.
        trackEvent();
    }

    public void trackEvent() {
        Logger.d(TAG, "trackEvent: ");
        if (!mSaveMapTrackingLabel.isEmpty()) {
            BaseActivity.mRVTracker.track("Map", "SaveMap", mSaveMapTrackingLabel);
        }

    }

    @NonNull
    protected Map<String, MstoresDataMap> getFavoriteListCopy() {
        Map<String, MstoresDataMap> favoriteListCopy;
        synchronized (mFavoriteList) {
            // A synchronized map must be locked by hand while it is iterated, and the HashMap copy
            // constructor iterates it.
            favoriteListCopy = new HashMap<>(mFavoriteList);
        }
        return favoriteListCopy;
    }

    @NonNull
    protected List<WeakReference<RvFavoriteServiceListener>> getListenerCopy() {
        List<WeakReference<RvFavoriteServiceListener>> listenersListCopy;
        synchronized (mListenerList) {
            // The list is locked while it is copied for the same reason, so callers iterate a copy
            // that cannot change under them.
            listenersListCopy = new ArrayList<>(mListenerList);
        }
        return listenersListCopy;
    }

    @Override
    public void onMstorePutFailure(final RVError.SimpleError simpleError) {
        //restore the stored list so the cache drops the change that was not saved
        mFavoriteList.clear();
        // Example: if the snapshot holds A and B and a save added C, the cache goes back to A and
        // B.
        mFavoriteList.putAll(mStoredFavoriteList);
        //forward failure to listeners
        List<WeakReference<RvFavoriteServiceListener>> listenersListCopy = getListenerCopy();
        for (WeakReference<RvFavoriteServiceListener> weakReference : listenersListCopy) {
            final RvFavoriteServiceListener rvFavoriteServiceListener = weakReference.get();
            if (rvFavoriteServiceListener != null) {
                rvFavoriteServiceListener.onFavoriteListUpdateFailed(simpleError);
            }
        }
    }

    public synchronized void addListener(RvFavoriteServiceListener listener) {
        if (listener != null) {
            // Duplicates are judged by equals on live references, so adding the same listener
            // twice keeps one entry.
            for (WeakReference<RvFavoriteServiceListener> weakReference : getListenerCopy()) {
                if (weakReference.get() != null && weakReference.get().equals(listener)) {
                    return;
                }
            }
            mListenerList.add(new WeakReference<RvFavoriteServiceListener>(listener));
        }
    }

    public synchronized void removeListener(RvFavoriteServiceListener listener) {
        if (listener != null) {
            for (WeakReference<RvFavoriteServiceListener> weakReference : getListenerCopy()) {
                if (weakReference.get() != null && weakReference.get().equals(listener)) {
                    // Only the first matching entry is removed, and addListener keeps at most one
                    // entry per live listener.
                    mListenerList.remove(weakReference);
                    break;
                }
            }
        }
    }

    @Override
    public void onInternalContextServiceConnected() {

    }

    @Override
    public void onInternalContextServiceDisconnected() {

    }

    @Nullable
    public MstoresDataMap onSaveMapRequest(final String newName, final RVLatLng center, final float zoom, final RvFavoriteServiceListener caller) {
        // The empty label makes trackEvent skip tracking after the put for this save.
        return onSaveMapRequest(newName, center, zoom, caller, "");
    }

    @Nullable
    public MstoresDataMap onSaveMapRequest(final String newName, final RVLatLng center, final float zoom, final RvFavoriteServiceListener caller, String saveMapTrackingLabel) {
        // The label is stored before the name check, so even a rejected request replaces the
        // previous label.
        mSaveMapTrackingLabel = saveMapTrackingLabel;
        Logger.v(TAG, "onSaveMapRequest() called with: name = [" + newName + "], centerPoint = [" + center + "], zoom = [" + zoom + "]");
        if (newName != null && !newName.isEmpty()) {
            //get internal context
            final RvInternalContext internalContext = mInternalContextClient.getInternalContext();

            // With no internal context yet, the method returns null and the caller is told.
            if (internalContext != null) {
                final ContextRequestParam contextRequestParam = internalContext.getContextRequestParam();
                // The search part is null when the context has no request parameters, and
                // MstoresDataMap receives it as it is.
                final SearchRequestParam search = contextRequestParam != null ? contextRequestParam.getSearch() : null;
                // The cast truncates the zoom toward zero, so 12.7 is stored as 12.
                final MstoresDataMap mstoresDataMap = new MstoresDataMap(search, center, (int) zoom);
                // Names are compared ignoring case, so saving Home when home exists fails with
                // error 400.
                if (getFavorite(newName) == null) {
                    mFavoriteList.put(newName, mstoresDataMap);
                    uploadFavoriteList();
                    // The returned entry is already in the cache, even though the upload may still
                    // fail and be rolled back.
                    return mstoresDataMap;
                } else {
                    Logger.e(TAG, "onSaveMapRequest: name is not unique");
                    if (caller != null) {
                        caller.onFavoritesListFailure(new RVError.SimpleError(400, "Name is already taken"));
                    }
                }
            } else if (caller != null) {
                caller.onFavoritesListFailure(new RVError.SimpleError(RVError.UNKNOWN_ERROR, "No internal context"));
            }
        } else {
            Logger.e(TAG, "onSaveMapRequest: name is invalid");
        }
        // Null is returned for an invalid name, a taken name or a missing internal context; only
        // the last two cases tell a non-null caller.
        return null;
    }

    @Nullable
    public MstoresDataMap getFavorite(String name) {
        MstoresDataMap result = null;
        if (name != null && !name.isEmpty()) {
            final Map<String, MstoresDataMap> favoriteListCopy = getFavoriteListCopy();
            //case-insensitive name lookup
            for (String favName : favoriteListCopy.keySet()) {
                if (favName.toUpperCase().equals(name.toUpperCase())) {
                    // The first match found is returned; when several keys differ only in case,
                    // which one wins depends on HashMap iteration order.
                    result = favoriteListCopy.get(favName);
                    break;
                }
            }
        }
        return result;
    }

    public int getFavoriteListSize() {
        // Reads the live cache size, which another thread may change right after.
        return mFavoriteList.size();
    }

    public class RvFavoriteServiceBinder extends Binder {
        /**
         * Gives in-process clients such as RvFavoriteServiceClient the service object itself.
         */
        public RvFavoriteService getService() {
            return RvFavoriteService.this;
        }
    }

    /**
     * Callbacks that this service sends to registered listeners; callers of onSaveMapRequest and
     * the delete methods also get direct calls on their caller argument.
     */
    public interface RvFavoriteServiceListener {

        void onFavoritesListSuccess(final Map<String, MstoresDataMap> mapHashMap);

        void onFavoritesListFailure(final RVError.SimpleError simpleError);

        void onFavoriteListUpdated(final Map<String, MstoresDataMap> mapHashMap);

        void confirmFavoriteDeletion(String name);

        void onFavoriteListUpdateFailed(final RVError.SimpleError simpleError);

        void goToMapView(final Area area);
    }


}
