/*
 * Drives ProfileActivity, and the screens it opens, through a stub Device that dumps the view tree
 * as text lines and taps views by id name. Members, posts and follows are set up through the app's
 * request managers, with signUp and logIn switching which member is logged in. Responses arrive
 * asynchronously, so most checks go through screenShowing. It polls the dump until every given
 * text appears and keeps toast lines seen on earlier polls. openProfile starts the activity from
 * the application context, which is why it adds FLAG_ACTIVITY_NEW_TASK.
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

import stubdevice.Device;
import stubserver.ApiServer;
import world.rive.geometrics.models.RVLatLng;
import world.rive.network.manager.PostsCreateRequestManager;
import world.rive.network.manager.ProfilesFollowUnfollowRequestManager;
import world.rive.network.manager.ProfilesUpdateRequestManager;
import world.rive.network.model.base.Content;
import world.rive.testing.TestServer;

/** Profiles: one's own and another member's, with their posts. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Application context, used by every request manager and to start the profile screen.
     */
    private Application mApp;
    private ApiServer mServer;
    private Device mDevice;

    @Before
    public void setUp() {
        mServer = TestServer.start();
        mApp = RuntimeEnvironment.getApplication();
        mDevice = new Device(System.out);
    }

    @Test
    public void anotherMembersProfileShowsTheirDetailsPostsAndRefreshes() {
        String bob = TestServer.signUp(mApp, "bob@example.org", "Bob", "secret2");
        post("Sunset over the #canal");
        // Ann signs up last, so she is the viewer of Bob's profile.
        TestServer.signUp(mApp, "ann@example.org", "Ann", "secret1");

        openProfile(bob);
        String screen = screenShowing("Sunset over the #canal");
        assertTrue(screen, screen.contains("profile_screen_name_tv AppCompatTextView \"Bob\""));
        assertTrue(screen, screen.contains("profile_name_tv AppCompatTextView \"@bob\""));
        // Ann does not follow Bob, so the option button offers Follow.
        assertTrue(screen, screen.contains("profile_option_button AppCompatButton \"Follow\""));
        assertTrue(screen, screen.contains("Sunset over the #canal"));
        assertEquals("Bob", mDevice.top().getTitle().toString());

        // Bob posts again; the menu's refresh shows it
        TestServer.logIn(mApp, "bob", "secret2");
        post("Morning market");
        TestServer.logIn(mApp, "ann", "secret1");
        // Tapping the refresh item must bring in the post Bob made after the screen loaded.
        assertNull(mDevice.tap("action_fetch_new", 1));
        screenShowing("Morning market");
    }

    @Test
    public void myProfileShowsMyDescriptionCountsAndTheEditButton() {
        String ann = TestServer.signUp(mApp, "ann@example.org", "Ann", "secret1");
        TestServer.Answer updated = new TestServer.Answer();
        // The description is set while Ann is logged in, before Bob signs up.
        new ProfilesUpdateRequestManager(mApp, TestServer.listen(ProfilesUpdateRequestManager.IProfilesUpdate.class, updated))
                .profilesUpdate("Ann", null, "Cyclist in Paris");
        TestServer.await(updated).value();
        TestServer.signUp(mApp, "bob@example.org", "Bob", "secret2");
        // Bob follows Ann, giving her one follower, and then Ann logs back in to view her own
        // profile.
        follow(ann, true);
        TestServer.logIn(mApp, "ann", "secret1");

        openProfile(ann);
        String screen = screenShowing("Cyclist in Paris");
        assertEquals("My profile", mDevice.top().getTitle().toString());
        assertTrue(screen, screen.contains("profile_description AppCompatTextView \"Cyclist in Paris\""));
        // (?s) lets .* span lines. The "1" must be directly followed by the followers title, so it
        // is the follower count and not the following count.
        assertTrue(screen, screen.matches("(?s).*follow_number AppCompatTextView \"1\"\n *"
                + "follow_title AppCompatTextView \"followers\".*"));
        assertTrue(screen, screen.contains("profile_option_button AppCompatButton \"Edit profile"));

        // On one's own profile the option button opens EditProfileActivity.
        assertNull(mDevice.tap("profile_option_button", 1));
        assertEquals(EditProfileActivity.class, mDevice.top().getClass());
    }

    @Test
    public void followThenUnfollowAnotherMember() {
        String bob = TestServer.signUp(mApp, "bob@example.org", "Bob", "secret2");
        TestServer.signUp(mApp, "ann@example.org", "Ann", "secret1");
        openProfile(bob);

        assertNull(mDevice.tap("profile_option_button", 1));
        // After the follow, the button reads Unfollow and the count reads 1.
        screenShowing("profile_option_button AppCompatButton \"Unfollow\"", "follow_number AppCompatTextView \"1\"");

        assertNull(mDevice.tap("profile_option_button", 1));
        // Polled by hand because the check includes an absence, the "1" count gone, which
        // screenShowing cannot express.
        TestServer.waitFor(() -> {
            mDevice.waitFor(50);
            String screen = mDevice.screen();
            return screen.contains("profile_option_button AppCompatButton \"Follow\"")
                    && !screen.contains("follow_number AppCompatTextView \"1\"");
        });
    }

    @Test
    public void followersAndFollowingsAreListedPageByPageAndOpenTheirProfile() {
        String ann = TestServer.signUp(mApp, "ann@example.org", "Ann", "secret1");
        String[] fans = new String[6];
        for (int i = 1; i <= 6; i++) {
            // Each fan signs up, which logs them in, and follows Ann, giving her six followers.
            fans[i - 1] = TestServer.signUp(mApp, "f" + i + "@example.org", "Fan" + i, "secret" + i);
            follow(ann, true);
        }
        TestServer.logIn(mApp, "ann", "secret1");
        // Ann then follows all six back, giving her six followings.
        for (String fan : fans) {
            follow(fan, true);
        }
        openProfile(ann);

        assertNull(mDevice.tap("profile_followview_following", 1));
        // The toast may vanish before Fan6 shows, so it counts even if seen only on an earlier
        // poll.
        String followings = screenShowing("\"Fan6\"", "toast \"Fetching next following\"");
        assertEquals("FOLLOWING", mDevice.top().getTitle().toString());
        for (int i = 1; i <= 6; i++) {
            assertTrue(followings, followings.contains("follow_item_name AppCompatTextView \"Fan" + i + "\""));
        }
        mDevice.back();

        assertNull(mDevice.tap("profile_followview_followers", 1));
        String screen = screenShowing("\"Fan6\"", "toast \"Fetching next followers\"");
        assertEquals(FollowsActivity.class, mDevice.top().getClass());
        for (int i = 1; i <= 6; i++) {
            assertTrue(screen, screen.contains("follow_item_name AppCompatTextView \"Fan" + i + "\""));
        }
        assertTrue(screen, screen.contains("toast \"Fetching next followers\""));

        // The number picks which occurrence of the id to tap, counting from 1; the sixth opens
        // Fan6's profile.
        assertNull(mDevice.tap("follow_item_go_to_profile", 6));
        TestServer.waitFor(() -> {
            mDevice.waitFor(50);
            return "Fan6".equals(String.valueOf(mDevice.top().getTitle()));
        });
    }

    private void openProfile(String memberId) {
        mApp.startActivity(new Intent(mApp, ProfileActivity.class).putExtra("member_id", memberId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Gives the new screen an initial stretch to load before any polling starts.
        mDevice.waitFor(1500);
    }

    /**
     * Lets the app run until the screen shows the texts (the network is slow on a loaded machine).
     * A toast is told by one screen only: those of the wait's earlier screens are kept.
     */
    private String screenShowing(String... texts) {
        // A one-element array, so the lambda can hand the last dump out.
        String[] screen = new String[1];
        StringBuilder toasts = new StringBuilder();
        TestServer.waitFor(() -> {
            mDevice.waitFor(50);
            String now = mDevice.screen();
            // Toasts from earlier polls are added after the current dump, and this poll's toasts
            // are already in it. Each toast is therefore counted once, per the doc above.
            screen[0] = now + toasts;
            now.lines().filter(line -> line.startsWith("toast ")).forEach(line -> toasts.append(line).append('\n'));
            // Passes only when every text is present in the same combined dump.
            return java.util.Arrays.stream(texts).allMatch(screen[0]::contains);
        });
        return screen[0];
    }

    private void follow(String memberId, boolean follow) {
        TestServer.Answer answer = new TestServer.Answer();
        new ProfilesFollowUnfollowRequestManager(mApp, TestServer.listen(
                ProfilesFollowUnfollowRequestManager.ProfilesFollowUnfollowListener.class, answer))
                .profilesFollowUnfollow(memberId, follow);
        TestServer.await(answer).value();
    }

    private void post(String text) {
        TestServer.Answer answer = new TestServer.Answer();
        new PostsCreateRequestManager(mApp, TestServer.listen(PostsCreateRequestManager.PostsCreateListener.class, answer))
                .addNewPost(new RVLatLng(48.8566f, 2.3522f), new Content(mApp, text));
        TestServer.await(answer).value();
    }
}
