/*
 * Exercises SearchActivity through a Device that reads and drives the screen, against a test
 * server seeded before each test: one member posts a canal hashtag near central Paris, then a
 * second member signs up. Setup also binds an InternalContextClient, waits for its connection and
 * sets the map zone, so tests can read back what the search writes into that context. Tests tap
 * tabs, type queries and wait on the screen dump through screenShows, then check which activity is
 * on top and the context's search tags or zone.
 */
package world.rive.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import stubdevice.Device;
import world.rive.geometrics.models.RVLatLng;
import world.rive.manager.ProfileManagerSingleton;
import world.rive.network.manager.PostsCreateRequestManager;
import world.rive.network.model.base.Content;
import world.rive.network.model.base.ZoneRequestParam;
import world.rive.presenters.InternalContextClient;
import world.rive.testing.TestServer;

/** The search screen: members, hashtags and places. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private Application mApp;
    private Device mDevice;
    private InternalContextClient mContextClient;
    /**
     * Written from the connection callback; setUp waits on it before updating the zone.
     */
    private boolean mConnected;

    @Before
    public void setUp() {
        TestServer.start();
        mApp = RuntimeEnvironment.getApplication();
        // Clears the profile singleton's cached instance so a test does not start with a profile
        // left over from an earlier test in the same JVM.
        ReflectionHelpers.setStaticField(ProfileManagerSingleton.class, "sInstance", null);
        mDevice = new Device(System.out);
        // The post is created between the two sign-ups, so it belongs to the first member, the one
        // later found by name.
        TestServer.signUp(mApp, "bob@example.org", "Bob", "secret2");
        TestServer.Answer posted = new TestServer.Answer();
        new PostsCreateRequestManager(mApp, TestServer.listen(PostsCreateRequestManager.PostsCreateListener.class, posted))
                .addNewPost(new RVLatLng(48.8566f, 2.3522f), new Content(mApp, "Picnic by the #canal"));
        TestServer.await(posted).value();
        TestServer.signUp(mApp, "ann@example.org", "Ann", "secret1");
        // the map shows central Paris
        mContextClient = new InternalContextClient(mApp, new InternalContextClient.InternalContextClientListener() {
            @Override
            public void onInternalContextServiceConnected() {
                mConnected = true;
            }

            @Override
            public void onInternalContextServiceDisconnected() {
            }
        });
        TestServer.waitFor(() -> mConnected);
        // The post at 48.8566, 2.3522 falls between both pairs of bounds, so its hashtag is among
        // those offered nearby.
        mContextClient.updateInternalContextZone(new ZoneRequestParam(48.87f, 2.37f, 48.84f, 2.33f));
        mApp.startActivity(new Intent(mApp, SearchActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Gives SearchActivity 1.5 s to start and load before any test interacts with it.
        mDevice.waitFor(1500);
    }

    /**
     * Re-reads the screen dump every 200 ms for up to 10 s until it contains the line, then
     * asserts with the last dump as the failure message, so a timeout shows what was on screen.
     */
    private void screenShows(String line) {
        long end = System.currentTimeMillis() + 10000;
        String screen = mDevice.screen();
        while (!screen.contains(line) && System.currentTimeMillis() < end) {
            mDevice.waitFor(200);
            screen = mDevice.screen();
        }
        assertTrue(screen, screen.contains(line));
    }

    @Test
    public void aMemberFoundByNameOpensTheirProfile() {
        // The test expects null from each tap, type and swipe; anything else they return becomes
        // the failure message.
        assertNull(mDevice.tap("sliding_tabs", 3));
        assertNull(mDevice.type("search_edit_text", "bo"));
        screenShows("android:text1 TextView \"Bob (@bob)\"");

        // Taps the first text1 row, the member match, and expects ProfileActivity titled with that
        // member's name.
        assertNull(mDevice.tap("text1", 1));
        mDevice.waitFor(1500);
        assertEquals(ProfileActivity.class, mDevice.top().getClass());
        assertEquals("Bob", mDevice.top().getTitle().toString());
    }

    @Test
    public void aHashtagSearchIsShownOnTheMap() {
        // the hashtags posted around are offered
        screenShows("android:text1 TextView \"#canal\"");
        // Submitting the query returns to MainActivity with action_show_map and stores the tag
        // without its # in the shared context's search, while the search field shows it with the
        // #.
        assertNull(mDevice.type("search_edit_text", "canal"));
        assertNull(mDevice.tap("search", 1));
        mDevice.waitFor(1500);

        assertEquals(MainActivity.class, mDevice.top().getClass());
        assertEquals("action_show_map", mDevice.top().getIntent().getAction());
        assertEquals(Collections.singletonList("canal"),
                mContextClient.getInternalContext().getContextRequestParam().getSearch().getTags());
        assertTrue(mDevice.screen().contains("search_src_text CustomFontTextView \"#canal\""));
    }

    @Test
    public void aPlaceSearchMovesTheMapThere() {
        assertNull(mDevice.tap("sliding_tabs", 2));
        assertNull(mDevice.type("search_edit_text", "Montmartre"));
        screenShows("android:text1 TextView \"Montmartre, Paris, France\"");
        assertNull(mDevice.tap("text1", 1));
        mDevice.waitFor(1500);

        assertEquals(MainActivity.class, mDevice.top().getClass());
        ZoneRequestParam zone = mContextClient.getInternalContext().getZone();
        // The place search must move the zone so it strictly contains the fixed point, checked
        // bound by bound, with the zone's toString as the failure message.
        assertTrue(zone.toString(), zone.getS() < 48.8867f && 48.8867f < zone.getN()
                && zone.getW() < 2.3431f && 2.3431f < zone.getE());
    }

    @Test
    public void thePlacePageReachedBySwipingFindsPlaces() {
        // Swiping the view switcher left must reach a page that finds places, shown by the same
        // result line the tab test waits for.
        assertNull(mDevice.swipe("view_switcher", "left"));
        assertNull(mDevice.type("search_edit_text", "Montmartre"));
        screenShows("android:text1 TextView \"Montmartre, Paris, France\"");
    }
}
