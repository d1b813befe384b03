/*
 * Forwards a Twitter user id, token and secret to AuthTwitterLoginRequestManager and relays its
 * answer to a weakly held view. A success is first recorded with the shared tracker under the
 * "twitter" label; callbacks that arrive after the view is collected are only logged.
 */
package world.rive.presenters;

import android.content.Context;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

import world.rive.RVError;
import world.rive.network.manager.AuthTwitterLoginRequestManager;
import world.rive.ui.BaseActivity;
import world.rive.utils.Logger;

public class AuthTwitterLoginPresenter implements AuthTwitterLoginRequestManager.AuthTwitterLoginListener {

    public static final String TAG = AuthTwitterLoginPresenter.class.getSimpleName();
    private final AuthTwitterLoginRequestManager mTwitterLoginRequestManager;
    /**
     * Weak so a pending login does not keep the screen alive; each callback re-reads it and checks
     * for null.
     */
    private WeakReference<TwitterLoginPresenterListener> mView;

    public interface TwitterLoginPresenterListener {
        void onLoginWithTwitterFailure(RVError.SimpleError simpleError);

        void onLoginWithTwitterSuccess();
    }

    public AuthTwitterLoginPresenter(@NonNull Context context, @NonNull TwitterLoginPresenterListener view) {
        mView = new WeakReference<TwitterLoginPresenterListener>(view);
        mTwitterLoginRequestManager = new AuthTwitterLoginRequestManager(context, this);
    }

    @Override
    public void onTwitterLoginSuccess() {
        TwitterLoginPresenterListener view = mView.get();
        if (view != null) {
            // Counted only while a view is present, and before the view is notified.
            BaseActivity.mRVTracker.track("Account", "Login", "twitter");
            view.onLoginWithTwitterSuccess();
        } else {
            Logger.v(TAG, "view reference lost");
        }
    }

    @Override
    public void onTwitterLoginFailed(RVError.SimpleError simpleError) {
        TwitterLoginPresenterListener view = mView.get();
        if (view != null) {
            view.onLoginWithTwitterFailure(simpleError);
        } else {
            Logger.v(TAG, "view reference lost");
        }
    }

    public void loginWithTwitter(@NonNull String userId, @NonNull String token, @NonNull String secret) {
        mTwitterLoginRequestManager.loginWithTwitter(userId, token, secret);
    }
}
