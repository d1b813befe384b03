/*
 * Drives PositionActivity under Robolectric against the stub test server and checks the position
 * it returns as its result. In one path the position comes from a simulated device fix followed by
 * a tap on the map; in the other it comes from a search suggestion. setUp starts the server and
 * grants both location permissions before any activity exists. locate must run before start so the
 * fix is already there when the screen is created. assertReturned reads the finished activity's
 * result code and extras.
 */
package world.rive.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static world.rive.testing.TestServer.waitFor;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsTestAccess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import world.rive.R;
import world.rive.geometrics.models.RVLatLng;
import world.rive.testing.TestServer;
import world.rive.ui.widgets.RVMapViewInterface;

/**
 * The position of a new post, picked on its own map: the device's fix, a tap on the map or a
 * place found by typing part of its name; the screen returns latitude, longitude and locality.
 */
@RunWith(RobolectricTestRunner.class)
public class PositionActivityTest {
    /**
     * Application context, used for the permission grant and to reach the location manager's
     * shadow.
     */
    private Application mApp;
    /**
     * Set by start, together with mMap; each test calls start before touching either.
     */
    private PositionActivity mActivity;
    private MapView mMap;

    @Before
    public void setUp() {
        TestServer.start();
        mApp = RuntimeEnvironment.getApplication();
        // Granted on the application's shadow before the activity is built, so permission checks
        // made during its setup already pass.
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void theDeviceFixThenATapOnTheMapGiveThePositionReturned() {
        // Simulated before start so the activity finds the fix as it comes up; the test then waits
        // until the address view shows this point's locality.
        locate(48.8590, 2.3620);
        start();
        TextView address = mActivity.findViewById(R.id.new_post_position_address_text_view);
        waitFor(() -> "Le Marais".equals(address.getText().toString()));

        // a tap east of the centre: the pin and the map move there, its address is shown
        MapsTestAccess.touch(mMap, mMap.getWidth() / 2f + 60, mMap.getHeight() / 2f);
        // Runs the main looper's queued work so the tap has moved the map before its centre is
        // read.
        ShadowLooper.idleMainLooper();
        RVLatLng tapped = ((RVMapViewInterface) mMap).getCenterPoint();
        // The tap is 60 pixels right of the centre, so the new longitude must differ from the
        // fix's 2.3620 by more than 1e-4.
        assertNotEquals(2.3620f, tapped.getLng(), 1e-4f);

        mActivity.findViewById(R.id.save_position_button).performClick();
        // Compared against what the screen shows after the tap rather than a fixed string, so the
        // check holds for whatever locality the tapped point gets.
        assertReturned(tapped.getLat(), tapped.getLng(), address.getText().toString());
    }

    @Test
    public void typingPartOfAPlaceNameSuggestsPlacesAndPickingOneMovesTheMapThere() {
        // No fix is simulated here, so the map position comes only from the search.
        start();
        EditText search = mActivity.findViewById(R.id.search_edit_text);
        RecyclerView suggestions = mActivity.findViewById(R.id.search_edit_text_list_rv);
        search.setText("montm");
        // The suggestion list fills asynchronously; "montm" must yield exactly one row.
        waitFor(() -> suggestions.getChildCount() == 1);
        TextView suggestion = suggestions.getChildAt(0).findViewById(android.R.id.text1);
        assertEquals("Montmartre, Paris, France", suggestion.getText().toString());

        suggestions.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        RVLatLng center = ((RVMapViewInterface) mMap).getCenterPoint();
        // Picking the row centres the map on the place: 48.8867, 2.3431 within 1e-4 degrees.
        assertEquals(48.8867f, center.getLat(), 1e-4f);
        assertEquals(2.3431f, center.getLng(), 1e-4f);
        assertTrue(MapsTestAccess.snippets(mMap).size() == 1);

        mActivity.findViewById(R.id.save_position_button).performClick();
        assertReturned(48.8867f, 2.3431f, "Montmartre, Paris, France");
    }

    private void start() {
        // setup() carries the activity through create, start and resume, so its views and map
        // exist on return.
        mActivity = Robolectric.buildActivity(PositionActivity.class).setup().get();
        mMap = mActivity.findViewById(R.id.position_rvmap_view);
    }

    private void assertReturned(float lat, float lng, String locality) {
        ShadowActivity shadow = shadowOf(mActivity);
        assertTrue(mActivity.isFinishing());
        // A missing extra reads as 0, so it would fail against any non-zero expected coordinate.
        assertEquals(1, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals(lat, result.getDoubleExtra("latitude", 0), 1e-4);
        assertEquals(lng, result.getDoubleExtra("longitude", 0), 1e-4);
        assertEquals(locality, result.getStringExtra("locality"));
    }

    private void locate(double lat, double lng) {
        ShadowLocationManager locationManager = shadowOf((LocationManager) mApp.getSystemService(Application.LOCATION_SERVICE));
        // The GPS provider is enabled before the location is simulated on it.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Stamped with the current time so the fix is not an old one.
        location.setTime(System.currentTimeMillis());
        locationManager.simulateLocation(location);
    }
}
