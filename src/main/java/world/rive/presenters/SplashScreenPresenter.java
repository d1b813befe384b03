package world.rive.presenters;

import android.content.Context;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

import world.rive.RVError;
import world.rive.network.manager.SessionsLoginRequestManager;
import world.rive.network.model.login.SessionsLoginResponse;
import world.rive.network.utils.SessionUtil;
import world.rive.utils.Logger;

/**
 * Decides at startup which screen follows, based on the stored login protocol, and can reconnect a
 * Rive user with a login request.
 */
public class SplashScreenPresenter implements SessionsLoginRequestManager.LoginListener {

    /**
     * This field is public and not final, so other code can reassign it.
     */
    public static String TAG = SplashScreenPresenter.class.getSimpleName();

    private SessionsLoginRequestManager mSessionLoginRequestManager;
    private WeakReference<SplashScreenInterface> mView;

    public SplashScreenPresenter(SplashScreenInterface view) {
        mView = new WeakReference<>(view);
    }

    /**
     * Checks the user information and decides what to do next
     *
     * @param context - context of the activity
     */
    public void checkUserLoggedIn(@NonNull Context context) {
        Logger.v(TAG, "checkUserLoggedIn() called with: context = [" + context + "]");

        SplashScreenInterface view = mView.get();

        if (view == null) {
            Logger.w(TAG, "checkUserLoggedIn: view is null");
        } else {
            // Switching on a String calls equals on it, so a null protocol would throw
            // NullPointerException here. Unknown protocols only log a warning and leave the view
            // without any callback.
            switch (SessionUtil.getSessionLoginProtocol(context)) {
                case "login_protocol_rive":
                    boolean isLoggedIn = SessionUtil.containsUserInfo(context);
                    if (isLoggedIn) {
                        view.onContainsUserInfo();
                    } else {
                        view.onNotContainsUserInfo();
                    }
                    break;
                // Facebook and Twitter logins skip the stored-user-info check and are handled by
                // the view.
                case "login_protocol_facebook":
                case "login_protocol_twitter":
                    view.onOtherProtocolLogin();
                    break;
                default:
                    Logger.w(TAG, "checkUserLoggedIn: protocol not supported ");
                    break;
            }
        }
    }

    /**
     * Reconnects a user by sending a login request to server
     *
     * @param context - context of the activity
     */
    public void reconnectUser(@NonNull Context context) {
        Logger.v(TAG, "reconnectUser() called with: context = [" + context + "]");
        // A new request manager is created on every call, replacing the previous one, so only the
        // latest instance is kept in the field.
        mSessionLoginRequestManager = new SessionsLoginRequestManager(context, this);
        mSessionLoginRequestManager.reconnectUser();
    }

    /**
     * Called when login success
     *
     * @param loginResponse session login response object
     */
    @Override
    public void onSessionsLoginSuccess(SessionsLoginResponse loginResponse) {
        Logger.v(TAG, "onSessionsLoginSuccess() called with: loginResponse = [" + loginResponse + "]");
        SplashScreenInterface view = mView.get();
        if (view != null) {
            view.onRiveLoginSuccess();
        }
    }

    /**
     * Routes the user to the authentication choice in case of error
     *
     * @param simpleError - The error information returned from server
     */
    @Override
    public void onSessionsLoginFailed(RVError.SimpleError simpleError) {
        Logger.v(TAG, "onSessionsLoginFailed() called with: simpleError = [" + simpleError + "]");
        SplashScreenInterface view = mView.get();
        // Any login error sends the user to the authentication choice; the error itself is only
        // logged.
        if (view != null) {
            view.goToChoseAuthentication();
        }
    }

    public interface SplashScreenInterface {
        /**
         * Notifies the view that user info is stored
         */
        void onContainsUserInfo();

        /**
         * Notifies the view that no user info is stored
         */
        void onNotContainsUserInfo();

        /**
         * Notifies the view that other protocol in involved for authentication so, bypass Rive
         * authentication
         */
        void onOtherProtocolLogin();

        /**
         * Notified the view when login success
         */
        void onRiveLoginSuccess();

        /**
         * Go to login activity, chose authentication
         */
        void goToChoseAuthentication();
    }

}
