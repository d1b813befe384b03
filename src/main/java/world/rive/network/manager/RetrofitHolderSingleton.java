/*
 * Keeps one process-wide instance that caches a RestAdapter per endpoint string, so every manager
 * built for the same endpoint shares one adapter. Test mode only affects adapters built after
 * enableTestingMode(), since endpoints already cached keep their adapter. The hot and default
 * services are each built once and then reused.
 */
package world.rive.network.manager;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit.RestAdapter;
import retrofit.android.MainThreadExecutor;

import world.rive.network.api.IApiHotApiService;
import world.rive.network.api.IDefaultApiService;
import world.rive.utils.Logger;

public class RetrofitHolderSingleton {
    private static final String TAG = RetrofitHolderSingleton.class.getSimpleName();

    public static final RestAdapter.LogLevel LOG_LEVEL = RestAdapter.LogLevel.NONE;

    private static RetrofitHolderSingleton sInstance = null;

    private IApiHotApiService mIApiHotApiService;

    private IDefaultApiService mIDefaultApiService;

    private boolean mIsTestMode = false;

    /**
     * ConcurrentHashMap rejects null keys, so a null endpoint throws NullPointerException at
     * containsKey.
     */
    final Map<String, RestAdapter> mRestAdapterList = new ConcurrentHashMap<>();

    private RetrofitHolderSingleton() {

    }

    public static RetrofitHolderSingleton getInstance() {
        if (sInstance == null) {
            sInstance = new RetrofitHolderSingleton();
        }
        return sInstance;
    }

    public void enableTestingMode() {
        mIsTestMode = true;
    }


    public RestAdapter getRestAdapterForEndpoint(String endpoint) {
        // Only the first lookup of an endpoint builds an adapter; later calls return the stored
        // one unchanged.
        if (!mRestAdapterList.containsKey(endpoint)) {
            RestAdapter.Builder builder = new RestAdapter.Builder()
                    .setLogLevel(LOG_LEVEL)
                    .setEndpoint(endpoint);
            if (mIsTestMode) {
                Logger.w(TAG, "getRestAdapterForEndpoint: TEST MODE IS ENABLED");
                // Runs HTTP calls on the AsyncTask thread pool and delivers callbacks on the main
                // thread.
                builder.setExecutors(AsyncTask.THREAD_POOL_EXECUTOR, new MainThreadExecutor());
            }
            RestAdapter restAdapter = builder.build();
            Logger.d(TAG, "getRestAdapterForEndpoint: create entry for " + endpoint);
            mRestAdapterList.put(endpoint, restAdapter);
        }
        return mRestAdapterList.get(endpoint);
    }

    public IApiHotApiService getHotApiService(@NonNull RestAdapter restAdapter) {
        // Built from the first adapter passed; later calls ignore their argument and return that
        // same service, even for another endpoint.
        if (mIApiHotApiService == null) {
            mIApiHotApiService = restAdapter.create(IApiHotApiService.class);
        }
        return mIApiHotApiService;
    }

    public IDefaultApiService getDefaultApiService(RestAdapter restAdapter) {
        if (mIDefaultApiService == null) {
            mIDefaultApiService = restAdapter.create(IDefaultApiService.class);
        }
        return mIDefaultApiService;
    }
}
