/*
 * Drives the main map screen under Robolectric against a test server that setUp starts and seeds
 * with a signed-up member, location permission, the tutorial marked done and three posts, two near
 * the Le Marais centre and one near Montmartre. Each test saves a preferred area through start,
 * builds MainActivity, then polls with waitFor until the asynchronous loads put the expected pins
 * on the map. Pins are read as marker snippets through MapsTestAccess and told apart by suffix:
 * place pins end in "(pl)" and every other snippet is a post id. Camera moves are checked against
 * the zone stored in the shared internal context, which contextZone reads through a fresh
 * InternalContextClient.
 */
package world.rive.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static world.rive.testing.TestServer.await;
import static world.rive.testing.TestServer.listen;
import static world.rive.testing.TestServer.waitFor;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsTestAccess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import world.rive.R;
import world.rive.geometrics.models.RVLatLng;
import world.rive.network.manager.PostsCreateRequestManager;
import world.rive.network.model.base.Area;
import world.rive.network.model.base.Content;
import world.rive.network.model.base.SearchRequestParam;
import world.rive.network.model.mstores.MstoresDataMap;
import world.rive.network.utils.SessionUtil;
import world.rive.presenters.InternalContextClient;
import world.rive.testing.TestServer;
import world.rive.testing.TestServer.Answer;
import world.rive.ui.fragments.PostDialogFragment;
import world.rive.ui.widgets.RVMapViewInterface;
import world.rive.ui.widgets.TutorialDialogFragment;

