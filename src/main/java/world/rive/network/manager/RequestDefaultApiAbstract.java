/*
 * Base for managers on the default API: it sets the base URL from a resource and gets the service
 * when prepare runs.
 */
package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import world.rive.R;
import world.rive.network.api.IDefaultApiService;

public abstract class RequestDefaultApiAbstract extends RequestManagerAbstract {

    IDefaultApiService mService;

    public RequestDefaultApiAbstract(@NonNull Context context) {
        super(context, context.getResources().getString(R.string.default_api_url));
    }

    @Override
    protected void prepare() {
        // prepare fills mService, and isPrepared reports true once it is non-null.
        mService = RetrofitHolderSingleton.getInstance().getDefaultApiService(mRestAdapter);
    }

    @Override
    protected boolean isPrepared() {
        return mService != null;
    }
}
