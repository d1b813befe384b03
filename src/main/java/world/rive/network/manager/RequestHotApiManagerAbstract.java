/*
 * Base for managers on the hot API: it reads that URL from resources and gets its service when
 * prepare runs.
 */
package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import world.rive.R;
import world.rive.network.api.IApiHotApiService;

public abstract class RequestHotApiManagerAbstract extends RequestManagerAbstract {

    IApiHotApiService mService;

    public RequestHotApiManagerAbstract(@NonNull Context context) {
        super(context, context.getResources().getString(R.string.hot_api_url));
    }

    @Override
    protected void prepare() {
        // mService stays null until prepare has run; isPrepared tests exactly that.
        mService = RetrofitHolderSingleton.getInstance().getHotApiService(mRestAdapter);
    }

    @Override
    protected boolean isPrepared() {
        return mService != null;
    }
}
