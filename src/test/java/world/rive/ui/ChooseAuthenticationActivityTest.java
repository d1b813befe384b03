/*
 * Drives the chooser screen through each of its ways in. setUp starts the API server and builds
 * the activity. One test moves the looper clock by the slideshow delay to see the second motto,
 * then clicks the login and create-account buttons; the Twitter test clicks its button and checks
 * the member on the server, the stored login protocol and the tracked account creation; the
 * Facebook test catches the SDK's login intent, builds the result the SDK returns on success and
 * hands it back to the activity.
 */
package world.rive.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static world.rive.ui.AuthTests.nextScreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.twitter.sdk.android.Twitter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import stubserver.ApiServer;
import world.rive.R;
import world.rive.network.utils.SessionUtil;
import world.rive.testing.TestServer;

/** The landing chooser: its slideshow, its buttons, and the Twitter and Facebook logins it starts. */
@RunWith(RobolectricTestRunner.class)
public class ChooseAuthenticationActivityTest {

    private ApiServer mServer;
    private ChooseAuthenticationActivity mActivity;

    @Before
    public void setUp() {
        mServer = TestServer.start();
        mActivity = Robolectric.setupActivity(ChooseAuthenticationActivity.class);
    }

    @Test
    public void slideshowTurnsAndButtonsOpenLoginAndSignUp() {
        TextView motto = mActivity.findViewById(R.id.motto_text);
        assertEquals(mActivity.getString(R.string.onboarding_motto_1), motto.getText().toString());
        // Moving the main looper's clock by exactly the onboarding_delay resource makes the first
        // slide change due, so the motto goes from the first string to the second.
        ShadowLooper.idleMainLooper(mActivity.getResources().getInteger(R.integer.onboarding_delay), TimeUnit.MILLISECONDS);
        assertEquals(mActivity.getString(R.string.onboarding_motto_2), motto.getText().toString());

        mActivity.findViewById(R.id.login_button).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen(mActivity));
        // The login button also finishes the chooser, so a new one is built below for the
        // create-account button.
        assertTrue(mActivity.isFinishing());

        ChooseAuthenticationActivity other = Robolectric.setupActivity(ChooseAuthenticationActivity.class);
        other.findViewById(R.id.create_account_button).performClick();
        assertEquals(CreateAccountActivity.class.getName(), nextScreen(other));
    }

    @Test
    public void twitterSignInLogsInOnTheServerAndTracksTheNewMember() {
        mActivity.findViewById(R.id.twitter_button).performClick();

        assertEquals(WelcomeActivity.class.getName(), nextScreen(mActivity));
        // The server keys a Twitter member as "tw" followed by the session's user id, so a user id
        // 42 gives the key "tw42", whose member id must equal the one stored in the app.
        long userId = Twitter.getSessionManager().getActiveSession().getUserId();
        assertEquals(mServer.getMemberId("tw" + userId), SessionUtil.getMemberId(mActivity));
        assertEquals("login_protocol_twitter", SessionUtil.getSessionLoginProtocol(mActivity));
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").stream().anyMatch(
                log -> log.msg.contains("action=account_created") && log.msg.contains("label=twitter")));
    }

    @Test
    public void facebookLoginIsHandedToTheSdkAndItsSuccessLogsTheMemberIn() throws Exception {
        mActivity.findViewById(R.id.facebook_button).performClick();
        // getNextStartedActivity takes the intent off the queue; the click must have started
        // FacebookActivity directly, and this same intent is answered later.
        Intent login = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());

        // What the SDK's login screen hands back when Facebook accepts: a token for the request.
        Object request = login.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // Facebook user id "1001" becomes the server key "fb1001" checked below, and the token
        // string "fb-token-1" is expected back as the stored member hash.
        AccessToken token = new AccessToken("fb-token-1", FacebookSdk.getApplicationId(), "1001",
                Arrays.asList("public_profile", "email"), null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null);
        // LoginClient.Result's factory is not public, so it is reached by reflection to build the
        // parcelable result placed under the LoginFragment result extra.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token));
        // Answers the intent taken above with RESULT_OK and that data, as when the SDK's login
        // screen finishes, so the activity's result handling runs the Facebook login.
        shadowOf(mActivity).receiveResult(login, Activity.RESULT_OK, data);

        assertEquals(WelcomeActivity.class.getName(), nextScreen(mActivity));
        assertEquals(mServer.getMemberId("fb1001"), SessionUtil.getMemberId(mActivity));
        assertEquals("fb-token-1", SessionUtil.getMemberHash(mActivity));
        assertEquals("login_protocol_facebook", SessionUtil.getSessionLoginProtocol(mActivity));
    }
}
