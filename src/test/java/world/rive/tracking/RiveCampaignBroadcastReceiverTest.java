/*
 * Checks that an install-referrer broadcast sent to the app's own package is tracked as a
 * campaign. setUp starts and resets the test API server; the test sends the broadcast with its
 * referrer extra, runs the main looper, then searches the analytics log tag for a line holding the
 * same referrer text after "campaign=".
 */
package world.rive.tracking;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import world.rive.testing.TestServer;

/** The store's install referrer, tracked as the campaign that brought the app. */
@RunWith(RobolectricTestRunner.class)
public class RiveCampaignBroadcastReceiverTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void installReferrerIsTrackedAsTheCampaign() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=mail&utm_campaign=spring"));
        // Runs the pending main-looper work, including the broadcast's delivery, so the receiver
        // has logged before the logs are searched.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").stream()
                .anyMatch(log -> log.msg.contains("campaign=utm_source=mail&utm_campaign=spring")));
    }
}
