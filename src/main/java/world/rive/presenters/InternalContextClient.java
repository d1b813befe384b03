/*
 * Binds to RvInternalContextService and gives callers the internal context stored there at one
 * selected index, including the search parameters inside it. The constructor starts binding at
 * once, but mService is set only when the ServiceConnection reports a connection. Until then,
 * callers should wait for the listener's connected callback or check isServiceReady before calling
 * methods that use mService directly. Reads go through getInternalContext, which returns null
 * until the service is connected and the current index is valid; the search getters turn that, and
 * empty values, into empty results. Writes target mCurrentContextIndex except newInternalContex;
 * destroy unbinds and restart binds again.
 */
package world.rive.presenters;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import world.rive.network.model.base.ContextRequestParam;
import world.rive.network.model.base.SearchRequestParam;
import world.rive.network.model.base.ZoneRequestParam;
import world.rive.network.model.internal.RvInternalContext;
import world.rive.services.RvInternalContextService;
import world.rive.utils.Logger;

public final class InternalContextClient {

    private static final String TAG = InternalContextClient.class.getSimpleName();
    protected final Context mContext;
    /**
     * Null before the connection callback and after a disconnect; the save, new and update methods
     * use it without a check, so they need a connected service.
     */
    protected RvInternalContextService mService;
    /**
     * Index into the service's stored contexts used by every read and indexed write; starts at 0
     * and changes only through setCurrentContextIndex.
     */
    protected int mCurrentContextIndex = 0;
    /**
     * Result of bindService, cleared by doUnbindService; whether the service is actually connected
     * is shown by mService, not by this flag.
     */
    protected boolean mIsBound = false;
    private InternalContextClientListener mListener;
    /**
     * Callback for monitoring the state of the service.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        // Called when the connection with the service is established
        public void onServiceConnected(ComponentName className, IBinder binder) {
            Logger.v(TAG, "onInternalContextServiceConnected() called with: name = [" +
                    className + "], service = [" + binder + "]");
            // The binder is cast to the service's own binder type, which gives direct access to
            // the service object.
            mService = ((RvInternalContextService.RvInternalContextServiceBinder) binder).getService();
            if (null != mListener) {
                mListener.onInternalContextServiceConnected();
            }
        }

        // Called when the connection with the service disconnects unexpectedly
        public void onServiceDisconnected(ComponentName className) {
            Logger.v(TAG, "onInternalContextServiceDisconnected() called with: name = [" +
                    className + "]");
            // Dropping the reference makes getInternalContext return null and isServiceReady false
            // until the service connects again.
            mService = null;
            if (null != mListener) {
                mListener.onInternalContextServiceDisconnected();
            }
        }
    };

    public InternalContextClient(Context applicationContext, InternalContextClientListener listener) {
        // Holding the application context rather than the caller's ties the binding to the
        // application's lifetime.
        mContext = applicationContext.getApplicationContext();
        mListener = listener;
        // Binding starts during construction, so the listener's callbacks can arrive after the
        // constructor returns.
        doBindService();
    }

    void doBindService() {
        // BIND_AUTO_CREATE starts the service if needed; a false result means no connection
        // callback will come.
        mIsBound = mContext.bindService(new Intent(mContext, RvInternalContextService.class),
                mConnection, Context.BIND_AUTO_CREATE);
        Logger.d(TAG, "doBindService() returned: " + mIsBound);
    }

    void doUnbindService() {
        Logger.v(TAG, "doUnbindService() called");
        // The flag guard keeps unbind from running twice or after a bind that failed.
        if (mIsBound) {
            // Detach our existing connection.
            try {
                mContext.unbindService(mConnection);
            } catch (IllegalArgumentException e) {
                Logger.e(TAG, "unregisterBroadcastReceiver: ", e);
            }
            mIsBound = false;
        }
    }

    public void destroy() {
        doUnbindService();
    }

    /**
     * Get current internal context at current index.
     *
     * @return internal context or null
     */
    @Nullable
    public RvInternalContext getInternalContext() {
        // An unconnected service and an invalid index both give null here.
        if (mService != null && mService.isIndexValid(mCurrentContextIndex)) {
            RvInternalContext internalContext = mService.getInternalContext(mCurrentContextIndex);
            Logger.v(TAG, "getInternalContext() returned: " + internalContext);
            return internalContext;
        } else {
            Logger.w(TAG, "getInternalContext: Service is null");
            return null;
        }
    }

    public void clearSearchRequestParam(boolean forceUpdate) {
        Logger.d(TAG, "clearSearchRequestParam: called");
        // Replaces only the search part with a new empty SearchRequestParam and keeps the other
        // request parameters; does nothing when no context is available.
        RvInternalContext internalContext = getInternalContext();
        if (internalContext != null) {
            ContextRequestParam contextRequestParam = internalContext.getContextRequestParam();
            SearchRequestParam searchRequestParam = new SearchRequestParam();
            contextRequestParam.setSearch(searchRequestParam);
            internalContext.setContextRequestParam(contextRequestParam);
            // Writes back to mCurrentContextIndex, the index the context was read from.
            mService.saveInternalContext(internalContext, mCurrentContextIndex, forceUpdate);
        }
    }