/**
 * The main screen: the map of the chosen area with its posts and places as pins, what the pins
 * open, my position, the tag search, the first-use tutorial and leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Snippets of the place pins expected in each area; the "(pl)" suffix is what postPins uses to
     * leave places out.
     */
    private static final String LE_MARAIS = "paris-le-marais(pl)";
    private static final String MONTMARTRE = "paris-montmartre(pl)";

    private Application mApp;
    /**
     * Set by start and reused by tests that drive later lifecycle steps, such as newIntent, pause,
     * stop, restart and resume.
     */
    private ActivityController<MainActivity> mController;
    private MainActivity mMain;
    /**
     * Found by id in start; tests cast it to RVMapViewInterface to read its visible zone and
     * centre.
     */
    private MapView mMap;

    @Before
    public void setUp() {
        // The server must be running before signUp and the post calls below, and the permissions
        // and tutorial flag are set before any activity is built.
        TestServer.start();
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        TestServer.signUp(mApp, "ann@example.com", "Ann", "secret");
        SessionUtil.setIsTutorialComplete(mApp, true);
        // The two posts at 48.8595,2.3600 and 48.8585,2.3640 lie near the Le Marais centre
        // 48.859,2.362 and are the two post pins most tests wait for; the third lies near
        // Montmartre.
        post(48.8595f, 2.3600f, "near #marais");
        post(48.8585f, 2.3640f, "other #paris");
        post(48.8860f, 2.3440f, "far #montmartre");
    }

    @Test
    public void theChosenAreaShowsItsPostsAndPlacesAndEachCameraMoveStoresTheZone() {
        start(area("Le Marais", 48.859f, 2.362f));
        waitFor(() -> postPins().size() == 2 && pins().contains(LE_MARAIS));
        // Counting with frequency, not contains, also fails if the same place were pinned twice.
        assertEquals(1, Collections.frequency(pins(), LE_MARAIS));
        assertFalse(pins().contains(MONTMARTRE));
        // The zone the map shows must equal the one stored in the shared context, so the camera
        // move wrote it.
        assertEquals(((RVMapViewInterface) mMap).getVisibleZone(), contextZone());

        // another area asked for (as a saved map opens): the camera moves, the pins follow
        mController.newIntent(new Intent("action_show_map").putExtra("data_map", area("Montmartre", 48.8867f, 2.3431f)));
        // Only the single Montmartre post may remain, so the pins of the previous area are
        // replaced, not added to.
        waitFor(() -> postPins().size() == 1 && pins().contains(MONTMARTRE));
        assertFalse(pins().contains(LE_MARAIS));
        assertEquals(((RVMapViewInterface) mMap).getVisibleZone(), contextZone());
    }

    @Test
    public void withNoAreaAndNoPositionTheFirstMapFillsWithoutACameraMove() {
        // An extra post at 10,10; the test then expects exactly one post pin and none of the three
        // seeded in setUp.
        post(10f, 10f, "south");
        // Null saves no preferred area, and no position is simulated in this test.
        start(null);
        waitFor(() -> postPins().size() == 1);
        assertEquals(mApp.getString(R.string.error_location_not_found), ShadowToast.getTextOfLatestToast());
        RVLatLng center = ((RVMapViewInterface) mMap).getCenterPoint();
        // Zero tolerance: a centre of exactly 0,0 shows the camera was never moved.
        assertEquals(0f, center.getLat(), 0f);
        assertEquals(0f, center.getLng(), 0f);
    }

    @Test
    public void tappingAPostPinOpensThePost() {
        start(area("Le Marais", 48.859f, 2.362f));
        waitFor(() -> postPins().size() == 2);
        String postId = postPins().get(0);

        // The post id doubles as the marker snippet, so the marker is tapped by it.
        MapsTestAccess.tapMarker(mMap, postId);
        // The dialog fragment is added through the fragment manager, so the main looper is run
        // before looking it up by tag.
        ShadowLooper.idleMainLooper();
        Fragment dialog = mMain.getSupportFragmentManager().findFragmentByTag("post_dialog_fragment");
        assertTrue(dialog instanceof PostDialogFragment);
        assertEquals(postId, dialog.getArguments().getString("postID"));
    }

    @Test
    public void tappingAPlacePinOpensItsProfile() {
        start(area("Le Marais", 48.859f, 2.362f));
        waitFor(() -> pins().contains(LE_MARAIS));

        MapsTestAccess.tapMarker(mMap, LE_MARAIS);
        // A place pin starts ProfileActivity directly, with its snippet as member_id.
        Intent profile = shadowOf(mMain).getNextStartedActivity();
        assertEquals("world.rive.ui.ProfileActivity", profile.getComponent().getClassName());
        assertEquals(LE_MARAIS, profile.getStringExtra("member_id"));
    }

    @Test
    public void myPositionButtonTakesTheMapToTheDevicePosition() {
        // Simulated before start; 48.8867,2.3431 is the Montmartre centre, so after the move only
        // its post and place should be pinned.
        locate(48.8867, 2.3431);
        start(area("Le Marais", 48.859f, 2.362f));
        FloatingActionButton button = mMain.findViewById(R.id.current_position_fab);
        // The click is only tried once the button is shown, as well as after the first pins.
        waitFor(() -> postPins().size() == 2 && button.getVisibility() == View.VISIBLE);

        button.performClick();
        waitFor(() -> pins().contains(MONTMARTRE) && postPins().size() == 1);
        RVLatLng center = ((RVMapViewInterface) mMap).getCenterPoint();
        // A tolerance of 1e-4 degrees allows for float rounding of the camera target.
        assertEquals(48.8867f, center.getLat(), 1e-4f);
        assertEquals(2.3431f, center.getLng(), 1e-4f);
    }

    @Test
    public void aTagSearchStartsFromTheMapNarrowsItsPinsAndIsCancelled() {
        start(area("Le Marais", 48.859f, 2.362f));
        waitFor(() -> postPins().size() == 2 && pins().contains(LE_MARAIS));

        shadowOf(mMain).clickMenuItem(R.id.search);
        // The menu item only starts SearchActivity; the narrowing is then simulated through the
        // context client.
        assertEquals("world.rive.ui.SearchActivity", shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());

        // the search chose #marais (as a tag of the post list does)
        InternalContextClient client = new InternalContextClient(mApp, null);
        // The main looper is idled after creating the client, as contextZone also does, before the
        // tag is written.
        ShadowLooper.idleMainLooper();
        client.updateInternalContextTag("marais");
        // Only one of the two near posts carries #marais, and the place pin is dropped while a tag
        // narrows the map.
        waitFor(() -> postPins().size() == 1 && !pins().contains(LE_MARAIS));
        assertTrue(shadowOf(mMain).getOptionsMenu().findItem(R.id.cancel).isVisible());
        assertEquals("#marais", ((TextView) mMain.findViewById(R.id.search_src_text)).getText().toString());

        // Cancel brings back both posts and the place pin, hides itself and leaves the search in
        // the shared context empty.
        shadowOf(mMain).clickMenuItem(R.id.cancel);
        waitFor(() -> postPins().size() == 2 && pins().contains(LE_MARAIS));
        assertFalse(shadowOf(mMain).getOptionsMenu().findItem(R.id.cancel).isVisible());
        assertTrue(client.getInternalContext().getContextRequestParam().getSearch().isEmpty());
    }

    @Test
    public void backFromANewPostTheMapShowsItsPin() {
        start(area("Le Marais", 48.859f, 2.362f));
        waitFor(() -> postPins().size() == 2);

        // the new post screen in front: the map's receivers are off, the way back reloads it
        mController.pause().stop();
        NewPostActivity newPost = Robolectric.buildActivity(NewPostActivity.class).setup().get();
        newPost.findViewById(R.id.new_post_bottombar_marker).performClick();
        ShadowLooper.idleMainLooper();
        // Result code 1 with latitude, longitude and locality extras stands for the position
        // picker's answer, 48.8592,2.3610 being inside Le Marais.
        shadowOf(newPost).receiveResult(shadowOf(newPost).getNextStartedActivityForResult().intent, 1, new Intent()
                .putExtra("latitude", 48.8592).putExtra("longitude", 2.3610).putExtra("locality", "Le Marais"));
        ((TextView) newPost.findViewById(R.id.new_post_message_edit_text)).setText("new #marais");
        newPost.findViewById(R.id.new_post_post_button).performClick();
        // A one-element array lets the lambda keep the intent it found for the asserts after
        // waitFor.
        Intent[] back = new Intent[1];
        waitFor(() -> (back[0] = shadowOf(newPost).getNextStartedActivity()) != null
                && MainActivity.class.getName().equals(back[0].getComponent().getClassName()));
        assertEquals("action_show_map", back[0].getAction());

        // Three post pins means the new post joined the two seeded near posts.
        mController.restart().newIntent(back[0]).resume();
        waitFor(() -> postPins().size() == 3);
    }

    @Test
    public void theTutorialShowsOnFirstUseOverTheListAndEnds() {
        // Clearing the flag that setUp set makes this launch a first use.
        SessionUtil.setIsTutorialComplete(mApp, false);
        start(area("Le Marais", 48.859f, 2.362f));
        waitFor(() -> tutorial() != null && tutorial().getView() != null);
        TextView message = tutorial().getView().findViewById(R.id.tutorial_step_message);
        assertEquals(mApp.getString(R.string.TUTO_LAYER_1), message.getText().toString());

        // step 2 pulses its button, and Robolectric runs view animations even once detached: the
        // main looper is not run again in this test
        TutorialDialogFragment tutorial = tutorial();
        tutorial.getView().findViewById(R.id.tutorial_step_next_button).performClick();
        // Step 2 replaces the text in the same TextView, and the tutorial counts as complete as
        // soon as it shows.
        assertEquals(mApp.getString(R.string.TUTO_LAYER_2), message.getText().toString());
        assertTrue(SessionUtil.isTutorialComplete(mApp));
        // A tap on the container closes the dialog.
        tutorial.getView().findViewById(R.id.container).performClick();
        assertFalse(tutorial.getDialog().isShowing());
    }

    @Test
    public void backAsksBeforeLeaving() {
        start(area("Le Marais", 48.859f, 2.362f));
        // The dialog must show and the activity stay open until the positive button is pressed.
        mMain.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(mApp.getString(R.string.exit_confirmation_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(mMain.isFinishing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(mMain.isFinishing());
    }

    private void start(Area preferredArea) {
        // With a null area nothing is saved.
        if (preferredArea != null) {
            SessionUtil.savePreferredArea(mApp, preferredArea);
        }
        // setup takes the activity through create, start and resume, so the map view can be found
        // right after.
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mMain = mController.get();
        mMap = mMain.findViewById(R.id.rvmap_view);
        assertNotNull(mMap);
    }

    private TutorialDialogFragment tutorial() {
        // Null until the fragment manager has added the dialog.
        return (TutorialDialogFragment) mMain.getSupportFragmentManager().findFragmentByTag(TutorialDialogFragment.TAG);
    }

    private static Area area(String name, float lat, float lng) {
        // An empty search, the centre and zoom 15; the same shape is passed both to
        // savePreferredArea and as the data_map extra.
        return new Area(name, new MstoresDataMap(new SearchRequestParam(), new RVLatLng(lat, lng), 15));
    }

    /** The map's pins, or none while the map is not ready. */
    private List<String> pins() {
        // MapsTestAccess throws an AssertionError while the map is not ready; an empty list lets
        // waitFor keep polling instead of failing.
        try {
            return MapsTestAccess.snippets(mMap);
        } catch (AssertionError notReady) {
            return new ArrayList<>();
        }
    }

    /** The posts pinned on the map, a post pinned twice counted twice. */
    private List<String> postPins() {
        List<String> posts = new ArrayList<>();
        for (String pin : pins()) {
            // Any snippet without "(pl)" counts as a post.
            if (!pin.contains("(pl)")) {
                posts.add(pin);
            }
        }
        return posts;
    }

    private Object contextZone() {
        // A fresh client, idled on the main looper, reads the zone the screen stored last.
        InternalContextClient client = new InternalContextClient(mApp, null);
        ShadowLooper.idleMainLooper();
        return client.getInternalContext().getZone();
    }

    private void locate(double lat, double lng) {
        ShadowLocationManager locationManager = shadowOf((LocationManager) mApp.getSystemService(Application.LOCATION_SERVICE));
        // Only the GPS provider is enabled and used for this fix.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        locationManager.simulateLocation(location);
    }

    private void post(float lat, float lng, String text) {
        Answer answer = new Answer();
        new PostsCreateRequestManager(mApp, listen(PostsCreateRequestManager.PostsCreateListener.class, answer))
                .addNewPost(new RVLatLng(lat, lng), new Content(mApp, text));
        // Blocks until the listener has answered, so the post exists on the server before any
        // screen is built.
        await(answer).value();
    }
}
