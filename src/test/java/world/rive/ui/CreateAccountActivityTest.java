package world.rive.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static world.rive.ui.AuthTests.nextScreen;
import static world.rive.ui.AuthTests.type;

import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;
import world.rive.R;
import world.rive.network.utils.SessionUtil;
import world.rive.testing.TestServer;
import world.rive.tracking.RvTrackingManagerSingleton;

/** Creating an account: the form, the account and login on the server, the errors on the field. */
@RunWith(RobolectricTestRunner.class)
public class CreateAccountActivityTest {

    private ApiServer mServer;

    @Before
    public void setUp() {
        mServer = TestServer.start();
    }

    @Test
    public void validFormCreatesTheAccountLogsInAndGoesToOnboarding() {
        CreateAccountActivity activity = Robolectric.setupActivity(CreateAccountActivity.class);
        Button button = activity.findViewById(R.id.create_account_button);
        type(activity, R.id.create_account_email_edittext, "ana@example");
        type(activity, R.id.create_account_screenname_edittext, "Ana");
        type(activity, R.id.create_account_password_edittext, "secret1");
        // The screen name and password are already filled, so the disabled state here comes from
        // the email "ana@example" alone, as only it changes before the next check.
        assertFalse(button.isEnabled());
        type(activity, R.id.create_account_email_edittext, "ana@example.org");
        assertTrue(button.isEnabled());

        button.performClick();

        assertEquals(WelcomeActivity.class.getName(), nextScreen(activity));
        assertTrue(activity.isFinishing());
        // The id comes from the server; the app must have stored the same one the server holds for
        // this email.
        assertEquals(mServer.getMemberId("ana@example.org"), SessionUtil.getMemberId(activity));
        assertEquals("Ana", SessionUtil.getScreenName(activity));
    }

    @Test
    public void takenAddressIsShownOnTheEmailField() {
        // signUp runs before any activity exists, so the static tracker its managers use is set to
        // this test's application first.
        BaseActivity.mRVTracker = RvTrackingManagerSingleton.getInstance(RuntimeEnvironment.getApplication());
        TestServer.signUp(RuntimeEnvironment.getApplication(), "bob@example.org", "Bob", "secret2");
        CreateAccountActivity activity = Robolectric.setupActivity(CreateAccountActivity.class);
        type(activity, R.id.create_account_email_edittext, "bob@example.org");
        type(activity, R.id.create_account_screenname_edittext, "Robert");
        type(activity, R.id.create_account_password_edittext, "secret3");

        activity.findViewById(R.id.create_account_button).performClick();

        EditText email = activity.findViewById(R.id.create_account_email_edittext);
        // The error is set only after the server's answer reaches the main looper, so the test
        // waits for it instead of reading the field at once.
        TestServer.waitFor(() -> email.getError() != null);
        assertEquals(activity.getString(R.string.error_used_email), email.getError().toString());
    }
}
