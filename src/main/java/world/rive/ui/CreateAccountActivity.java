/*
 * Collects an email, a screen name and a password for a new account and hands them to
 * MembersCreatePresenter, which reports back through onCreateAccountSuccess or
 * notifyCreateAccountFailed. One shared TextWatcher keeps the create button disabled until all
 * three trimmed fields are non-empty and the email passes ProfileUtil.checkEmailFormat. The
 * submitted screen name is kept in mScreenName so the success callback can save it to the session.
 * Toolbar navigation and the back key both open the authentication chooser and finish this
 * activity.
 */
package world.rive.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import world.rive.R;
import world.rive.RVError;
import world.rive.network.utils.SessionUtil;
import world.rive.presenters.MembersCreatePresenter;
import world.rive.utils.Logger;
import world.rive.utils.ProfileUtil;
import world.rive.utils.UIConstants;
import world.rive.utils.UIUtil;

public class CreateAccountActivity extends BaseActivity
        implements MembersCreatePresenter.CreateAccountView {
    private static final String TAG = CreateAccountActivity.class.getSimpleName();
    private MembersCreatePresenter mCreateAccountPresenter;
    /**
     * Set in createAccount and read in onCreateAccountSuccess, so it holds the trimmed value that
     * was actually sent rather than whatever the field shows later.
     */
    private String mScreenName;
    @Bind(R.id.create_account_email_edittext)
    EditText mEmailEditText;
    @Bind(R.id.create_account_screenname_edittext)
    EditText mScreenNameEditText;
    @Bind(R.id.create_account_password_edittext)
    EditText mPasswordEditText;
    @Bind(R.id.create_account_button)
    Button mCreateAccountButton;

    /**
     * One watcher instance is attached to all three fields, so an edit to any of them re-evaluates
     * the whole form, not just the field that changed.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String email = mEmailEditText.getText().toString().trim();
            String screenName = mScreenNameEditText.getText().toString().trim();
            String password = mPasswordEditText.getText().toString().trim();
            if (email.isEmpty() || !ProfileUtil.checkEmailFormat(TAG, email) || screenName.isEmpty() || password.isEmpty()) {
                mCreateAccountButton.setEnabled(false);
                mCreateAccountButton.setAlpha(UIConstants.DISABLED_BUTTON_ALPHA_VALUE);
            } else {
                mCreateAccountButton.setEnabled(true);
                mCreateAccountButton.setAlpha(UIConstants.ENABLED_BUTTON_ALPHA_VALUE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account);
        // Binding must follow setContentView so the finder can locate the views, and must come
        // before the addTextChangedListener calls below, which read the bound fields.
        ButterKnife.bind(this);
        mCreateAccountPresenter = new MembersCreatePresenter(getApplicationContext(), this);
        UIUtil.trackScreen(this, "CREATE_ACCOUNT");
        initToolbar();
        mEmailEditText.addTextChangedListener(mTextWatcher);
        mScreenNameEditText.addTextChangedListener(mTextWatcher);
        mPasswordEditText.addTextChangedListener(mTextWatcher);
        // The watcher fires only on edits, so the starting disabled state and faded alpha are set
        // explicitly here.
        mCreateAccountButton.setEnabled(false);
        mCreateAccountButton.setAlpha(UIConstants.DISABLED_BUTTON_ALPHA_VALUE);

    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.create_account_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_left_white_big);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToChoseAuthentication();
            }
        });
        if (getSupportActionBar() != null) {
            // An empty title leaves only the navigation arrow visible in the toolbar.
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

    @OnClick(R.id.create_account_button)
    public void createAccount(View view) {
        // Email and screen name are trimmed as in the enable check; the password is sent as typed.
        String email = mEmailEditText.getText().toString().trim();
        mScreenName = mScreenNameEditText.getText().toString().trim();
        String password = mPasswordEditText.getText().toString();
        // The progress dialog is shown once the request has been handed to the presenter;
        // notifyCreateAccountFailed hides it before showing any error.
        mCreateAccountPresenter.createAccount(email, mScreenName, password);
        showProgressDialog();
    }

    @Override
    public void onCreateAccountSuccess() {
        // Saves the screen name captured at submit time before postLoginRedirect moves on from
        // this screen.
        SessionUtil.saveScreenName(getApplicationContext(), mScreenName);
        UIUtil.postLoginRedirect(this);
    }

    @Override
    public void notifyCreateAccountFailed(RVError.SimpleError simpleError) {
        Logger.d(TAG, "notifyCreateAccountFailed: " + simpleError.toString());
        hideProgressDialog();
        // The two known codes put an inline error on the email field, and REASON_MISSING_PARAMETER
        // is shown as an invalid email. Any other code falls through to a generic dialog.
        switch (simpleError.errorCode) {
            case RVError.REASON_MEMBER_EMAIL_EXISTS:
                mEmailEditText.setError(getString(R.string.error_used_email));
                break;
            case RVError.REASON_MISSING_PARAMETER:
                mEmailEditText.setError(getString(R.string.error_invalid_email));
                break;
            default:
                showDialogMessage(R.string.error_houston);

        }
    }
}
