package world.rive.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.iid.InstanceID;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import world.rive.R;
import world.rive.services.RegistrationIntentService;
import world.rive.testing.TestServer;

/** Pushes as the app's Urban Airship factory and receiver show and open them; its push token to Mixpanel. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application mApp;

    @Before
    public void setUp() {
        TestServer.start();
        mApp = RuntimeEnvironment.getApplication();
    }

    @Test
    public void pushesStackFromTheThirdAndOpeningOneOpensTheNotificationList() throws Exception {
        TestServer.signUp(mApp, "ann@example.com", "Ann", "secret");
        ShadowNotificationManager notifications = shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE));
        push("Bob is following you");
        push("Bob liked your post");
        assertEquals(1, notifications.size());
        assertEquals("Bob liked your post", notifications.getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        push("Bob commented on your post");
        Notification stacked = notifications.getNotification(1);
        assertEquals("3 new notifications", stacked.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertArrayEquals(new CharSequence[]{"Bob is following you", "Bob liked your post", "Bob commented on your post"},
                stacked.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));

        stacked.contentIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals(NotificationActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, notifications.size());
        push("Bob posted");
        assertEquals("Bob posted", notifications.getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void theInstanceIdTokenReachesMixpanelOnceTheMemberIsKnown() throws Exception {
        Intent registration = shadowOf(mApp).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().handleIntent();
        ShadowLooper.idleMainLooper();

        TestServer.signUp(mApp, "ann@example.com", "Ann", "secret");
        String token = InstanceID.getInstance(mApp).getToken(mApp.getString(R.string.gcm_project_id), "GCM", null);
        assertEquals(token, MixpanelAPI.getInstance(mApp, mApp.getString(R.string.mixpanel_token)).getPeople().getPushRegistrationId());
    }

    private static void push(String alert) {
        Bundle data = new Bundle();
        data.putString("alert", alert);
        UAirship.shared().getPushManager().deliverPush(new PushMessage(data));
        ShadowLooper.idleMainLooper();
    }
}
