/*
 * Holds the app's internal contexts in a SparseArray keyed by index, with a default context at
 * index 0 created in the constructor, and gives bound clients access through a binder. Saving to
 * an existing index, changing a zone, updating tags and deleting each announce the index with a
 * context_update broadcast carrying context_index and force_update. Saving to an absent index
 * appends the context under a fresh index and sends no broadcast.
 */
package world.rive.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import java.util.ArrayList;

import world.rive.network.model.base.ZoneRequestParam;
import world.rive.network.model.internal.RvInternalContext;
import world.rive.utils.Logger;

public class RvInternalContextService extends Service {
    public static final int MAIN_CONTEXT_INDEX = 0;
    public static final int INVALID_CONTEXT_INDEX = -1;
    private static final String TAG = RvInternalContextService.class.getSimpleName();
    private final IBinder mBinder;
    /**
     * SparseArray keeps keys in ascending order, and the new-index rule in saveInternalContext
     * relies on that.
     */
    SparseArray<RvInternalContext> mRvInternalContextList = new SparseArray<>();

    public RvInternalContextService() {
        mRvInternalContextList.put(MAIN_CONTEXT_INDEX, new RvInternalContext());
        mBinder = new RvInternalContextServiceBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.v(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d(TAG, "onStartCommand() called with: intent = [" + intent + "], flags = [" + flags + "], startId = [" + startId + "]");
        // START_STICKY asks the system to restart the service after it is killed; the new instance
        // starts again from the single default context.
        return START_STICKY;
    }

    @Nullable
    public RvInternalContext getInternalContext(int index) {
        Logger.d(TAG, "getInternalContext() called with: contextIndex = [" + index + "]");
        final RvInternalContext rvInternalContext = mRvInternalContextList.get(index);
        Logger.d(TAG, "getInternalContext() returned: " + rvInternalContext);
        // Null comes back for an index that was never used or has been deleted.
        return rvInternalContext;
    }

    public int saveInternalContext(final RvInternalContext context, int index, boolean forceUpdate) {
        Logger.v(TAG, "saveInternalContext() called with: rvInternalContext = [" + context + "], contextIndex = [" + index + "]");
        // Stays -1 when the context is null; otherwise it becomes the index the context was stored
        // under.
        int contextIndex = INVALID_CONTEXT_INDEX;
        if (context != null) {
            // An index is valid only if it is non-negative and already holds a context, so this
            // branch replaces an existing entry.
            if (isIndexValid(index)) {
                contextIndex = index;
                mRvInternalContextList.put(index, context);
                broadcastContextChanges(index, forceUpdate);
            } else {
                // The new index is one past the highest index in use, so after a delete it never
                // equals an index still in use.
                final int size = mRvInternalContextList.size();
                // Example: with keys 0, 1 and 2, deleting 1 leaves keys 0 and 2, so size is 2,
                // keyAt(1) is 2 and the new index is 3. Because that key is above all others,
                // append can add it at the end.
                contextIndex = size == 0 ? 0 : mRvInternalContextList.keyAt(size - 1) + 1;
                mRvInternalContextList.append(contextIndex, context);
            }
        } else {
            Logger.w(TAG, "saveInternalContext: provided internal context is null");
        }

        return contextIndex;
    }

    public int saveInternalContext(final RvInternalContext context) {

        Logger.d(TAG, "saveInternalContext() called with: rvInternalContext = [" + context + "]");
        // An index of -1 always fails isIndexValid, so this overload always stores under a new
        // index and broadcasts nothing.
        return saveInternalContext(context, INVALID_CONTEXT_INDEX, false);
    }

    public void deleteInternalContext(int index) {
        // The broadcast goes out even when the index held no context.
        mRvInternalContextList.delete(index);
        broadcastContextChanges(index);
    }

    public boolean updateInternalContextZone(int index, @Nullable ZoneRequestParam zone) {
        Logger.v(TAG, "updateInternalContextZone() called with: contextIndex = [" + index + "], zone = [" + zone + "]");
        boolean result = false;
        final RvInternalContext rvInternalContext = mRvInternalContextList.get(index);
        if (rvInternalContext != null) {
            result = true;
            // Remove/change the zone context
            final ZoneRequestParam internalZone = rvInternalContext.getZone();
            Logger.d(TAG, "updateInternalContextZone: internalZone " + internalZone);
            // If the stored zone and the new zone are both null, this check fails, so null is set
            // again and broadcast.
            if (internalZone != null && internalZone.equals(zone)) {
                // The same zone is already set
                Logger.d(TAG, "updateInternalContextZone: zone already set");
            } else {
                // Set zone
                Logger.d(TAG, "updateInternalContextZone: update zone");
                rvInternalContext.setZone(zone);
                broadcastContextChanges(index);
            }

        }
        // True whenever a context exists at the index, whether or not the zone changed.
        return result;
    }

    public void updateInternalContextTag(String tag) {
        final RvInternalContext internalContext = mRvInternalContextList.get(RvInternalContextService.MAIN_CONTEXT_INDEX);

        if (internalContext != null) {
            Logger.v(TAG, "internalContext not empty");
            final ArrayList<String> tags = new ArrayList<>();
            // This one tag replaces any earlier tags on the main context's search.
            tags.add(tag);
            internalContext.getContextRequestParam()
                    .getSearch().setTags(tags);
            // Index 0 holds a context at this point, so the save takes the replace path and
            // broadcasts with force_update set.
            saveInternalContext(internalContext, RvInternalContextService.MAIN_CONTEXT_INDEX, true);
        }
    }

    private void broadcastContextChanges(int index) {
        broadcastContextChanges(index, false);
    }

    private void broadcastContextChanges(int index, boolean forceUpdate) {
        Logger.v(TAG, "broadcastContextChanges() called with: contextIndex = [" + index + "], forceUpdate = [" + forceUpdate + "]");
        final Intent updateIntent = new Intent("context_update");
        updateIntent.putExtra("context_index", index);
        updateIntent.putExtra("force_update", forceUpdate);
        sendBroadcast(updateIntent);
    }

    public boolean isIndexValid(final int index) {
        return index >= 0 && mRvInternalContextList.get(index) != null;
    }

    public class RvInternalContextServiceBinder extends Binder {
        public RvInternalContextService getService() {
            return RvInternalContextService.this;
        }
    }
}
