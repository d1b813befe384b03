/*
 * Starts the test server once for the whole class, then checks the application that Robolectric
 * has already created, along with what its start-up left behind. Checks run in order: SDK and font
 * set up, the first-launch flag cleared, the registration service started, and then the two lists
 * fetched from the server.
 */
package world.rive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.facebook.FacebookSdk;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import world.rive.network.utils.SessionUtil;
import world.rive.services.RegistrationIntentService;
import world.rive.testing.TestServer;

/** App start-up: what RiveApplication.onCreate sets up, stores and fetches. */
@RunWith(RobolectricTestRunner.class)
public class RiveApplicationTest {

    /** Up before Robolectric creates the application, whose onCreate fetches from it. */
    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Test
    public void firstLaunchSetsUpStoresAndCachesTheServersLists() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(FacebookSdk.isInitialized());
        assertNotNull(RiveApplication.mFontAwesomeTypeFace);
        assertFalse(SessionUtil.isAppFirstLaunch(app));
        // Robolectric records the services the application started, and this returns the next one
        // that has not yet been read.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());

        // The fetches finish asynchronously, so the test polls until both lists are stored in
        // SessionUtil rather than reading them straight away.
        TestServer.waitFor(() -> SessionUtil.getSuggestions(app) != null && SessionUtil.getOnboardingPreviews(app) != null);
        // The city name is whatever the test server returns in its first suggestion.
        assertEquals("Paris", SessionUtil.getSuggestions(app).get(0).getCities().get(0).getCity_name());
        assertTrue(SessionUtil.getOnboardingPreviews(app).hasContent());
    }
}
