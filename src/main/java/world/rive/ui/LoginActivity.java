/*
 * Signs a member in with a username and password through SessionsLoginRequestManager, which
 * reports back through onSessionsLoginSuccess or onSessionsLoginFailed. A TextWatcher on both
 * fields calls toggleLoginButton, so the button is enabled only while neither trimmed field is
 * empty. Login first checks connectivity and then shows a progress dialog that each callback
 * hides. The forgot-password button opens ResetPasswordFragment as a dialog, and back or toolbar
 * navigation returns to the authentication chooser.
 */
package world.rive.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import world.rive.R;
import world.rive.RVError;
import world.rive.RiveApplication;
import world.rive.manager.RvDeepLinkManager;
import world.rive.network.manager.SessionsLoginRequestManager;
import world.rive.network.model.login.SessionsLoginResponse;
import world.rive.network.utils.NetworkUtil;
import world.rive.utils.Logger;
import world.rive.utils.UIConstants;
import world.rive.utils.UIUtil;

public class LoginActivity extends BaseActivity
        implements SessionsLoginRequestManager.LoginListener {
    private static String TAG = LoginActivity.class.getSimpleName();
    /**
     * The reset dialog is shown under this tag, and showResetDialog looks the tag up to remove any
     * previous copy.
     */
    public static final String RESET_DIALOG_TAG = "dialog";
    @Bind(R.id.login_username_edittext)
    EditText mUsernameEditText;
    @Bind(R.id.login_password_edittext)
    EditText mPasswordEditText;
    @Bind(R.id.login_button)
    Button mLoginButton;
    private RvDeepLinkManager mRVDeepLinkManager;
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each edit to either field re-checks both of them, because the button depends on the
            // pair.
            toggleLoginButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        TextView mottoTextView = (TextView) findViewById(R.id.motto_text);
        mottoTextView.setTypeface(RiveApplication.mPatuaOneTypeFace);
        mRVDeepLinkManager = new RvDeepLinkManager(this);
        initToolbar();
        mUsernameEditText.addTextChangedListener(mTextWatcher);
        mPasswordEditText.addTextChangedListener(mTextWatcher);
        // Runs once at creation because the watcher fires only on edits; with empty fields the
        // button starts disabled.
        toggleLoginButton();
    }

    private void toggleLoginButton() {
        String username = mUsernameEditText.getText().toString().trim();
        String password = mPasswordEditText.getText().toString().trim();
        // Example: username "bob" and password "   " leave an empty trimmed password, so the
        // button stays disabled, even though loginUser sends the password untrimmed.
        if (username.isEmpty() || password.isEmpty()) {
            enableLoginButton(false);
        } else {
            enableLoginButton(true);
        }
    }

    private void enableLoginButton(boolean isEnable) {
        mLoginButton.setEnabled(isEnable);
        // The alpha follows the enabled state so that a disabled button looks faded.
        mLoginButton.setAlpha(isEnable ? UIConstants.ENABLED_BUTTON_ALPHA_VALUE : UIConstants.DISABLED_BUTTON_ALPHA_VALUE);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.login_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_left_white_big);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToChoseAuthentication();
            }
        });
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
    }

    @Override
    public void onBackPressed() {
        goToChoseAuthentication();
    }

    private void goToChoseAuthentication() {
        UIUtil.goToChoseAuthentication(TAG, this, null);
        finish();
    }

    @OnClick(R.id.login_button)
    public void loginUser(View view) {
        // With no connection, no request is made and no progress dialog is shown, so neither
        // callback is expected to hide anything.
        if (!NetworkUtil.checkInternetConnection(getBaseContext())) {
            Log.d(TAG, "checkInternetConnection returned : false");
            showDialogMessage(R.string.error_no_connection_message);
        } else {
            showProgressDialog();
            // A new request manager is built for each attempt, with the application context and
            // this activity as its listener.
            SessionsLoginRequestManager loginRequestManager = new SessionsLoginRequestManager(getApplicationContext(), this);
            String memberName = mUsernameEditText.getText().toString().trim();
            // The username is trimmed, but the password is sent exactly as typed, so leading or
            // trailing spaces stay part of it.
            String password = mPasswordEditText.getText().toString();

            loginRequestManager.login(memberName, password);
        }
    }

    @OnClick(R.id.login_forgot_pass_button)
    public void onForgotPasswordClick(View v) {
        showResetDialog();
    }

    private void showResetDialog() {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(RESET_DIALOG_TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        // Putting the transaction on the back stack ties the dialog to a back-stack entry, so
        // dismissing the dialog pops that entry as well.
        ft.addToBackStack(null);
        // Create and show the dialog.
        ResetPasswordFragment.newInstance().show(ft, RESET_DIALOG_TAG);
    }

    @Override
    public void onSessionsLoginSuccess(SessionsLoginResponse loginResponse) {
        getIntent();
        hideProgressDialog();
        UIUtil.postLoginRedirect(this);
        Logger.v(TAG, "onSessionsLoginSuccess : new class started");
    }

    @Override
    public void onSessionsLoginFailed(RVError.SimpleError simpleError) {
        hideProgressDialog();
        Logger.e(TAG, " onSessionsLoginFailed : " + simpleError.toString());
        // Bad credentials and an unknown member share one message, so the screen does not tell
        // them apart. Every other error code suggests trying the connection again.
        if (simpleError.errorCode == RVError.REASON_MSG_BAD_AUTH || simpleError.errorCode == RVError.REASON_MEMBER_NOT_FOUND) {
            showDialogMessage(R.string.error_bad_login);
        } else {
            showDialogMessage(R.string.error_connection_try_again);
        }
    }
}
