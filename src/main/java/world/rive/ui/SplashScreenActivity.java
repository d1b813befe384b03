/*
 * Startup screen that decides where the app goes first. With the check_version flag on,
 * MobileVersionPresenter reports the version's state through one of the onMobileVersionState
 * callbacks, which continue, ask for confirmation first, or block with an update dialog. With the
 * flag off the app continues at once. Continuing means goToApp, which creates the presenters and
 * asks SplashScreenPresenter whether user info is stored. That leads to a reconnect or to the
 * authentication choice, and after a login to a deep link, onboarding or the default screen.
 */
package world.rive.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import world.rive.R;
import world.rive.RVError;
import world.rive.manager.RvDeepLinkManager;
import world.rive.network.utils.NetworkUtil;
import world.rive.network.utils.SessionUtil;
import world.rive.presenters.AuthFacebookLoginPresenter;
import world.rive.presenters.MobileVersionPresenter;
import world.rive.presenters.SplashScreenPresenter;
import world.rive.utils.Logger;
import world.rive.utils.UIUtil;

public class SplashScreenActivity extends BaseActivity implements AuthFacebookLoginPresenter.FacebookLoginPresenterListener, SplashScreenPresenter.SplashScreenInterface, MobileVersionPresenter.MobileVersionInterface {

    private static final String TAG = SplashScreenActivity.class.getSimpleName();

    @Bind(R.id.app_version)
    TextView appVersion;
    /**
     * These are created only in goToApp, so the callbacks reached from the login check rely on
     * goToApp having run first.
     */
    private AuthFacebookLoginPresenter mFacebookPresenter;
    private SplashScreenPresenter mSplashScreenPresenter;
    private RvDeepLinkManager mRvDeepLinkManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.v(TAG, "onCreate() called with: " + "savedInstanceState = [" + savedInstanceState + "]");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        ButterKnife.bind(this);

        appVersion.setText("1.3.8");
        boolean isCheckVersionEnabled = getResources().getBoolean(R.bool.check_version);
        Logger.d(TAG, "onCreate: isCheckVersionEnabled " + isCheckVersionEnabled);

