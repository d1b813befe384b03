/*
 * Tests what the splash screen does with a stored login. setUp starts the server, points
 * BaseActivity's static tracker at this test's application and signs a member up through
 * TestServer.signUp, which leaves the member id, hash and session in the preferences. Each test
 * then changes that stored state or the connectivity before building the splash, and reads which
 * activity the splash started.
 */
package world.rive.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static world.rive.ui.AuthTests.nextScreen;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import world.rive.network.utils.SessionUtil;
import world.rive.testing.TestServer;
import world.rive.tracking.RvTrackingManagerSingleton;

/** The splash logs a member with a stored login in again, or sends him to the chooser. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    private Application mApp;

    @Before
    public void setUp() {
        TestServer.start();
        mApp = RuntimeEnvironment.getApplication();
        // signUp's managers use this static tracker; it is set here so it belongs to this test's
        // application.
        BaseActivity.mRVTracker = RvTrackingManagerSingleton.getInstance(mApp);
        TestServer.signUp(mApp, "ana@example.org", "Ana", "secret1");
    }

    @Test
    public void storedLoginLogsInAgainAndGoesOnOnce() {
        SplashScreenActivity splash = startSplash();

        assertEquals(WelcomeActivity.class.getName(), nextScreen(splash));
        // After WelcomeActivity was started once, the looper runs again and no further intent may
        // appear, so a second login answer or a second navigation would fail the test.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void failedLoginGoesToTheChooser() {
        // A wrong stored hash makes the server reject the automatic login; the splash must then
        // clear the member id to an empty string and open the chooser.
        SessionUtil.saveMemberHash(mApp, "not-the-member-hash");

        SplashScreenActivity splash = startSplash();

        assertEquals(ChooseAuthenticationActivity.class.getName(), nextScreen(splash));
        assertEquals("", SessionUtil.getMemberId(mApp));
    }

    @Test
    public void offlineStoredLoginIsNotTriedAndTheErrorIsTracked() {
        // With no active network the splash is offline: it tracks the "No Internet Connection"
        // label and starts no activity, checked only after that log line has appeared and the
        // looper has run.
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        SplashScreenActivity splash = startSplash();

        TestServer.waitFor(() -> ShadowLog.getLogsForTag("GoogleAnalytics").stream()
                .anyMatch(log -> log.msg.contains("label=No Internet Connection")));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    private static SplashScreenActivity startSplash() {
        // setup() takes the activity through create, start and resume, and the ACTION_MAIN intent
        // is the one a launcher start gives it.
        return Robolectric.buildActivity(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }
}
