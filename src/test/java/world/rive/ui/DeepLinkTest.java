/*
 * Robolectric tests that open web links through a stub Device while a test API server runs, and
 * check which screen ends up on top and what state it holds. Each test signs members up on the
 * server first. Some also create a post through the app's request manager and block on the
 * listener's answer with listen and await before any link is opened. The helpers settle the device
 * and then read the main screen's search tags, count MainActivity starts in the device's record of
 * started intents, or poll until a given screen class is on top.
 */
package world.rive.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static world.rive.testing.TestServer.await;
import static world.rive.testing.TestServer.listen;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.List;

import stubdevice.Device;
import stubserver.ApiServer;
import world.rive.R;
import world.rive.geometrics.models.RVLatLng;
import world.rive.ui.widgets.RVMapViewInterface;
import world.rive.network.manager.PostsCreateRequestManager;
import world.rive.network.model.base.Content;
import world.rive.network.utils.SessionUtil;
import world.rive.presenters.InternalContextClient;
import world.rive.testing.TestServer;
import world.rive.testing.TestServer.Answer;

/** Links to the app (http://app.example/...) opened from outside it, as ./run's `open URL`. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    private ApiServer mServer;
    private Application mApp;
    private Device mDevice;

    @Before
    public void setUp() {
        mServer = TestServer.start();
        mApp = RuntimeEnvironment.getApplication();
        // The device's log goes to a stream that discards it, so these tests print nothing.
        mDevice = new Device(new PrintStream(OutputStream.nullOutputStream()));
    }

    @Test
    public void aLinkOpenedLoggedOutIsFollowedAfterLogin() {
        String bob = TestServer.signUp(mApp, "bob@example.com", "Bob", "secret");
        Answer posted = new Answer();
        new PostsCreateRequestManager(mApp, listen(PostsCreateRequestManager.PostsCreateListener.class, posted))
                .addNewPost(new RVLatLng(45.76f, 4.83f), new Content(mApp, "Sunny #lyon"));
        // Blocks until the create request answers, so the post exists on the server before its id
        // is read back.
        await(posted).value();
        // Bob has made one post, so the first id is that post.
        String postId = mServer.getPostIds(bob).get(0);
        // Drops the stored login, so the link below is opened while logged out.
        SessionUtil.removeLoginInfo(mApp);

        mDevice.open("http://app.example/post/" + postId);
        waitForScreen(ChooseAuthenticationActivity.class);
        // The first tap on login_button is on the authentication chooser; the second, after
        // typing, is on the login screen itself.
        mDevice.tap("login_button", 1);
        mDevice.type("login_username_edittext", "bob");
        mDevice.type("login_password_edittext", "secret");
        mDevice.tap("login_button", 1);
        waitForScreen(PostActivity.class);
        // The post screen carries the id from the link under the "postID" extra, so the link was
        // kept through the whole login.
        assertEquals(postId, mDevice.top().getIntent().getStringExtra("postID"));
    }

    @Test
    public void linksOpenTheMapOnTheirAreaAndTagsATagSearchOrThePost() {
        String ann = TestServer.signUp(mApp, "ann@example.com", "Ann", "secret");
        // Marks both first-run flags as done before any link is opened.
        SessionUtil.setIsOnBoardingComplete(mApp, true);
        SessionUtil.setIsTutorialComplete(mApp, true);
        Answer posted = new Answer();
        new PostsCreateRequestManager(mApp, listen(PostsCreateRequestManager.PostsCreateListener.class, posted))
                .addNewPost(new RVLatLng(45.76f, 4.83f), new Content(mApp, "Sunny #lyon"));
        await(posted).value();

        // The path carries latitude, longitude, zoom and a tag; the test expects the map centred
        // on 45.76, 4.83 and a search on "lyon".
        mDevice.open("http://app.example/map/45.76/4.83/14/lyon");
        waitForScreen(MainActivity.class);
        RVMapViewInterface map = (RVMapViewInterface) mDevice.top().findViewById(R.id.rvmap_view);
        // The map's float centre is compared within 0.001 degrees, and only once the map reports
        // it is ready.
        TestServer.waitFor(() -> map.isReady() && Math.abs(map.getCenterPoint().getLat() - 45.76f) < 1e-3f);
        assertEquals(4.83f, map.getCenterPoint().getLng(), 1e-3f);
        assertEquals(Collections.singletonList("lyon"), searchTags());

        // Counts main screen starts before the tag link, so the check below proves that this link
        // starts exactly one more.
        int mainScreens = mainScreensStarted();
        mDevice.open("http://app.example/tag/paris");
        TestServer.waitFor(() -> {
            // Settling inside the poll lets the device run its pending work between checks.
            mDevice.settle();
            return Collections.singletonList("paris").equals(searchTags());
        });
        assertEquals(mainScreens + 1, mainScreensStarted());

        mDevice.open("http://app.example/post/" + mServer.getPostIds(ann).get(0));
        waitForScreen(PostActivity.class);
    }

    @Test
    public void aTagLinkWithNoTagOpensTheMapAndAShortMapLinkIsIgnored() {
        TestServer.signUp(mApp, "ann@example.com", "Ann", "secret");
        SessionUtil.setIsOnBoardingComplete(mApp, true);
        SessionUtil.setIsTutorialComplete(mApp, true);

        // A tag link with nothing after "tag" still lands on the main screen, with an empty tag
        // list.
        mDevice.open("http://app.example/tag");
        waitForScreen(MainActivity.class);
        assertEquals(Collections.emptyList(), searchTags());

        // A map link with only latitude and longitude also leaves the main screen on top.
        mDevice.open("http://app.example/map/45.76/4.83");
        waitForScreen(MainActivity.class);
    }

    @Test
    public void aLinkTheAppDoesNotHandleBringsBackTheMainScreen() {
        TestServer.signUp(mApp, "ann@example.com", "Ann", "secret");
        SessionUtil.setIsOnBoardingComplete(mApp, true);
        SessionUtil.setIsTutorialComplete(mApp, true);
        // Launches the app first, so a main screen already exists before the link that the app
        // does not handle.
        mDevice.launch();
        waitForScreen(MainActivity.class);

        mDevice.open("http://app.example/profile/m1");
        waitForScreen(MainActivity.class);
        // Finishing the top screen must leave nothing under it, which shows the link reused the
        // existing main screen instead of stacking a second one.
        mDevice.top().finish();
        mDevice.settle();
        assertNull("no main screen under it", mDevice.top());
    }

    /** The tags of the search the main screen's context holds. */
    private List<String> searchTags() {
        InternalContextClient client = new InternalContextClient(mApp, null);
        // Settles the device before reading, so the context holds what the main screen last
        // stored.
        mDevice.settle();
        return client.getInternalContext().getContextRequestParam().getSearch().getTags();
    }

    private int mainScreensStarted() {
        int count = 0;
        for (Intent intent : mDevice.startedActivities) {
            // Intents with no component are treated as a null class name, so they are never
            // counted.
            if (MainActivity.class.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Polls, settling the device each time, until the top activity's class name equals that of the
     * given class.
     */
    private void waitForScreen(Class<?> screen) {
        TestServer.waitFor(() -> {
            mDevice.settle();
            // by name: the device may load the app's classes through another test's class loader
            return mDevice.top() != null && mDevice.top().getClass().getName().equals(screen.getName());
        });
    }
}
