/*
 * Robolectric tests of the screen where a member edits their own profile, driven through a stub
 * Device that logs to System.out. Before each test the server starts, Bob and then Ann sign up,
 * and the edit screen is started. A test taps and types on views named by id, and the Device
 * methods return null when an action succeeds. The helpers poll the device in 50 ms steps until a
 * condition holds, return the screen text once it shows a string, read Ann's profile back from the
 * server, and write a PNG file to pick. The checks then compare what the screen shows with what
 * the server and the stored session hold.
 */
package world.rive.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubdevice.Device;
import stubserver.ApiServer;
import world.rive.R;
import world.rive.network.manager.ProfilesGetRequestManager;
import world.rive.network.model.base.Profile;
import world.rive.network.model.profile.ProfilesGetResponse;
import world.rive.network.utils.SessionUtil;
import world.rive.testing.TestServer;

/** The edit screen of one's own profile: fields, e-mail, photos, about and logout. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    /**
     * Gives each test a fresh folder, removed afterwards, to hold the picture file it picks.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private Application mApp;
    private ApiServer mServer;
    private Device mDevice;
    private String mAnn;

    @Before
    public void setUp() {
        mServer = TestServer.start();
        mApp = RuntimeEnvironment.getApplication();
        mDevice = new Device(System.out);
        // Bob's address must exist on the server so the e-mail test can try to take it.
        TestServer.signUp(mApp, "bob@example.org", "Bob", "secret2");
        // Ann signs up last, and her member id is kept because her profile is the one read back
        // from the server.
        mAnn = TestServer.signUp(mApp, "ann@example.org", "Ann", "secret1");
        // The NEW_TASK flag is needed because the activity is started from the Application context
        // rather than from an Activity.
        mApp.startActivity(new Intent(mApp, EditProfileActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Lets the app run for a second so the edit screen is up before each test starts.
        mDevice.waitFor(1000);
    }

    @Test
    public void editScreenNameAndDescription() {
        // The first profile_field_tv holds the screen name and the first profile_full_field_tv
        // holds the description, as the checks below show.
        edit("profile_field_tv", 1, "edit_profile_fragment_field_et", "Annie");
        edit("profile_full_field_tv", 1, "edit_profile_fragment_field_full_et", "Cyclist in Paris");

        Profile profile = serverProfile();
        assertEquals("Annie", profile.getScreen_name());
        assertEquals("Cyclist in Paris", profile.getDescription());
        // The screen dump lists each view as its id, its class and its text in quotes, followed by
        // flags in brackets.
        String screen = mDevice.screen();
        assertTrue(screen, screen.contains("profile_field_tv AppCompatTextView \"Annie\""));
        assertTrue(screen, screen.contains("profile_full_field_tv AppCompatTextView \"Cyclist in Paris\""));
    }

    @Test
    public void anEmailInUseIsRefusedAndAFreeOneIsSaved() {
        // The third profile_field_tv is the e-mail field.
        assertNull(mDevice.tap("profile_field_tv", 3));
        mDevice.type("edit_profile_fragment_field_et", "bob@example.org");
        // Waits until the focused input shows the "e-mail exists" error, and checks that Save is
        // disabled at that point.
        String screen = screenShowing("[focused, error \"" + mApp.getString(R.string.error_email_exists));
        assertTrue(screen, screen.contains("button1 AppCompatButton \"Save\" [disabled]"));

        mDevice.type("edit_profile_fragment_field_et", "annie@example.org");
        // Waits for Save to become enabled once a free address is typed, so the tap below does not
        // hit a disabled button.
        until(() -> !mDevice.screen().contains("\"Save\" [disabled]"));
        assertNull(mDevice.tap("button1", 1));
        until(() -> mServer.getMemberId("annie@example.org") != null);

        // The new address maps to Ann's existing member id, so her account was changed and no new
        // one was made.
        assertEquals(mAnn, mServer.getMemberId("annie@example.org"));
        // the app stores the address once its answer comes, before it shows it
        screenShowing("profile_field_tv AppCompatTextView \"annie@example.org\"");
        // The session stores the new address too, not only the server.
        assertEquals("annie@example.org", SessionUtil.getEmail(mApp));
    }

    @Test
    public void changeAvatarAndCoverWithPickedPictures() throws IOException {
        // The same generated file is picked twice: once from the library for the avatar and once
        // through the take-picture path for the cover.
        File picture = picture();
        assertNull(mDevice.tap("edit_avatar_profile_b", 1));
        assertNull(mDevice.tap("item_chose_source_library", 1));
        assertNull(mDevice.pick(picture));
        // Gives the upload two seconds before the cover is changed.
        mDevice.waitFor(2000);
        assertNull(mDevice.tap("edit_cover_profile_b", 1));
        assertNull(mDevice.tap("item_chose_source_take_picture", 1));
        assertNull(mDevice.pick(picture));
        mDevice.waitFor(2000);

        Profile profile = serverProfile();
        // Both addresses point to the photos path of the local test server on port 8089.
        assertTrue(profile.getThumbnail(), profile.getThumbnail().startsWith("http://localhost:8089/api/photos/"));
        assertTrue(profile.getCover(), profile.getCover().startsWith("http://localhost:8089/api/photos/"));
        // both pictures come back from the server into the screen
        Activity screen = mDevice.top();
        // The avatar shows as a rounded bitmap, and the cover as a transition whose second layer
        // is the loaded Glide bitmap.
        assertTrue(((ImageView) screen.findViewById(R.id.edit_profile_avatar_iv)).getDrawable()
                instanceof RoundedBitmapDrawable);
        Drawable cover = ((ImageView) screen.findViewById(R.id.edit_profile_cover_iv)).getDrawable();
        assertTrue(cover instanceof TransitionDrawable
                && ((TransitionDrawable) cover).getDrawable(1) instanceof GlideBitmapDrawable);
    }

    @Test
    public void aboutShowsTheLinks() {
        assertNull(mDevice.tap("edit_profile_about_rive_b", 1));
        String screen = mDevice.screen();
        assertTrue(screen, screen.contains("About us"));
        assertTrue(screen, screen.contains("Terms & privacy"));
    }

    @Test
    public void logOutGoesBackToTheChooserWithoutTheStoredLogin() {
        assertNull(mDevice.tap("edit_profile_logout_b", 1));
        until(() -> mDevice.top() instanceof ChooseAuthenticationActivity);
        assertEquals(ChooseAuthenticationActivity.class, mDevice.top().getClass());
        // Logging out leaves the stored member id and session id as empty strings.
        assertEquals("", SessionUtil.getMemberId(mApp));
        assertEquals("", SessionUtil.getSessionId(mApp));
        // Mixpanel's super properties drop member_id but keep the "mobile" value set to Android.
        JSONObject superProperties = MixpanelAPI.getInstance(mApp, mApp.getString(R.string.mixpanel_token)).getSuperProperties();
        assertFalse(superProperties.has("member_id"));
        assertEquals("Android", superProperties.optString("mobile"));
    }

    @Test
    public void logOutAfterTheSessionExpiredRenewsItThenLogsOut() {
        // With every session expired on the server, logout still ends on the chooser with the
        // member id cleared.
        mServer.expireSessions();
        assertNull(mDevice.tap("edit_profile_logout_b", 1));
        mDevice.waitFor(3000);
        assertEquals(ChooseAuthenticationActivity.class, mDevice.top().getClass());
        assertEquals("", SessionUtil.getMemberId(mApp));
    }

    /**
     * Taps the n-th view named field, waits for the input, types the value, confirms with button1,
     * and waits until the field shows the value.
     */
    private void edit(String field, int n, String input, String value) {
        assertNull(mDevice.tap(field, n));
        screenShowing(input);
        assertNull(mDevice.type(input, value));
        assertNull(mDevice.tap("button1", 1));
        screenShowing(field + " AppCompatTextView \"" + value + "\"");
    }

    /** Lets the app run until the condition holds (the network is slow on a loaded machine). */
    private void until(java.util.function.BooleanSupplier condition) {
        TestServer.waitFor(() -> {
            mDevice.waitFor(50);
            return condition.getAsBoolean();
        });
    }

    /** Lets the app run until the screen shows the text, and returns that screen. */
    private String screenShowing(String text) {
        String[] screen = new String[1];
        // The one-element array holds the last dump, because a lambda can only capture effectively
        // final locals.
        until(() -> (screen[0] = mDevice.screen()).contains(text));
        return screen[0];
    }

    /**
     * Fetches Ann's large profile through the app's request manager and blocks until the listener
     * answers.
     */
    private Profile serverProfile() {
        TestServer.Answer answer = new TestServer.Answer();
        new ProfilesGetRequestManager(mApp, TestServer.listen(ProfilesGetRequestManager.ProfilesGetListener.class, answer))
                .getProfile(mAnn, "large");
        ProfilesGetResponse response = TestServer.await(answer).value();
        assertNotNull(response);
        return response.getProfile_get();
    }

    private File picture() throws IOException {
        File file = mFolder.newFile("picture.png");
        // A 600 by 400 bitmap filled with one opaque colour is written as PNG; try-with-resources
        // closes the stream before the file is picked.
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF336699);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
