/*
 * Binds a context to RvFavoriteService and hands out the bound instance. start requests the bind,
 * the connection callback stores the service and tells the listener, and stop unbinds. getService
 * returns null until the connection callback has run, and again after stop or a disconnect, so
 * callers should wait for onRvFavoriteServiceReady or check isReady.
 */
package world.rive.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.Nullable;

import world.rive.utils.Logger;

public class RvFavoriteServiceClient {
    private static final String TAG = RvFavoriteServiceClient.class.getSimpleName();
    private final RvFavoriteServiceClientListener mListener;
    private final Context mContext;
    RvFavoriteService mService;
    boolean mBound = false;
    private boolean mBindRequested = false;
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            Logger.d(TAG, "onServiceConnected: ");
            // The cast holds because RvFavoriteService.onBind returns its RvFavoriteServiceBinder,
            // which hands back the service object directly and so works only within one process.
            RvFavoriteService.RvFavoriteServiceBinder binder = (RvFavoriteService.RvFavoriteServiceBinder) service;
            mService = binder.getService();
            mBound = true;
            if (mListener != null) {
                mListener.onRvFavoriteServiceReady();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            Logger.d(TAG, "onServiceDisconnected: ");
            // mService keeps its old reference, but getService hides it while mBound is false.
            mBound = false;
        }
    };

    public RvFavoriteServiceClient(final Context context, final RvFavoriteServiceClientListener rvFavoriteServiceClientListener) {
        mListener = rvFavoriteServiceClientListener;
        mContext = context;
    }

    public void start() {
        Logger.v(TAG, "start() called / mbound " + mBound);
        Intent intent = new Intent(mContext, RvFavoriteService.class);
        // BIND_AUTO_CREATE creates the service if it is not running, so its onCreate starts
        // loading the favorites list.
        mContext.bindService(intent, mConnection,
                Context.BIND_AUTO_CREATE);
        mBindRequested = true;

    }

    public void stop() {
        Logger.v(TAG, "stop() called / mbound " + mBound);
        // unbindService runs whenever a bind was requested, even if the connection already dropped.
        if (mBindRequested) {
            mContext.unbindService(mConnection);
            mBindRequested = false;
        }
        mBound = false;
    }

    @Nullable
    public RvFavoriteService getService() {
        RvFavoriteService service = mBound ? mService : null;
        Logger.v(TAG, "getService() returned: " + service);
        return service;
    }

    public boolean isReady() {
        return mBound;
    }

    public interface RvFavoriteServiceClientListener {
        void onRvFavoriteServiceReady();
    }
}
