/*
 * Checks the offline toast of BaseActivity in two cases. An activity created with a network shows
 * no toast; when the network is then removed and CONNECTIVITY_ACTION is broadcast, the warning
 * string appears. After ShadowToast.reset, a second activity created while offline must show the
 * same warning at start, so the last assertion cannot be met by the first phase's toast.
 */
package world.rive.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import world.rive.R;

/** The offline warning every screen shows. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void warnsWhenTheConnectionIsLostOrAbsentAtStart() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        String warning = app.getString(R.string.error_connection_try_again);

        Robolectric.buildActivity(BaseActivity.class).setup();
        assertNull(ShadowToast.getLatestToast());
        shadowOf(cm).setActiveNetworkInfo(null);
        // Clearing the shadow's network info sends no broadcast by itself, so the change is
        // announced explicitly for the running activity to react.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(warning, ShadowToast.getTextOfLatestToast());

        // Without this reset the toast from the broadcast above would still be the latest and hide
        // a missing warning at start.
        ShadowToast.reset();
        Robolectric.buildActivity(BaseActivity.class).setup();
        assertEquals(warning, ShadowToast.getTextOfLatestToast());
    }
}
