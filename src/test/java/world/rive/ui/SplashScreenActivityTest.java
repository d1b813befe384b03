/*
 * Launches the app through Device under a chosen version name and checks how the splash screen
 * reacts to the server's verdict on that version. launchVersion rewrites the package's versionName
 * in Robolectric's package manager before launching, so the splash reads that value. waitForDialog
 * and chooserStarted both settle the device while they poll, because launching and the version
 * check finish asynchronously. The dialog each version gets depends on how the test server classes
 * it.
 */
package world.rive.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubdevice.Device;
import world.rive.R;
import world.rive.testing.TestServer;

/** The splash screen: version check against the server, then the route to the next screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private Application mApp;
    private Device mDevice;

    @Before
    public void setUp() {
        TestServer.start();
        mApp = RuntimeEnvironment.getApplication();
        mDevice = new Device(System.out);
    }

    /** Starts the app from the launcher as if installed with that version name. */
    private void launchVersion(String versionName) {
        // Must be set before launch, since startup reads the version.
        shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).versionName = versionName;
        mDevice.launch();
    }

    /**
     * Polls, settling the device each round, until the latest dialog is an AlertDialog that is
     * showing; a plain or dismissed dialog keeps it waiting.
     */
    private AlertDialog waitForDialog() {
        TestServer.waitFor(() -> {
            mDevice.settle();
            return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Scans every activity start the device recorded, skipping intents without a component, for
     * one naming the class.
     */
    private boolean started(String activityClass) {
        for (Intent intent : mDevice.startedActivities) {
            if (intent.getComponent() != null && activityClass.equals(intent.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    private boolean chooserStarted() {
        // Settles first so that a start still queued is counted.
        mDevice.settle();
        return started("world.rive.ui.ChooseAuthenticationActivity");
    }

    @Test
    public void currentVersionWithNoStoredLoginGoesToTheAuthenticationChooser() {
        launchVersion("1.3.8");
        TestServer.waitFor(this::chooserStarted);
    }

    @Test
    public void deprecatedVersionWarnsThenGoesOn() {
        launchVersion("1.3.5");
        AlertDialog dialog = waitForDialog();
        assertEquals(mApp.getString(R.string.title_deprecated), text(dialog, R.id.alertTitle));
        // The chooser must not open until the warning is acknowledged.
        assertFalse(chooserStarted());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(this::chooserStarted);
    }

    @Test
    public void deadOrOutdatedVersionOffersUpdateOrQuit() {
        launchVersion("1.0.0"); // DEAD
        AlertDialog dialog = waitForDialog();
        assertEquals(mApp.getString(R.string.title_obsolete_version), text(dialog, R.id.alertTitle));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // update
        mDevice.settle();
        // Update opens the store page for the package and closes the app, leaving nothing on top.
        assertEquals("market://details?id=world.rive", mDevice.startedActivities.get(0).getDataString());
        assertEquals(null, mDevice.top());

        // The same device launches again; this case shows its text as the dialog message rather
        // than the title.
        launchVersion("1.2.0"); // OUTDATED
        dialog = waitForDialog();
        assertEquals(mApp.getString(R.string.error_obsolete_version), text(dialog, android.R.id.message));
        // Quit closes the app without reaching the chooser.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // quit
        mDevice.settle();
        assertEquals(null, mDevice.top());
        assertFalse(chooserStarted());
    }

    @Test
    public void unreachableServerShowsAnErrorThatClosesTheApp() {
        // Stops the server so the version check fails; the finally block restarts it so later
        // tests find it running.
        TestServer.stop();
        try {
            launchVersion("1.3.8");
            AlertDialog dialog = waitForDialog();
            assertEquals(mApp.getString(R.string.error_connection_try_again), text(dialog, android.R.id.message));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            mDevice.settle();
            assertEquals(null, mDevice.top());
            // Dismissing the error closes the app without starting any activity.
            assertTrue(mDevice.startedActivities.isEmpty());
        } finally {
            TestServer.start();
        }
    }
}
