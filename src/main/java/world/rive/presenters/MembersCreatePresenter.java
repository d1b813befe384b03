/*
 * Creates an account and then logs in with the new credentials, reporting one combined result to a
 * view. createAccount sends the creation request; on success the creation callback starts a login
 * with the username and password handed back. Only a successful login reports success to the view
 * and records a tracking event. A failure at either step reaches the view through the same failure
 * method, and if the view has been collected a result is only logged.
 */
package world.rive.presenters;

import android.content.Context;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

import world.rive.RVError;
import world.rive.network.manager.MembersCreateRequestManager;
import world.rive.network.manager.SessionsLoginRequestManager;
import world.rive.network.model.login.SessionsLoginResponse;
import world.rive.ui.BaseActivity;
import world.rive.utils.Logger;

public class MembersCreatePresenter implements MembersCreateRequestManager.MembersCreateListener, SessionsLoginRequestManager.LoginListener {
    private static final String TAG = MembersCreatePresenter.class.getSimpleName();
    /**
     * One creation manager serves every createAccount call, built with this presenter as its
     * listener.
     */
    private final MembersCreateRequestManager mMembersCreateRequestManager;
    private WeakReference<CreateAccountView> mView;
    /**
     * Kept so the login manager can be built after creation succeeds.
     */
    private Context mContext;

    public MembersCreatePresenter(@NonNull Context context, @NonNull CreateAccountView createAccountView) {
        mContext = context;
        mMembersCreateRequestManager = new MembersCreateRequestManager(context, this);
        mView = new WeakReference<>(createAccountView);
    }

    public void createAccount(@NonNull String email, @NonNull String screenName, @NonNull String password) {
        mMembersCreateRequestManager.createAccount(email, screenName, password);
    }

    @Override
    public void onMembersCreateSuccess(MembersCreateRequestManager.AuthenticationParams authenticationParams) {
        Logger.d(TAG, "onMembersCreateSuccess: ");
        // A new login manager per successful creation, with this presenter as listener, so its
        // result returns through the onSessionsLogin callbacks.
        SessionsLoginRequestManager sessionsLoginRequestManager = new SessionsLoginRequestManager(mContext, this);
        sessionsLoginRequestManager.login(authenticationParams.getmUsername(), authenticationParams.getmPassword());
    }

    @Override
    public void onMemberCreateFailed(RVError.SimpleError simpleError) {
        Logger.d(TAG, "onMemberCreateFailed: ");
        CreateAccountView createAccountView = mView.get();
        if (createAccountView != null) {
            createAccountView.notifyCreateAccountFailed(simpleError);
        } else {
            Logger.v(TAG, "createAccountView reference lost");
        }
    }

    @Override
    public void onSessionsLoginSuccess(SessionsLoginResponse loginResponse) {
        Logger.d(TAG, "onSessionsLoginSuccess: ");
        CreateAccountView createAccountView = mView.get();
        if (createAccountView != null) {
            // The tracking event is recorded only while the view still exists.
            BaseActivity.mRVTracker.track("Account", "account_created", "rive");
            createAccountView.onCreateAccountSuccess();
        } else {
            Logger.v(TAG, "createAccountView reference lost");
        }
    }

    @Override
    public void onSessionsLoginFailed(RVError.SimpleError simpleError) {
        Logger.d(TAG, "onSessionsLoginFailed: ");
        CreateAccountView createAccountView = mView.get();
        if (createAccountView != null) {
            // A login failure is reported through the same method as a creation failure, so the
            // view cannot tell the steps apart from the call alone.
            createAccountView.notifyCreateAccountFailed(simpleError);
        } else {
            Logger.v(TAG, "createAccountView reference lost");
        }
    }

    /**
     * Implemented by the account creation screen; success is called only after both creation and
     * login have succeeded.
     */
    public interface CreateAccountView {
        void onCreateAccountSuccess();

        void notifyCreateAccountFailed(RVError.SimpleError simpleError);
    }
}
