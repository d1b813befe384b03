/*
 * Base for fetchers that load a page of post ids and report it to a FetchListenerInterface.
 * Callers use request(), which logs the arguments and passes them to the subclass's
 * internalRequest(). Subclasses report results through onFetchSuccess() and onFetchFailure(),
 * which forward to the listener, and call destroy() to stop pending work.
 */
package world.rive.network.fetch;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

import world.rive.RVError;
import world.rive.network.model.internal.RvInternalContext;
import world.rive.utils.Logger;

public abstract class FetchAbstract {

    private static final String TAG = FetchAbstract.class.getSimpleName();

    protected FetchListenerInterface mListener;
    private Context mContext;

    public FetchAbstract(@NonNull final Context context, @NonNull final FetchListenerInterface listener) {
        mContext = context;
        this.mListener = listener;
    }

    /**
     * Public entry point; the subclass decides how the context, cursor and already fetched ids are
     * used.
     */
    public void request(@Nullable final RvInternalContext currentContext, @NonNull final String cursor,
                        @NonNull final List<String> fetchedPostIds) {
        Logger.v(TAG, " request() called with: " + " internalContext = [" + currentContext + "], cursor = [" + cursor + "], fetchedPostIds = [" + fetchedPostIds + "]");
        internalRequest(currentContext, cursor, fetchedPostIds);
    }


    protected abstract void internalRequest(@Nullable final RvInternalContext currentContext, @NonNull final String cursor,
                                            @NonNull final List<String> fetchedPostIds);

    /**
     * Both report helpers skip the call when no listener was given, so a fetch with a null
     * listener just drops its result.
     */
    protected void onFetchFailure(RVError.SimpleError error) {
        if (mListener != null) {
            mListener.onFetchFailure(error);
        }
    }

    protected void onFetchSuccess(List<String> postList, final String cursor) {
        Logger.v(TAG, " onFetchSuccess()  called with: " + "postList = [" + postList + "], cursor = [" + cursor + "]");
        if (mListener != null) {
            mListener.onFetchSuccess(postList, cursor);
        }
    }

    public abstract void destroy();

}
