/*
 * Robolectric tests of the login screen. In setup the server starts, the static tracker is set on
 * BaseActivity, Ana signs up and her stored login is removed, and LoginActivity is started logged
 * out. The tests fill fields and read the shown message and the next started screen through shared
 * AuthTests helpers, then check the session, the server's records or the screen that opens. They
 * cover a failed and then a correct login, the password reset dialog with bad, unknown and known
 * addresses, and the back key and toolbar arrow.
 */
package world.rive.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static world.rive.ui.AuthTests.message;
import static world.rive.ui.AuthTests.nextScreen;
import static world.rive.ui.AuthTests.type;

import android.app.Application;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import stubserver.ApiServer;
import world.rive.R;
import world.rive.network.utils.SessionUtil;
import world.rive.testing.TestServer;
import world.rive.tracking.RvTrackingManagerSingleton;

/** Logging in with name and password, the password reset mail, and the way back. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private ApiServer mServer;
    private LoginActivity mActivity;

    @Before
    public void setUp() {
        mServer = TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The static tracker is set before any activity is built.
        BaseActivity.mRVTracker = RvTrackingManagerSingleton.getInstance(app);
        TestServer.signUp(app, "ana@example.org", "Ana", "secret1");
        // Signing up logs Ana in, so the stored login is removed for the screen to start logged
        // out.
        SessionUtil.removeLoginInfo(app);
        mActivity = Robolectric.setupActivity(LoginActivity.class);
    }

    @Test
    public void wrongPasswordShowsBadLoginThenTheRightOneLogsIn() {
        type(mActivity, R.id.login_username_edittext, "ana");
        type(mActivity, R.id.login_password_edittext, "wrong");
        mActivity.findViewById(R.id.login_button).performClick();
        // The bad-login message is read right after the click.
        assertEquals(mActivity.getString(R.string.error_bad_login), message());

        type(mActivity, R.id.login_password_edittext, "secret1");
        // Runs pending work from the failed attempt before retrying.
        ShadowLooper.idleMainLooper();
        mActivity.findViewById(R.id.login_button).performClick();

        // A good login opens the welcome screen and stores the member id that the server gave
        // "ana".
        assertEquals(WelcomeActivity.class.getName(), nextScreen(mActivity));
        assertEquals(mServer.getMemberId("ana"), SessionUtil.getMemberId(mActivity));
    }

    @Test
    public void resetMailIsSentToAMemberAnEmptyOrUnknownAddressIsRefused() {
        mActivity.findViewById(R.id.login_forgot_pass_button).performClick();
        ShadowLooper.idleMainLooper();
        // The reset form is a support dialog fragment tagged "dialog".
        DialogFragment dialog = (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("dialog");
        View view = dialog.getView();
        EditText email = view.findViewById(R.id.reset_password_email_edittext);
        TextView result = view.findViewById(R.id.reset_password_message);

        // An empty address is refused on the field itself with the invalid-email error.
        view.findViewById(R.id.reset_password_send_button).performClick();
        assertEquals(mActivity.getString(R.string.error_invalid_email), email.getError().toString());

        email.setText("nobody@example.org");
        view.findViewById(R.id.reset_password_send_button).performClick();
        String notAMember = mActivity.getString(R.string.error_login_not_available);
        // An unknown address comes back from the server as "not available"; the poll waits for
        // that answer.
        TestServer.waitFor(() -> notAMember.equals(result.getText().toString()));

        email.setText("ana@example.org");
        view.findViewById(R.id.reset_password_send_button).performClick();
        String sent = mActivity.getString(R.string.reset_password_sent, "ana@example.org");
        TestServer.waitFor(() -> sent.equals(result.getText().toString()));
        // Only the member's address got a mail; the unknown address caused none.
        assertEquals(Collections.singletonList("ana@example.org"), mServer.getResetMails());
    }

    @Test
    public void backAndToolbarArrowReturnToTheChooser() {
        mActivity.onBackPressed();
        assertEquals(ChooseAuthenticationActivity.class.getName(), nextScreen(mActivity));
        // Back starts the chooser and finishes the login screen.
        assertTrue(mActivity.isFinishing());

        // A new login screen is built for the toolbar arrow, because the first one is already
        // finishing.
        LoginActivity other = Robolectric.setupActivity(LoginActivity.class);
        AuthTests.tapToolbarArrow((Toolbar) other.findViewById(R.id.login_toolbar));
        assertEquals(ChooseAuthenticationActivity.class.getName(), nextScreen(other));
    }
}
