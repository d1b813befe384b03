/*
 * Sends user feedback through a FeedbackCreateRequestManager that is built once in the constructor
 * and reused for every send. The manager calls back into this class, and the outcome is passed to
 * a listener held by a weak reference, so it is dropped once the listener has been collected.
 */
package world.rive.presenters;

import android.content.Context;

import java.lang.ref.WeakReference;

import world.rive.RVError;
import world.rive.network.manager.FeedbackCreateRequestManager;
import world.rive.utils.Logger;

/**
 * Feedback logic business layer class
 *
 */

public class FeedbackPresenter
        implements FeedbackCreateRequestManager.FeedbackCreateListener {
    public static String TAG = FeedbackPresenter.class.getSimpleName();

    private final Context mContext;
    private final WeakReference<FeedbackPresenterListener> mView;
    private FeedbackCreateRequestManager mFeedbackCreateRequestManager;

    public FeedbackPresenter(Context context, FeedbackPresenterListener view) {
        mContext = context;
        mView = new WeakReference<>(view);
        // Built once and reused, so repeated sendFeedback calls share this manager and its
        // callbacks.
        mFeedbackCreateRequestManager = new FeedbackCreateRequestManager(context, this);
    }

    /**
     * Returns at once; the result arrives later at onFeedbackCreateSuccess or
     * onFeedbackCreateFailure.
     */
    public void sendFeedback(String message, String user) {
        mFeedbackCreateRequestManager.feedbackCreate(message, user);
    }

    /**
     * Success and failure are logged here and passed on to the view listener, if it is still
     * alive.
     */
    @Override
    public void onFeedbackCreateSuccess() {
        Logger.d(TAG, "onFeedbackCreateSuccess: ");
        FeedbackPresenterListener view = mView.get();
        if (view != null) {
            view.onFeedbackCreateSuccess();
        }
    }

    @Override
    public void onFeedbackCreateFailure(RVError.SimpleError error) {
        // The error is only logged; the listener's failure callback takes no arguments, so the
        // view never sees the error details.
        Logger.d(TAG, "onFeedbackCreateFailure: " + error.toString());
        FeedbackPresenterListener view = mView.get();
        if (view != null) {
            view.onFeedbackCreateFailed();
        }
    }

    /**
     * Interface for view communication
     */
    public interface FeedbackPresenterListener {
        void onFeedbackCreateSuccess();

        void onFeedbackCreateFailed();
    }
}
