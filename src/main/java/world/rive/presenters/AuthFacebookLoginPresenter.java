/*
 * Turns the Facebook sign-in steps into view callbacks. verifyPermission inspects the permissions
 * the user just declined in the Facebook dialog, and loginWithFacebook passes the user id and
 * token to AuthFacebookLoginRequestManager, which answers on onFacebookLoginSuccess or
 * onFacebookLoginFailed here. A successful login is recorded with the shared tracker before the
 * view is told. The view is held weakly, and each callback is skipped with a log line once it has
 * been collected.
 */
package world.rive.presenters;

import android.content.Context;
import android.support.annotation.NonNull;

import com.facebook.login.LoginResult;

import java.lang.ref.WeakReference;
import java.util.Set;

import world.rive.R;
import world.rive.RVError;
import world.rive.network.manager.AuthFacebookLoginRequestManager;
import world.rive.ui.BaseActivity;
import world.rive.utils.Logger;

public class AuthFacebookLoginPresenter implements AuthFacebookLoginRequestManager.AuthFacebookLoginListener {

    public static final String TAG = AuthFacebookLoginPresenter.class.getSimpleName();
    private final AuthFacebookLoginRequestManager mFacebookLoginRequestManager;
    private WeakReference<FacebookLoginPresenterListener> mView;

    public interface FacebookLoginPresenterListener {
        void onLoginWithFacebookFailure(RVError.SimpleError simpleError);

        void onLoginWithFacebookSuccess();

        void onLoginPermissionsAccepted(LoginResult loginResult);

        void onLoginPermissionDenied(int r_string);
    }

    public AuthFacebookLoginPresenter(@NonNull Context context, @NonNull FacebookLoginPresenterListener view) {
        mView = new WeakReference<FacebookLoginPresenterListener>(view);
        mFacebookLoginRequestManager = new AuthFacebookLoginRequestManager(context, this);
    }

    @Override
    public void onFacebookLoginSuccess() {
        FacebookLoginPresenterListener view = mView.get();
        if (view != null) {
            // Tracking happens only while a view is still present, so a login that completes after
            // the screen is gone is not counted.
            BaseActivity.mRVTracker.track("Account", "Login", "facebook");
            view.onLoginWithFacebookSuccess();
        } else {
            Logger.v(TAG, "view reference lost");
        }
    }

    @Override
    public void onFacebookLoginFailed(RVError.SimpleError simpleError) {
        FacebookLoginPresenterListener view = mView.get();
        if (view != null) {
            view.onLoginWithFacebookFailure(simpleError);
        } else {
            Logger.v(TAG, "view reference lost");
        }
    }

    public void loginWithFacebook(@NonNull String userId, @NonNull String token) {
        mFacebookLoginRequestManager.loginWithFacebook(userId, token);
    }

    public void verifyPermission(@NonNull Context context, LoginResult loginResult) {
        Set<String> deniedPermissions = loginResult.getRecentlyDeniedPermissions();
        Logger.d(TAG, "onSuccess: deniedPermissions" + deniedPermissions.toString());
        // If any permission was declined, onLoginPermissionsAccepted is not called at all; only a
        // declined email permission reaches the view, as the facebook_email_denied string
        // resource, and any other declined permission produces no callback.
        if (!deniedPermissions.isEmpty()) {
            for (String deniedPermission : deniedPermissions) {
                if (deniedPermission.equals(context.getString(R.string.permission_email))) {
                    FacebookLoginPresenterListener view = mView.get();
                    if (view != null) {
                        view.onLoginPermissionDenied(R.string.facebook_email_denied);
                    }
                }
            }
        } else {
            FacebookLoginPresenterListener view = mView.get();
            if (view != null) {
                view.onLoginPermissionsAccepted(loginResult);
            }
        }
    }
}