    protected boolean isInternalContextSearchTagsEmpty() {
        // True when no context is available or its search parameters report empty; each
        // getInternalContext call asks the service again.
        return !(getInternalContext() != null && !getInternalContext().getContextRequestParam().getSearch().isEmpty());
    }

    @NonNull
    protected List<String> getSearchRequestTag() {
        // Returns the list getTags gave when it is non-empty; a null or empty list or a missing
        // context gives a new empty list, so callers never get null.
        if (getInternalContext() != null) {
            SearchRequestParam searchRequestParam = getInternalContext().getContextRequestParam().getSearch();
            List<String> tags = searchRequestParam.getTags();
            if (tags != null && !tags.isEmpty()) {
                Logger.d(TAG, "getSearchRequestTag: tags is not empty ");
                return tags;
            }

        }
        return new ArrayList<>();
    }

    @NonNull
    protected List<String> getSearchRequestOrTag() {
        // Same rule as getSearchRequestTag, applied to the or-tags list.
        if (getInternalContext() != null) {
            SearchRequestParam searchRequestParam = getInternalContext().getContextRequestParam().getSearch();
            List<String> ortags = searchRequestParam.getOr_tags();
            if (ortags != null && !ortags.isEmpty()) {
                Logger.d(TAG, "getSearchRequestTag: or_tags is not empty ");
                return ortags;
            }

        }
        return new ArrayList<>();
    }

    @NonNull
    protected String getSearchRequestAuthor() {
        // A null or empty author and a missing context all give an empty string, so callers only
        // test isEmpty.
        if (getInternalContext() != null) {
            SearchRequestParam searchRequestParam = getInternalContext().getContextRequestParam().getSearch();
            String author = searchRequestParam.getAuthor_id();
            if (author != null && !author.isEmpty()) {
                Logger.d(TAG, "getSearchRequestTag: author is not empty ");
                return author;
            }
        }
        return "";
    }

    protected boolean hasSearchRequestParams() {
        // True when any one of tags, or-tags or author is present; each getter reads the context
        // from the service again.
        return !(getSearchRequestTag().isEmpty() && getSearchRequestAuthor().isEmpty() &&
                getSearchRequestOrTag().isEmpty());

    }

    public void setCurrentContextIndex(int index) {
        Logger.v(TAG, "setCurrentContextIndex() called with: index = [" + index + "]");
        // No bounds check here; an index the service rejects makes getInternalContext return null
        // and isContentIndexValid false.
        mCurrentContextIndex = index;
    }

    public boolean isServiceReady() {
        // Both are needed: after a successful bind mService stays null until the connection
        // callback runs.
        return mIsBound && mService != null;
    }

    public void restart() {
        // Binds again with the same connection and overwrites mIsBound with the new result.
        doBindService();
    }

    public int saveInternalContext(RvInternalContext internalContext) {
        Logger.v(TAG, "saveInternalContext() called with: internalContext = [" + internalContext + "]");
        return saveInternalContext(internalContext, false);
    }

    public int saveInternalContext(RvInternalContext internalContext, boolean forceUpdate) {
        Logger.d(TAG, "saveInternalContext() called with: internalContext = [" + internalContext + "], forceUpdate = [" + forceUpdate + "]");
        // Overwrites the context at the current index, passing forceUpdate through, and returns
        // the service's int result.
        return mService.saveInternalContext(internalContext, mCurrentContextIndex, forceUpdate);
    }

    public int newInternalContex(RvInternalContext internalContext) {
        Logger.v(TAG, "newInternalContex() called with: internalContext = [" + internalContext + "]");
        // Saves without an index, unlike the overloads above; the returned int is not applied to
        // mCurrentContextIndex here.
        return mService.saveInternalContext(internalContext);
    }

    public int getCurrentContextIndex() {
        return mCurrentContextIndex;
    }

    public void updateInternalContextZone(ZoneRequestParam zoneRequestParam) {
        // Updates the zone of the context at the current index.
        mService.updateInternalContextZone(getCurrentContextIndex(), zoneRequestParam);
    }

    public void updateInternalContextTag(@NonNull String extra) {
        // No index is passed, so the service alone decides which context gets the tag.
        mService.updateInternalContextTag(extra);
    }

    public boolean isContentIndexValid() {
        return mService != null && mService.isIndexValid(mCurrentContextIndex);
    }

    /**
     * Lets the owner react when the connection callbacks report the service connected or
     * disconnected.
     */
    public interface InternalContextClientListener {
        void onInternalContextServiceConnected();

        void onInternalContextServiceDisconnected();
    }

}
