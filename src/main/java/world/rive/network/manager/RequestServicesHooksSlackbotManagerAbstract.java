/*
 * Ties the request manager base to the slackbot hook endpoint: the constructor passes that
 * endpoint to the base, whose constructor calls prepare() to build mService from the shared cached
 * adapter, and isPrepared() reports whether that worked; the reconnection hooks and executeRequest
 * are empty here.
 */
package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import world.rive.R;
import world.rive.RVError;
import world.rive.network.api.IServicesHooksSlackbotService;

/**
 * RequestServicesHooksSlackbotManagerAbstract Class
 * If you send something to world.rive.services hook slack bot server, this is the good class to
 * extend
 */
public class RequestServicesHooksSlackbotManagerAbstract extends RequestManagerAbstract {
    /**
     * Has no field initializer because prepare() assigns it while the super constructor runs; an
     * initializer would run afterwards and overwrite that value.
     */
    IServicesHooksSlackbotService mService;

    public RequestServicesHooksSlackbotManagerAbstract(@NonNull Context context) {
        super(context, context.getResources().getString(R.string
                .services_hooks_slackbot_api_url));
    }

    @Override
    protected void prepare() {
        //Prepare Rest Adapter
        mService = mRestAdapter.create(IServicesHooksSlackbotService.class);
    }

    @Override
    protected boolean isPrepared() {
        return mService != null;
    }

    @Override
    protected void onUserReconnected() {

    }

    @Override
    protected void onUserReconnectedFailed(RVError.SimpleError error) {

    }

    @Override
    protected void executeRequest(RequestParameters params) {

    }
}
