/*
 * Requests onboarding previews and relays either the previews or a bare failure to a weakly held
 * listener. The result is dropped if the listener is gone by then.
 */
package world.rive.presenters;

import android.content.Context;

import java.lang.ref.WeakReference;

import world.rive.RVError;
import world.rive.network.manager.OnboardingPreviewsRequestManager;
import world.rive.network.model.onboarding.OnbdPreviews;
import world.rive.utils.Logger;

public class OnboardingPreviewsPresenter implements OnboardingPreviewsRequestManager.OnboardingPreviewsListener {
    private static final String TAG = OnboardingPreviewsPresenter.class.getSimpleName();
    private final Context                                                mContext;
    /**
     * The listener is held weakly, so a pending request does not keep it alive.
     */
    private       WeakReference<OnbdPreviewsPresenterListener> mListener;

    public OnboardingPreviewsPresenter(Context context, OnbdPreviewsPresenterListener listener) {
        mContext = context;
        mListener = new WeakReference<>(listener);
    }

    public void getOnbdPreviews() {
        // The manager receives the application context rather than the context passed to the
        // constructor.
        OnboardingPreviewsRequestManager requestManager = new OnboardingPreviewsRequestManager(mContext
                .getApplicationContext(), this);
        requestManager.getOnboardingPreviews();
    }

    @Override
    public void onGotOnboardingPreviewsSuccess(OnbdPreviews previews) {
        Logger.v(TAG, "onGotOnboardingPreviewsSuccess() called with: previews = [" + previews + "]");
        OnbdPreviewsPresenterListener listener = mListener.get();
        if (listener != null) {
            listener.onOnboardingPreviewsReceived(previews);
        }
    }

    @Override
    public void onGotOnboardingPreviewsFailure(RVError.SimpleError error) {
        // The error is only logged. The listener is told of the failure without any details.
        Logger.v(TAG, "onGotOnboardingPreviewsFailure() called with: error = [" + error + "]");
        OnbdPreviewsPresenterListener listener = mListener.get();
        if (listener != null) {
            listener.onOnboardingPreviewsFailed();
        }
    }

    public interface OnbdPreviewsPresenterListener {
        void onOnboardingPreviewsReceived(OnbdPreviews previews);

        void onOnboardingPreviewsFailed();
    }
}
