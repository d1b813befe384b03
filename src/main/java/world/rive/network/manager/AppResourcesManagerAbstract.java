/*
 * Request manager for the app resources API, pointed at the URL from the mob_rive_world_url string
 * resource. prepare() builds mService from the base class's mRestAdapter, and the request and
 * reconnect hooks do nothing here.
 */
package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import world.rive.R;
import world.rive.RVError;
import world.rive.network.api.IAppResourcesApiService;

public class AppResourcesManagerAbstract extends RequestManagerAbstract {

    /**
     * Null until prepare() runs.
     */
    IAppResourcesApiService mService;

    public AppResourcesManagerAbstract(@NonNull final Context context) {
        super(context, context.getString(R.string.mob_rive_world_url));
    }

    @Override
    protected void prepare() {
        mService = mRestAdapter.create(IAppResourcesApiService.class);
    }

    @Override
    protected void executeRequest(RequestParameters parameters) {

    }

    @Override
    protected boolean isPrepared() {
        return false;
    }


    @Override
    protected void onUserReconnected() {

    }

    @Override
    protected void onUserReconnectedFailed(RVError.SimpleError error) {

    }
}