        // Only one path starts here: either the version check, whose callbacks call goToApp when
        // allowed, or goToApp straight away.
        if (isCheckVersionEnabled) {
            MobileVersionPresenter mobileVersionPresenter = new MobileVersionPresenter(this);
            mobileVersionPresenter.checkMobileVersion(getBaseContext());
        } else {
            goToApp();
        }
        // Tracks an autologin event on every creation, before any version or login result arrives.
        mRVTracker.track("Account", "Login", "autologin");

    }

    @Override
    public void onContainsUserInfo() {
        Logger.v(TAG, "onContainsUserInfo() called with: " + "");
        // First check for internet connection
        if (NetworkUtil.checkInternetConnection(this)) {
            // Try to reconnect with the user last stored info
            mSplashScreenPresenter.reconnectUser(this);
        } else {
            // Without a connection no reconnect is tried, and the error dialog then closes the
            // screen.
            Logger.d(TAG, "onContainsUserInfo: no internet connection");
            mRVTracker.track("Error", "SplashScreen_Error", "No Internet Connection");
            notifyConnectionError();
        }
    }

    @Override
    public void onNotContainsUserInfo() {
        Logger.d(TAG, "onNotContainsUserInfo: ");
        goToChoseAuthentication();
    }

    @Override
    public void onRiveLoginSuccess() {
        onLoginSuccess();
    }

    @Override
    public void onLoginWithFacebookSuccess() {
        onLoginSuccess();
    }

    /**
     * Routes a logged-in user. A view intent goes to the deep-link manager first, and only when it
     * cannot handle the link does the code open the default screen and finish. Any other action
     * opens onboarding until it is marked complete, otherwise the default screen, and then
     * finishes this activity.
     */
    private void onLoginSuccess() {
        Logger.v(TAG, "onLoginSuccess() called with: " + "");
        switch (getIntent().getAction()) {
            case Intent.ACTION_VIEW:
                Uri uri = getIntent().getData();
                if (!mRvDeepLinkManager.handleUri(this, uri)) {
                    UIUtil.goToDefaultActivity(SplashScreenActivity.this);
                    finish();
                }
                break;
            default:
                if (!SessionUtil.isOnboardingComplete(getBaseContext())) {
                    Logger.d(TAG, "onLoginSuccess: Onboarding not complete");
                    UIUtil.startOnboarding(SplashScreenActivity.this);
                } else {
                    Logger.d(TAG, "onLoginSuccess: onboarding complete");
                    UIUtil.goToDefaultActivity(SplashScreenActivity.this);
                }
                finish();
        }
    }

    @Override
    public void onLoginWithFacebookFailure(RVError.SimpleError error) {
        goToChoseAuthentication();
    }

    @Override
    public void onLoginPermissionsAccepted(LoginResult loginResult) {
    }

    @Override
    public void onLoginPermissionDenied(@StringRes int messageResource) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.v(TAG, "onNewIntent() called with: " + "intent = [" + intent + "]");
        super.onNewIntent(intent);
    }

    @Override
    public void goToChoseAuthentication() {
        // A deep link from a view intent is passed to saveDeepLink before the session is cleared.
        // Then the Facebook session, the stored login protocol and the login info are reset, and
        // the authentication choice opens.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            mRvDeepLinkManager.saveDeepLink(getIntent().getData());
        }
        Logger.d(TAG, "goToChoseAuthentication: ");
        LoginManager.getInstance().logOut();
        SessionUtil.resetLoginProtocol(getBaseContext());
        SessionUtil.removeLoginInfo(getBaseContext());
        UIUtil.goToChoseAuthentication(TAG, SplashScreenActivity.this, null);
    }

    /**
     * Reconnects with the stored info like onContainsUserInfo, but passes the base context instead
     * of the activity.
     */
    @Override
    public void onOtherProtocolLogin() {
        // First check for internet connection
        if (NetworkUtil.checkInternetConnection(this)) {
            // Try to reconnect with the user last stored info
            mSplashScreenPresenter.reconnectUser(getBaseContext());
        } else {
            Logger.d(TAG, "onOtherProtocolLogin: no internet connection");
            mRVTracker.track("Error", "SplashScreen_Error", "No Internet Connection");
            notifyConnectionError();
        }

    }

    @Override
    public void onMobileVersionStateCurrentReceived() {
        Logger.d(TAG, "onMobileVersionStateCurrentReceived: ");
        // Current and unrealised versions both continue straight into goToApp.
        goToApp();
    }

    @Override
    public void onMobileVersionStateDeprecatedReceived() {
        Logger.d(TAG, "onMobileVersionStateDeprecatedReceived: ");
        showDeprecatedMessage();
    }

    @Override
    public void onMobileVersionStateDeadReceived() {
        Logger.d(TAG, "onMobileVersionStateDeadReceived: ");
        // TODO Disable view clicks
        mRVTracker.track("Error", "SplashScreen_Error", "Dead version");
        // Dead and outdated versions are tracked under different labels but show the same blocking
        // dialog.
        showObsoleteVersionMessage();
    }

    @Override
    public void onMobileVersionStateOutDatedReceived() {
        Logger.d(TAG, "onMobileVersionStateOutDatedReceived: ");
        // TODO Disable view clicks
        mRVTracker.track("Error", "SplashScreen_Error", "Outdated version");
        showObsoleteVersionMessage();
    }

    @Override
    public void onMobileVersionStateUnrealisedReceived() {
        Logger.d(TAG, "onMobileVersionStateUnrealisedReceived: ");
        goToApp();
    }

    @Override
    public void onMobileVersionStateFailure(RVError.SimpleError error) {
        Logger.d(TAG, "onMobileVersionStateFailure: " + error.toString());
        mRVTracker.track("Error", "SplashScreen_Error", "Server Connection Error");
        notifyConnectionError();
    }

    @Override
    protected void notifyConnectionError() {
        // Shown only while the activity is not finishing. Its button closes the splash screen, so
        // there is no retry from here.
        if (isInForeground()) {
            UIUtil.showGlobalErrorMessage(this, getString(R.string.error_title),
                    getString(R.string.error_connection_try_again), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            SplashScreenActivity.this.finish();
                        }
                    });
        }
    }

    private void goToApp() {
        // Creates the deep-link manager and both presenters before starting the logged-in check,
        // because that check's callbacks use them.
        mRvDeepLinkManager = new RvDeepLinkManager(this);
        mFacebookPresenter = new AuthFacebookLoginPresenter(this, this);
        mSplashScreenPresenter = new SplashScreenPresenter(this);
        mSplashScreenPresenter.checkUserLoggedIn(this);
    }

    public void showObsoleteVersionMessage() {
        if (isInForeground()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The dialog is not cancelable, so the user must pick update, which opens Google Play
            // and closes this screen, or quit, which only closes it.
            builder.setMessage(getString(R.string.error_obsolete_version)).setCancelable(
                    false).setTitle(getString(R.string.title_obsolete_version)).setPositiveButton(R.string.action_update,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Go to Google play
                            UIUtil.goToGooglePlay(SplashScreenActivity.this.getBaseContext());
                            SplashScreenActivity.this.finish();
                        }
                    }).setNegativeButton(R.string.action_quit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SplashScreenActivity.this.finish();
                }
            });
            builder.create().show();
        } else {
            Logger.e(TAG, "showObsoleteVersionMessage: finish(), onPause() or final onDestroy() called ");
        }
    }

    public void showDeprecatedMessage() {
        if (isInForeground()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Also not cancelable. OK runs goToApp, so a deprecated version still proceeds once
            // the user acknowledges the message.
            builder.setMessage(getString(R.string.deprecated_message)).setCancelable(false).setTitle(getString(R.string.title_deprecated)).setPositiveButton(
                    R.string.button_text_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            SplashScreenActivity.this.goToApp();
                        }
                    });
            builder.create().show();
        } else {
            Logger.e(TAG, "showDeprecatedMessage: finish(), onPause() or final onDestroy() called ");
        }
    }

    private boolean isInForeground() {
        // Only reports whether finish has been called. A paused activity that is not finishing
        // still counts as in the foreground.
        return !this.isFinishing();
    }

    @Override
    protected void onDestroy() {
        // Flushes the tracker events recorded on this screen before the activity is torn down.
        mRVTracker.flushTrackers();
        super.onDestroy();
    }
}
