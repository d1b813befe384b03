/*
 * Walks a new member through onboarding against a test server: the welcome page, the city list,
 * the neighbourhood list and the choice of the current position, each ending with MainActivity
 * started on an area. Most tests build each screen with start from the intent the previous screen
 * started, following the flow one activity at a time, and mapArea reads the chosen area from the
 * intent that opens the map. Positions come from the shadow location manager and place names from
 * a stub geocoder, and favourites reads back what the server stored. One test instead drives a
 * stub Device that starts and settles the activities itself.
 */
package world.rive.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static world.rive.testing.TestServer.await;
import static world.rive.testing.TestServer.listen;
import static world.rive.testing.TestServer.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Map;

import stubdevice.Device;
import stubdevice.DeviceGeocoder;
import world.rive.R;
import world.rive.network.manager.MstoresListRequestManager;
import world.rive.network.model.base.Area;
import world.rive.network.model.mstores.MstoresDataMap;
import world.rive.network.model.mstores.MstoresListResponse;
import world.rive.network.utils.MstoreUtil;
import world.rive.network.utils.SessionUtil;
import world.rive.testing.TestServer;
import world.rive.testing.TestServer.Answer;
import world.rive.utils.UIUtil;

/**
 * Onboarding of a new member: the welcome page, the choice of a city, of a neighbourhood or of the
 * current location, ending on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    private Application mApp;

    @Before
    public void setUp() {
        TestServer.start();
        mApp = RuntimeEnvironment.getApplication();
        TestServer.signUp(mApp, "ann@example.com", "Ann", "secret");
        // The screen name is saved locally, and the welcome title greets by it.
        SessionUtil.saveScreenName(mApp, "Ann");
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void welcomeGreetsByNameAndShowsThePreviewsInTheDeviceLanguage() {
        Activity welcome = start(new Intent(mApp, WelcomeActivity.class));
        // Under the French locale the title stays in English while the preview texts are
        // translated.
        assertEquals("Welcome to Rive, Ann!", text(welcome, R.id.welcome_title_tv));
        ViewPager pager = welcome.findViewById(R.id.welcome_view_pager);
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Voyez ce qui se passe autour de vous, sur la carte",
                ((TextView) pager.getChildAt(0).findViewById(R.id.onbd_preview_text)).getText().toString());

        welcome.findViewById(R.id.welcome_continue_button).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(SuggestionsActivity.class.getName(), next.getComponent().getClassName());
        // Continue opens the suggestions with the city list flag set.
        assertTrue(next.getBooleanExtra("extra_show_cities", false));
    }

    @Test
    public void aCityWithSeveralNeighbourhoodsOpensTheirChoiceOneWithOneIsChosenAtOnce() {
        Activity cities = start(cityChoice());
        RecyclerView list = showList(cities, 2);
        // Two city cards, titles upper-cased.
        assertEquals("NEW YORK", cardTitle(list, 0));
        assertEquals("BOSTON", cardTitle(list, 1));

        tapCard(list, 0);
        Intent next = shadowOf(cities).getNextStartedActivity();
        assertEquals(ChooseNeighborhoodActivity.class.getName(), next.getComponent().getClassName());
        // A city with several neighbourhoods opens their choice, passing its key with the city
        // flag off.
        assertEquals("new_york", next.getStringExtra("bo_city_name"));
        assertFalse(next.getBooleanExtra("extra_show_cities", true));

        tapCard(list, 1);
        // The second city opens the map at once on its one neighbourhood.
        assertEquals("Back Bay", mapArea(cities).getName());
    }

    @Test
    public void aPickedNeighbourhoodIsSavedAsFavouriteAndPreferredAreaAndTheMapOpensOnIt() {
        Activity cities = start(cityChoice());
        showList(cities, 2);
        // Instead of tapping, the neighbourhood choice is opened with the helper and the key the
        // first city passes.
        UIUtil.goToChooseNeighborhood(cities, "new_york");
        Activity neighbourhoods = start(shadowOf(cities).getNextStartedActivity());
        RecyclerView list = showList(neighbourhoods, 3);
        assertEquals("New York", text(neighbourhoods, R.id.choice_header_text));
        assertEquals("WILLIAMSBURG", cardTitle(list, 1));

        tapCard(list, 1);
        // A pick opens the map, marks onboarding done and saves the area as preferred.
        Area area = mapArea(neighbourhoods);
        assertEquals("Williamsburg", area.getName());
        assertTrue(SessionUtil.isOnboardingComplete(mApp));
        assertEquals("Williamsburg", SessionUtil.getPreferredArea(mApp).getName());
        // The favourite is saved on the server asynchronously, hence the polling; its centre
        // latitude is 40.7081.
        waitFor(() -> favourites().containsKey("Williamsburg"));
        assertEquals(40.7081f, favourites().get("Williamsburg").getCenter().getLat(), 0.001f);

        // Picking it again opens the map once more, but no second intent follows, even after the
        // looper has run.
        tapCard(list, 1);
        assertEquals("Williamsburg", mapArea(neighbourhoods).getName());
        ShadowLooper.idleMainLooper();
        assertNull("a favourite already: the map opens once", shadowOf(neighbourhoods).getNextStartedActivity());
    }

    @Test
    public void myCurrentLocationOpensTheMapThereOrTellsItWasNotFound() {
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity cities = start(cityChoice());
        showList(cities, 2);

        // A fix at 0.5,0.5 with no place name: the error toast shows, no screen starts and
        // onboarding stays unfinished.
        locate(0.5, 0.5, null);
        cities.findViewById(R.id.suggestion_current_position_b).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(cities.getString(R.string.ONBD_ERROR_GENERAL_LOCATION), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cities).getNextStartedActivity());
        assertFalse(SessionUtil.isOnboardingComplete(mApp));

        // With a place name for the fix, the map opens on an area named after it and centred on
        // it.
        locate(48.872, 2.365, "Canal Saint-Martin");
        cities.findViewById(R.id.suggestion_current_position_b).performClick();
        Area area = mapArea(cities);
        assertEquals("Canal Saint-Martin", area.getName());
        assertEquals(48.872f, area.getMstoresDataMap().getCenter().getLat(), 0.001f);
        assertTrue(SessionUtil.isOnboardingComplete(mApp));
    }

    @Test
    public void withLocationOffTheSettingsAreOfferedAndARefusalIsTold() {
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity cities = start(cityChoice());
        showList(cities, 2);
        ShadowLocationManager locations = shadowOf((LocationManager) mApp.getSystemService(Application.LOCATION_SERVICE));
        // Both providers are turned off, so the button offers the location settings.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        cities.findViewById(R.id.suggestion_current_position_b).performClick();
        ShadowActivity.IntentForResult[] settings = new ShadowActivity.IntentForResult[1];
        // A one-element array lets the lambda keep the intent it found, for receiveResult below.
        waitFor(() -> (settings[0] = shadowOf(cities).getNextStartedActivityForResult()) != null
                && Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(settings[0].intent.getAction()));
        // Cancelling the settings yields the disabled-location toast.
        shadowOf(cities).receiveResult(settings[0].intent, Activity.RESULT_CANCELED, null);
        assertEquals(cities.getString(R.string.ONBD_ERROR_DISABLED_LOCATION), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onceOnboardingIsCompleteTheNextStartGoesStraightToTheMap() {
        Activity cities = start(cityChoice());
        tapCard(showList(cities, 2), 1);
        // Choosing Back Bay completes onboarding, so a fresh start from the splash screen goes to
        // MainActivity.
        assertEquals("Back Bay", mapArea(cities).getName());

        assertEquals("world.rive.ui.MainActivity", screenAfterStart());
    }

    @Test
    public void leavingTheMapTheOnboardingOpenedClosesTheApp() {
        // The device's output is discarded.
        Device device = new Device(new PrintStream(OutputStream.nullOutputStream()));
        mApp.startActivity(new Intent(mApp, WelcomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        device.settle();
        device.tap("welcome_continue_button", 1);
        // Retries the second city card until tap returns null.
        waitFor(() -> device.tap("suggestion_card_view", 2) == null);
        waitFor(() -> {
            device.settle();
            TextView trends = device.top().findViewById(R.id.hot_tags_text);
            return trends != null && trends.length() > 0; // the map screen, loaded
        });

        // Finishing the map must leave no activity on top.
        device.top().finish(); // what the exit dialog's Leave does
        device.settle();
        assertNull(device.top());
    }

    /** The screen the app opens on its next start, once the member is logged in again. */
    private String screenAfterStart() {
        // Started with ACTION_MAIN; returns the class of the first screen the splash starts.
        Activity splash = start(new Intent(Intent.ACTION_MAIN).setClass(mApp, SplashScreenActivity.class));
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    /** The city choice as the welcome page's Continue opens it. */
    private Intent cityChoice() {
        Activity welcome = start(new Intent(mApp, WelcomeActivity.class));
        // The intent is returned without being started; callers pass it to start.
        UIUtil.goToSuggestionActivity(welcome);
        return shadowOf(welcome).getNextStartedActivity();
    }

    private static Activity start(Intent intent) {
        ActivityController<? extends Activity> controller;
        try {
            // The activity class is looked up by the intent's class name, and a missing class
            // fails the test with an AssertionError.
            controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return controller.setup().get();
    }

    private static RecyclerView showList(Activity activity, int count) {
        RecyclerView list = activity.findViewById(R.id.onboarding_recycler_view);
        // Waits until exactly count cards are children; cardTitle and tapCard then index children
        // by position.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == count);
        return list;
    }

    private static String cardTitle(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.suggestion_title_tv)).getText().toString();
    }

    private static void tapCard(RecyclerView list, int position) {
        list.getChildAt(position).findViewById(R.id.suggestion_card_view).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The area the map was opened on, once it was. */
    private static Area mapArea(Activity from) {
        Intent[] map = new Intent[1];
        // Each call takes one started intent, which must open MainActivity with the show_search
        // action and list mode.
        waitFor(() -> (map[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals("world.rive.ui.MainActivity", map[0].getComponent().getClassName());
        assertEquals("show_search", map[0].getAction());
        assertEquals("list", map[0].getStringExtra("display_mode"));
        // The area travels as the data_map parcelable.
        return map[0].getParcelableExtra("data_map");
    }

    /** The member's favourite maps as the server keeps them. */
    private Map<String, MstoresDataMap> favourites() {
        Answer listed = new Answer();
        new MstoresListRequestManager(mApp, listen(MstoresListRequestManager.MstoresListListener.class, listed)).mstoresList();
        // The result is keyed by map name, as the Williamsburg lookup expects.
        return MstoreUtil.getMaps("test", (MstoresListResponse) await(listed).value());
    }

    /** The device's position, and the name its geocoder gives it (none when null). */
    private void locate(double lat, double lng, String name) {
        ShadowLocationManager locations = shadowOf((LocationManager) mApp.getSystemService(Application.LOCATION_SERVICE));
        // Here the network provider is used, and the fix carries an elapsed realtime stamp as well
        // as the wall time.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        locations.simulateLocation(location);
        // With a null name nothing is registered for these coordinates.
        if (name != null) {
            DeviceGeocoder.addPlace(lat, lng, name);
        }
    }
}
