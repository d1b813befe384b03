/*
 * Drives push handling inside a Robolectric application, with a local test server started before
 * each test. Tests sign a member up through TestServer and often mark the tutorial done before
 * building MainActivity. They then either check what the server or Mixpanel recorded, or deliver
 * pushes and read the posted notifications through the shadowed NotificationManager. The push
 * helper hands an alert bundle to Urban Airship's push manager and drains the main looper, so
 * notifications exist before the next assertion. The Mixpanel test goes through Device instead,
 * which feeds a raw payload and opens the resulting notification.
 */
package world.rive.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static world.rive.testing.TestServer.await;
import static world.rive.testing.TestServer.listen;
import static world.rive.testing.TestServer.waitFor;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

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

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collections;

import stubdevice.Device;
import stubserver.ApiServer;
import world.rive.R;
import world.rive.geometrics.models.RVLatLng;
import world.rive.network.manager.PostsCreateRequestManager;
import world.rive.network.model.base.Content;
import world.rive.network.utils.SessionUtil;
import world.rive.services.RegistrationIntentService;
import world.rive.testing.TestServer;
import world.rive.testing.TestServer.Answer;

/**
 * Push: the Urban Airship channel and the InstanceID token registered, Urban Airship pushes shown
 * by the app's factory and receiver, Mixpanel pushes shown by its GCM listener.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private ApiServer mServer;
    private Application mApp;
    /**
     * Shadow of the system NotificationManager; size() and getNotification(id) let tests read what
     * the app posted.
     */
    private ShadowNotificationManager mNotifications;

    @Before
    public void setUp() {
        mServer = TestServer.start();
        mApp = RuntimeEnvironment.getApplication();
        mNotifications = shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void theMainScreenSendsThePushChannelToTheServer() {
        String ann = TestServer.signUp(mApp, "ann@example.com", "Ann", "secret");
        // Set before the activity is built so MainActivity sees the flag during setup.
        SessionUtil.setIsTutorialComplete(mApp, true);
        Robolectric.buildActivity(MainActivity.class).setup();
        String channel = UAirship.shared().getPushManager().getChannelId();
        // Polls until the server holds exactly one push token, formed from the signUp result, a
        // space, then the Urban Airship channel id; a second registration or another format keeps
        // this false.
        waitFor(() -> mServer.getPushTokens().equals(Collections.singletonList(ann + " " + channel)));
    }

    @Test
    public void theInstanceIdTokenReachesMixpanelOnceTheMemberIsKnown() throws Exception {
        // The application queued RegistrationIntentService at startup, and Robolectric does not
        // run started services on its own, so the test takes the intent from the shadow's
        // started-service list and runs handleIntent by hand.
        Intent registration = shadowOf(mApp).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().handleIntent();
        // Drains work the service posted to the main thread before the member exists.
        ShadowLooper.idleMainLooper();

        // The member signs up only after registration, so the token must reach Mixpanel's people
        // profile once the member becomes known, not only at registration time.
        TestServer.signUp(mApp, "ann@example.com", "Ann", "secret");
        // Reads the token for the configured GCM project id and the GCM scope, to compare with
        // what Mixpanel holds.
        String token = InstanceID.getInstance(mApp).getToken(mApp.getString(R.string.gcm_project_id), "GCM", null);
        assertEquals(token, MixpanelAPI.getInstance(mApp, mApp.getString(R.string.mixpanel_token)).getPeople().getPushRegistrationId());
    }

    @Test
    public void pushesStackFromTheThirdTheMainScreenOffersToShowThemAndOpeningOneShowsTheList() throws Exception {
        TestServer.signUp(mApp, "ann@example.com", "Ann", "secret");
        SessionUtil.setIsTutorialComplete(mApp, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        push("Bob is following you");
        push("Bob liked your post");
        // Two pushes still show as a single notification with id 1, carrying the latest alert as
        // its text; stacking begins with the third push.
        assertEquals(1, mNotifications.size());
        assertEquals("Bob liked your post", mNotifications.getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The third push replaces notification 1 with a summary whose title counts the pushes and
        // whose text lines list every alert, oldest first.
        push("Bob commented on your post");
        Notification stacked = mNotifications.getNotification(1);
        assertEquals("3 new notifications", stacked.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertArrayEquals(new CharSequence[]{"Bob is following you", "Bob liked your post", "Bob commented on your post"},
                stacked.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));

        // With MainActivity in front, a push also shows a snackbar whose action opens
        // NotificationActivity.
        assertEquals("New notification received", ((TextView) main.findViewById(R.id.snackbar_text)).getText().toString());
        main.findViewById(R.id.snackbar_action).performClick();
        assertEquals(NotificationActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());

        // Sending the content intent and draining the looper must open NotificationActivity and
        // clear the notification; after that the count restarts, so the next push shows alone with
        // its own text instead of joining the old stack.
        stacked.contentIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals(NotificationActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, mNotifications.size());
        push("Bob posted");
        assertEquals("Bob posted", mNotifications.getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void pastFivePushesTheStackShowsTheLatestFive() {
        TestServer.signUp(mApp, "ann@example.com", "Ann", "secret");
        for (int i = 1; i <= 6; i++) {
            push("Bob posted " + i);
        }
        // Six pushes went out, but the summary keeps only the latest five, dropping the first, so
        // its lines run from 2 to 6.
        Notification stacked = mNotifications.getNotification(1);
        assertArrayEquals(new CharSequence[]{"Bob posted 2", "Bob posted 3", "Bob posted 4", "Bob posted 5", "Bob posted 6"},
                stacked.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
    }

    @Test
    public void aMixpanelPushShowsItsNotificationAndOpeningItFollowsItsLink() {
        String ann = TestServer.signUp(mApp, "ann@example.com", "Ann", "secret");
        SessionUtil.setIsTutorialComplete(mApp, true);
        // Answer collects the listener's callback, so await(posted).value() blocks until the post
        // request completes; the post id is then read from the server.
        Answer posted = new Answer();
        new PostsCreateRequestManager(mApp, listen(PostsCreateRequestManager.PostsCreateListener.class, posted))
                .addNewPost(new RVLatLng(48.859f, 2.362f), new Content(mApp, "Hello #paris"));
        await(posted).value();
        String postId = mServer.getPostIds(ann).get(0);

        // Device output goes to a null stream, so its logging stays silent in this test.
        Device device = new Device(new PrintStream(OutputStream.nullOutputStream()));
        // The payload carries mp_message, notif_type and a deeplink to the new post; the
        // notification is looked up under the tag mixpanel with an id computed from the notif_type
        // string's hashCode.
        device.push("{\"mp_message\": \"A post near you\", \"notif_type\": \"nearby\", "
                + "\"deeplink\": \"http://app.example/post/" + postId + "\"}");
        Notification shown = mNotifications.getNotification("mixpanel", "nearby".hashCode() + 2);
        assertEquals("A post near you", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Opens the device's first notification, then polls, letting the device settle each round,
        // until PostActivity is on top; its postID extra must equal the deeplinked post's id.
        device.openNotification(1);
        waitFor(() -> {
            device.settle();
            return device.top() != null && device.top().getClass().getName().equals(PostActivity.class.getName());
        });
        assertEquals(postId, device.top().getIntent().getStringExtra("postID"));
    }

    /**
     * Builds a PushMessage from a bundle holding only the alert, delivers it straight to the push
     * manager, and drains the main looper so any notification or snackbar is posted before the
     * caller asserts.
     */
    private static void push(String alert) {
        Bundle data = new Bundle();
        data.putString("alert", alert);
        UAirship.shared().getPushManager().deliverPush(new PushMessage(data));
        ShadowLooper.idleMainLooper();
    }
}
