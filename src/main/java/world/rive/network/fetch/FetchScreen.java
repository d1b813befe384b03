/*
 * Loads a screen of actions through ScreenRequestManager and reports the ids of the posts those
 * actions carry, leaving out posts already fetched. internalRequest() saves the cursor and known
 * ids, uses or builds a context, writes the cursor into it as the skip-to value and asks the
 * manager for the screen. onScreenSuccess() takes the new cursor from the response and runs an Rx
 * chain that extracts the post ids and hands them to the listener; onScreenFailure() forwards the
 * error. The chain's subscription is cancelled on the next request and on destroy().
 */
package world.rive.network.fetch;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

import world.rive.RVError;
import world.rive.network.manager.ScreenRequestManager;
import world.rive.network.model.base.ContextRequestParam;
import world.rive.network.model.base.ZoneRequestParam;
import world.rive.network.model.internal.RvInternalContext;
import world.rive.network.model.list.ActionResponseParam;
import world.rive.network.model.list.ScreenResponse;
import world.rive.utils.Logger;

public class FetchScreen extends FetchAbstract implements ScreenRequestManager.ScreenListener {

    private static final String TAG = FetchScreen.class.getSimpleName();
    private ScreenRequestManager mScreenRequestManager;
    private Subscription mParsePostListSubscription;
    private String mCurrentCursor;
    private List<String> mFetchedPostIds;

    /**
     * The listener may be null here; the base class's report helpers then drop results.
     */
    public FetchScreen(Context context, @Nullable final FetchListenerInterface listener) {
        super(context, listener);
        mScreenRequestManager = new ScreenRequestManager(context, this);
    }

    /**
     * Synchronized on this object, so two calls of this method cannot interleave their writes to
     * the cursor and fetched-id fields.
     */
    @Override
    protected final synchronized void internalRequest(@Nullable final RvInternalContext currentContext, @NonNull final String cursor,
                                                      @NonNull final List<String> fetchedPostIds) {
        resetPostListSubscription();
        mFetchedPostIds = fetchedPostIds;
        RvInternalContext internalContext = currentContext;
        mCurrentCursor = cursor;
        // A given context without a zone is only logged; the request still goes out with it.
        if (internalContext != null) {
            final ZoneRequestParam internalContextZone = internalContext.getZone();
            if (internalContextZone == null) {
                Logger.w(TAG, "FetchScreen internalRequest: given context " + internalContext + " doesn't have zone");
            }
        } else {
            Logger.i(TAG, "FetchScreen internalRequest: no current context, creating new one ");
            internalContext = new RvInternalContext();

            internalContext.setLimit(RvInternalContext.DEFAULT_LIMIT_VALUE);
            internalContext.setSkip(RvInternalContext.DEFAULT_SKIP_VALUE);
            internalContext.setContextRequestParam(new ContextRequestParam());
        }
        Logger.d(TAG, "FetchScreen internalRequest: " + internalContext);
        // The cursor is written into the context itself, so a context passed by the caller is
        // changed in place and keeps this cursor afterwards.
        internalContext.getContextRequestParam().setSkipto(mCurrentCursor);

        Logger.i(TAG, "FetchScreen internalRequest: request screen");
        mScreenRequestManager.screen(internalContext);
    }

    @Override
    public void destroy() {
        resetPostListSubscription();
    }

    @Override
    public void onScreenSuccess(final ScreenResponse screenResponse) {
        final List<ActionResponseParam> actionList = screenResponse.getActions();
        // The cursor is replaced before the action list is checked, so it advances even when the
        // response is then reported as a failure.
        mCurrentCursor = screenResponse.getCursor();
        Logger.d(TAG, "onScreenSuccess: cursor " + mCurrentCursor);
        if (actionList != null) {
            // The running chain is cancelled only when there is a new list to parse; the null case
            // leaves it alone.
            resetPostListSubscription();

            // Final copy so the subscriber reports the cursor that belongs to this response.
            final String currentCursor = mCurrentCursor;
            final Observable<List<String>> listObservable = getPostIdFromActions(actionList, mFetchedPostIds);
            mParsePostListSubscription = listObservable.subscribe(new Subscriber<List<String>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    Logger.w(TAG, "onError: " + e.getMessage());
                    FetchScreen.this.onFetchFailure(new RVError.SimpleError(RVError.UNKNOWN_ERROR, e.getMessage()));
                }

                @Override
                public void onNext(List<String> postIdList) {
                    FetchScreen.this.onFetchSuccess(postIdList, currentCursor);
                }
            });
        } else {
            // A null action list is reported to the listener as a fetch failure.
            Logger.e(TAG, "onScreenSuccess: actionList is null");
            onFetchFailure(new RVError.SimpleError(RVError.UNKNOWN_ERROR, "actionList is null"));
        }

    }

    private void resetPostListSubscription() {
        if (mParsePostListSubscription != null && !mParsePostListSubscription.isUnsubscribed()) {
            Logger.d(TAG, "resetPostListSubscription: unsubscribe mParsePostListSubscription");
            mParsePostListSubscription.unsubscribe();
        }
    }

    @NonNull
    private static Observable<List<String>> getPostIdFromActions(List<ActionResponseParam> actionList, final List<String> fetchedPostIds) {
        return Observable.from(actionList)
                .filter(new Func1<ActionResponseParam, Boolean>() {
                    @Override
                    public Boolean call(ActionResponseParam actionResponseParam) {
                        return actionResponseParam.getAction() != null && actionResponseParam.getAction().getPost() != null;
                    }
                })
                .map(new Func1<ActionResponseParam, String>() {
                    @Override
                    public String call(ActionResponseParam feedPostResponseParam) {
                        return feedPostResponseParam.getAction().getPost().getId();
                    }
                })
                .distinct()
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String postId) {
                        return fetchedPostIds != null && !fetchedPostIds.contains(postId);
                    }
                })
                .toList();
    }

    /**
     * Errors from the screen request go through the base helper, which skips a null listener.
     */
    @Override
    public void onScreenFailure(RVError.SimpleError simpleError) {
        Logger.e(TAG, "onScreenFailure: error " + simpleError);
        onFetchFailure(simpleError);
    }
}
