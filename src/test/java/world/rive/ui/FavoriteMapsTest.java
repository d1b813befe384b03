/*
 * Robolectric tests of the favourite maps dialog. They drive MainActivity through an
 * ActivityController and run posted work with ShadowLooper rather than using the stub Device.
 * openFavorites must run first in each test, because it sets mController and mFavorites, which
 * every other helper reads. Saved maps live on the server as one "maps" JSON object that maps a
 * name to its centre and zoom; seed writes that object and stored reads it back. layout measures
 * and lays out the dialog's window at a fixed size, so list rows and suggestion cards exist as
 * child views that can be clicked.
 */
package world.rive.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static world.rive.testing.TestServer.await;
import static world.rive.testing.TestServer.listen;
import static world.rive.testing.TestServer.waitFor;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stubserver.ApiServer;
import world.rive.R;
import world.rive.network.manager.MstoresListRequestManager;
import world.rive.network.manager.MstoresPutRequestManager;
import world.rive.network.model.mstores.MstoresDataMap;
import world.rive.network.utils.MstoreUtil;
import world.rive.network.utils.SessionUtil;
import world.rive.testing.TestServer;
import world.rive.testing.TestServer.Answer;
import world.rive.ui.fragments.RVMapFragment;

/**
 * Favourite maps, from the main screen's favourites button: save, list, open, set home, share,
 * delete, the suggestions page, and the rate prompt with its feedback form.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteMapsTest {
    /**
     * One JSON member without outer braces, so seed can join several members with commas and wrap
     * them in braces itself.
     */
    private static final String HARLEM = "\"Harlem\":{\"center\":{\"lat\":40.81,\"lng\":-73.95},\"zoom\":15}";

    private Application mApp;
    private ApiServer mServer;
    /**
     * Rebuilt by openFavorites, and again by the home-map test after the first screen is
     * destroyed.
     */
    private ActivityController<MainActivity> mController;
    private DialogFragment mFavorites;

    @Before
    public void setUp() {
        mServer = TestServer.start();
        mApp = RuntimeEnvironment.getApplication();
        TestServer.signUp(mApp, "ann@example.com", "Ann", "secret");
        SessionUtil.setIsTutorialComplete(mApp, true);
    }

    @Test
    public void theMapIsSavedOnTheServerUnderANewName() {
        openFavorites(0);
        save("Home");
        // The save must show up both on the server and as one row in the list.
        waitFor(() -> stored().containsKey("Home"));
        waitFor(() -> list().getAdapter().getItemCount() == 1);

        // "home" differs from "Home" only in case, yet it is refused with the name-exists toast
        // and nothing more is stored.
        save("home");
        waitFor(() -> mApp.getString(R.string.error_map_name_already_exist).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, stored().size());
    }

    @Test
    public void aMapWhoseSaveFailedIsSavedOnTheNextTry() {
        openFavorites(0);
        String hash = SessionUtil.getMemberHash(mApp);
        // A wrong member hash makes the save fail; the Save button showing again marks that
        // failure. The real hash is then restored and the retry succeeds.
        SessionUtil.saveMemberHash(mApp, "not-the-member-hash");
        save("Home");
        View button = mFavorites.getDialog().findViewById(R.id.save_map_action_save);
        waitFor(() -> button.getVisibility() == View.VISIBLE);

        SessionUtil.saveMemberHash(mApp, hash);
        save("Home");
        waitFor(() -> stored().containsKey("Home"));
    }

    @Test
    public void aSavedMapIsSharedAsItsLinkAndDeleted() {
        // Grants the INTERNET permission to the shadow application before the share actions run.
        shadowOf(mApp).grantPermissions(Manifest.permission.INTERNET);
        openFavorites(0);
        save("Home");
        waitFor(() -> list().getAdapter().getItemCount() == 1);
        View row = row(0);

        row.findViewById(R.id.favorite_row_share).performClick();
        // The share dialog is a child fragment of the favourites dialog, not of the activity.
        waitFor(() -> mFavorites.getChildFragmentManager().findFragmentByTag("share_map_dialog_fragment") != null);
        DialogFragment share = (DialogFragment) mFavorites.getChildFragmentManager().findFragmentByTag("share_map_dialog_fragment");
        share.getDialog().findViewById(R.id.share_twitter).performClick();
        // Each call takes the next recorded start, so the three share targets are checked in the
        // order they are clicked.
        assertTrue(nextStarted().getStringExtra(Intent.EXTRA_TEXT).contains("/map/"));
        // Runs pending main-thread work between share actions.
        ShadowLooper.idleMainLooper();
        share.getDialog().findViewById(R.id.share_facebook).performClick();
        assertEquals("com.facebook.FacebookActivity", nextStarted().getComponent().getClassName());
        ShadowLooper.idleMainLooper();
        share.getDialog().findViewById(R.id.share_other).performClick();
        // The "other" target wraps the share in a chooser, and the link text is in the wrapped
        // intent.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("/map/"));
        share.dismiss();
        ShadowLooper.idleMainLooper();

        ((Toolbar) row.findViewById(R.id.favorite_row_toolbar)).getMenu().performIdentifierAction(R.id.item_delete, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The map must be gone from both the server and the list.
        waitFor(() -> !stored().containsKey("Home"));
        waitFor(() -> list().getAdapter().getItemCount() == 0);
    }

    @Test
    public void openingASavedMapMovesTheMapThere() {
        // One seeded map, so the favourites dialog is opened once it lists exactly one row.
        seed(HARLEM);
        openFavorites(1);
        row(0).findViewById(R.id.container).performClick();
        // Opening a row starts the main screen again; that intent is handed to the running
        // activity.
        showNextStartedMap();
        waitForMapAt(40.81f, -73.95f);
        // The zoom comes from the seeded entry, 15.
        assertEquals(15, map().getZoom());
    }

    @Test
    public void theHomeMapIsWhereTheNextStartOpens() {
        seed(HARLEM);
        openFavorites(1);
        ((Toolbar) row(0).findViewById(R.id.favorite_row_toolbar)).getMenu().performIdentifierAction(R.id.item_set_home, 0);
        assertEquals(mApp.getString(R.string.FAVOURITES_MAPS_SCREEN_HOME_NBH_TEXT, "Harlem"), ShadowToast.getTextOfLatestToast());
        // The first screen is destroyed, and a new one built from scratch must open on the home
        // map.
        mController.pause().stop().destroy();

        mController = Robolectric.buildActivity(MainActivity.class).setup();
        waitForMapAt(40.81f, -73.95f);
    }

    @Test
    public void theSuggestionsPageHasATabPerCityAndANeighbourhoodOpensAndIsSaved() {
        openFavorites(0);
        ((ViewPager) mFavorites.getDialog().findViewById(R.id.favorites_view_pager)).setCurrentItem(1);
        ViewPager cities = mFavorites.getDialog().findViewById(R.id.suggestions_wrapper_view_pager);
        // Waits for three city tabs, then checks their order.
        waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == 3);
        assertEquals("Paris", cities.getAdapter().getPageTitle(0).toString());
        assertEquals("New York", cities.getAdapter().getPageTitle(1).toString());
        assertEquals("Boston", cities.getAdapter().getPageTitle(2).toString());

        waitFor(() -> card() != null);
        // Clicking the first card moves the map to about 48.859, 2.362 and saves that
        // neighbourhood under the name "Le Marais".
        card().performClick();
        showNextStartedMap();
        waitForMapAt(48.859f, 2.362f);
        waitFor(() -> stored().containsKey("Le Marais"));
    }

    @Test
    public void theRatePromptLeadsToTheFeedbackFormWhichTheServerRecords() {
        // Seeds three maps: Harlem, Soho and Le Marais.
        seed(HARLEM + ",\"Soho\":{\"center\":{\"lat\":40.72,\"lng\":-74.0},\"zoom\":15},"
                + "\"Le Marais\":{\"center\":{\"lat\":48.86,\"lng\":2.36},\"zoom\":15}");
        openFavorites(3);
        row(0).findViewById(R.id.container).performClick();
        ShadowLooper.idleMainLooper();
        // The latest dialog is taken as the rate prompt; its left button leads to the feedback
        // form.
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_app_left_button).performClick();
        ShadowLooper.idleMainLooper();

        // The feedback form is a platform android.app.DialogFragment, found through the platform
        // fragment manager under the tag "RateAppUtil", not through the support one.
        android.app.DialogFragment feedback = (android.app.DialogFragment) mController.get().getFragmentManager().findFragmentByTag("RateAppUtil");
        ((EditText) feedback.getDialog().findViewById(R.id.feedback_content)).setText("Faster maps");
        ((AlertDialog) feedback.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls until the server has recorded exactly one feedback entry.
        waitFor(() -> mServer.getFeedback().size() == 1);
        assertTrue(mServer.getFeedback().get(0).contains("Faster maps"));
    }

    /** Starts the main screen and opens the favourites dialog, once it lists that many maps. */
    private void openFavorites(int maps) {
        // setup runs the activity through create, start, resume and visible before the button is
        // clicked.
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        mController.get().findViewById(R.id.favorite_fab).performClick();
        // The assignment sits inside the condition so mFavorites is set as soon as the fragment
        // exists; the chain of && stops at the first null.
        waitFor(() -> (mFavorites = (DialogFragment) mController.get().getSupportFragmentManager()
                .findFragmentByTag("favorite_dialog_fragment")) != null && mFavorites.getDialog() != null
                && list() != null && list().getAdapter() != null && list().getAdapter().getItemCount() == maps);
    }

    private void save(String name) {
        // Runs pending work first, so the dialog's views are ready before the name is set.
        ShadowLooper.idleMainLooper();
        ((EditText) mFavorites.getDialog().findViewById(R.id.save_map_name)).setText(name);
        mFavorites.getDialog().findViewById(R.id.save_map_action_save).performClick();
    }

    private RecyclerView list() {
        return mFavorites.getDialog().findViewById(R.id.favorites_list);
    }

    private View row(int i) {
        layout();
        // getChildAt takes the i-th laid-out child; it matches the adapter position only while the
        // list is not scrolled.
        return list().getChildAt(i);
    }

    /** The first neighbourhood card of the suggestions page, once laid out. */
    private View card() {
        layout();
        return mFavorites.getDialog().findViewById(R.id.suggestion_card_view);
    }

    private void layout() {
        View root = mFavorites.getDialog().getWindow().getDecorView();
        // Exact measure specs of 1000 by 2000 pixels, then a layout at the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1000, 2000);
    }

    private Intent nextStarted() {
        // Robolectric hands back and consumes one recorded start per call.
        return shadowOf(mApp).getNextStartedActivity();
    }

    /** Hands the map request the dialog sent to the main screen, as Android does. */
    private void showNextStartedMap() {
        ShadowLooper.idleMainLooper();
        // newIntent delivers the intent to the running activity, as Android does for a screen that
        // already exists.
        mController.newIntent(nextStarted());
    }

    private RVMapFragment map() {
        return (RVMapFragment) mController.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void waitForMapAt(float lat, float lng) {
        // The centre is null until the map has one, and each coordinate is matched within 0.001
        // degrees.
        waitFor(() -> map().getCenter() != null && Math.abs(map().getCenter().getLat() - lat) < 0.001f
                && Math.abs(map().getCenter().getLng() - lng) < 0.001f);
    }

    /** Puts these maps (JSON members) on the server, as another device of the member would. */
    private void seed(String maps) {
        Answer put = new Answer();
        new MstoresPutRequestManager(mApp, listen(MstoresPutRequestManager.MstoresPutListener.class, put)).mstorePut("maps", "{" + maps + "}");
        await(put).value();
    }

    /** The saved maps as the server keeps them. */
    private Map<String, MstoresDataMap> stored() {
        Answer answer = new Answer();
        new MstoresListRequestManager(mApp, listen(MstoresListRequestManager.MstoresListListener.class, answer)).mstoresList();
        // A null result from getMaps becomes an empty map, so callers can test keys and size
        // without a null check.
        Map<String, MstoresDataMap> maps = MstoreUtil.getMaps("test", await(answer).value());
        return maps == null ? new HashMap<String, MstoresDataMap>() : maps;
    }
}
