/*
 * Covers the remaining calls against the test server. These are the notifications raised by
 * another member's follow, like and comment, the member store of key and value strings, and the
 * app version status. Feedback, the Slack hook and push tokens are covered too. The acting member
 * is the last one to sign up or log in, so each test orders those calls before the requests that
 * depend on them. Where the client's answer alone proves little, the ApiServer kept from start()
 * is read for what it recorded.
 */
package world.rive.network.api;

import static org.junit.Assert.assertEquals;
import static world.rive.testing.TestServer.await;
import static world.rive.testing.TestServer.listen;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import stubserver.ApiServer;
import world.rive.geometrics.models.RVLatLng;
import world.rive.network.manager.ActionsCommentCreateRequestManager;
import world.rive.network.manager.ActionsLikeCreate;
import world.rive.network.manager.FeedbackCreateRequestManager;
import world.rive.network.manager.MobileVersionRequestManager;
import world.rive.network.manager.MstoresListRequestManager;
import world.rive.network.manager.MstoresPutRequestManager;
import world.rive.network.manager.NotificationsGetRequestManager;
import world.rive.network.manager.NotificationsTokensAddRequestManager;
import world.rive.network.manager.PostsCreateRequestManager;
import world.rive.network.manager.PostsListRequestManager;
import world.rive.network.manager.ProfilesFollowUnfollowRequestManager;
import world.rive.network.manager.ServicesHooksSlackbotRequestManager;
import world.rive.network.model.base.Content;
import world.rive.network.model.base.RvNotification;
import world.rive.network.model.internal.RvInternalContext;
import world.rive.network.model.list.PostsListResponse;
import world.rive.network.model.mobile_version.MobileVersionResponse;
import world.rive.network.model.mstores.MStoresDataRaw;
import world.rive.network.model.mstores.MstoresListResponse;
import world.rive.network.model.notifications.NotificationsGetResponse;
import world.rive.testing.TestServer;
import world.rive.testing.TestServer.Answer;

/** Member store, notifications, push tokens, app version, feedback and the Slack hook. */
@RunWith(RobolectricTestRunner.class)
public class StoresNotificationsApiTest {
    private ApiServer mServer;
    private Context mContext;

    @Before
    public void setUp() {
        mServer = TestServer.start();
        mContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void followLikeAndCommentNotifyTheMember() {
        String ann = TestServer.signUp(mContext, "ann@example.com", "Ann", "secret");
        Answer created = new Answer();
        new PostsCreateRequestManager(mContext, listen(PostsCreateRequestManager.PostsCreateListener.class, created))
                .addNewPost(new RVLatLng(48.859f, 2.362f), new Content(mContext, "Hello"));
        await(created).value();
        // The post id is read back from a list filtered by author; the creation's value is not
        // used.
        RvInternalContext context = new RvInternalContext();
        context.getContextRequestParam().getSearch().setAuthor_id(ann);
        Answer listed = new Answer();
        new PostsListRequestManager(mContext, listen(PostsListRequestManager.PostsListListener.class, listed)).postsList(context, "");
        String postId = ((PostsListResponse) await(listed).value()).getPost_list().getPosts().get(0).getId();

        // From here the second member is acting, so the follow, the like and the comment are all
        // theirs.
        String bob = TestServer.signUp(mContext, "bob@example.com", "Bob", "secret");
        Answer followed = new Answer();
        new ProfilesFollowUnfollowRequestManager(mContext,
                listen(ProfilesFollowUnfollowRequestManager.ProfilesFollowUnfollowListener.class, followed))
                .profilesFollowUnfollow(ann, true);
        await(followed).value();
        Answer liked = new Answer();
        new ActionsLikeCreate(mContext, listen(ActionsLikeCreate.CreateLikeListener.class, liked)).createLike(postId);
        await(liked).value();
        Answer commented = new Answer();
        new ActionsCommentCreateRequestManager(mContext,
                listen(ActionsCommentCreateRequestManager.ActionsCommentCreateListener.class, commented))
                .actionsCommentCreate(postId, "Hi Ann");
        await(commented).value();

        // Notifications are read as the author, who must log in again to become the acting member.
        TestServer.logIn(mContext, "ann", "secret");
        Answer got = new Answer();
        new NotificationsGetRequestManager(mContext, listen(NotificationsGetRequestManager.NotificationsGetListener.class, got))
                .notificationsGet("");
        NotificationsGetResponse.NotificationsGetData data = ((NotificationsGetResponse) await(got).value()).getNotification_get();
        List<RvNotification> notifications = data.getNotifications();
        // Three actions give three notifications, newest first: the comment, made last, is at
        // index 0 and the follow, made first, is at index 2.
        assertEquals(3, notifications.size());
        assertEquals("post_comment", notifications.get(0).getAction_type());
        assertEquals(postId, notifications.get(0).getPost());
        assertEquals("like", notifications.get(1).getAction_type());
        assertEquals(bob, notifications.get(1).getAction_author());
        // The follow is identified through getType and getFollower, whereas the other two are
        // identified through getAction_type.
        assertEquals("new_follower", notifications.get(2).getType());
        assertEquals(bob, notifications.get(2).getFollower());
        // The profiles sent with the notifications start with the second member, who authored all
        // three.
        assertEquals(bob, data.getProfiles().get(0).getId());
    }

    @Test
    public void memberStoreKeepsTheFavouriteMaps() {
        TestServer.signUp(mContext, "ann@example.com", "Ann", "secret");
        // The value is JSON text, and the store must return exactly the same string, so it is
        // stored as an opaque value.
        String maps = "{\"Home\":{\"center\":{\"lat\":48.85,\"lng\":2.35},\"zoom\":14}}";
        Answer put = new Answer();
        new MstoresPutRequestManager(mContext, listen(MstoresPutRequestManager.MstoresPutListener.class, put)).mstorePut("maps", maps);
        await(put).value();

        Answer listed = new Answer();
        new MstoresListRequestManager(mContext, listen(MstoresListRequestManager.MstoresListListener.class, listed)).mstoresList();
        List<MStoresDataRaw> raws = ((MstoresListResponse) await(listed).value()).getMstore_list().getMstore_list();
        // One put gives one entry, whose key is maps and whose value equals the sent string
        // exactly.
        assertEquals(1, raws.size());
        assertEquals("maps", raws.get(0).getKey());
        assertEquals(maps, raws.get(0).getValue());
    }

    @Test
    public void versionStatusFeedbackReportAndPushTokenReachTheServer() {
        // The status depends only on the version string sent: 1.3.8 is expected as CURRENT and
        // 1.0.0 as DEAD.
        assertEquals("CURRENT", versionStatus("1.3.8"));
        assertEquals("DEAD", versionStatus("1.0.0"));

        Answer feedback = new Answer();
        new FeedbackCreateRequestManager(mContext, listen(FeedbackCreateRequestManager.FeedbackCreateListener.class, feedback))
                .feedbackCreate("Nice map", "ann");
        await(feedback).value();
        // The server records the sender, the message and a device_android tag, which the test did
        // not pass.
        assertEquals(Collections.singletonList("ann: Nice map (device_android)"), mServer.getFeedback());
        Answer refused = new Answer();
        new FeedbackCreateRequestManager(mContext, listen(FeedbackCreateRequestManager.FeedbackCreateListener.class, refused))
                .feedbackCreate(" ", "ann");
        await(refused).error(); // refused by the server (ok false), so told as a failure

        Answer reported = new Answer();
        new ServicesHooksSlackbotRequestManager(mContext,
                listen(ServicesHooksSlackbotRequestManager.ServicesHooksSlackbotRequestManagerListener.class, reported))
                .servicesHooksSlackbot("ann reports post p1");
        await(reported).value();
        // The hook text must reach the server unchanged and be the only message recorded.
        assertEquals(Collections.singletonList("ann reports post p1"), mServer.getSlackMessages());

        // The token is recorded against a member, so a sign-up comes first; the server joins the
        // member id and the channel with a space.
        String ann = TestServer.signUp(mContext, "ann@example.com", "Ann", "secret");
        Answer token = new Answer();
        new NotificationsTokensAddRequestManager(mContext,
                listen(NotificationsTokensAddRequestManager.NotificationsTokensAddListener.class, token))
                .notificationsTokensAdd("channel-1");
        await(token).value();
        assertEquals(Collections.singletonList(ann + " channel-1"), mServer.getPushTokens());
    }

    /**
     * Returns only the status string of the version response, such as CURRENT or DEAD.
     */
    private String versionStatus(String version) {
        Answer answer = new Answer();
        new MobileVersionRequestManager(mContext, listen(MobileVersionRequestManager.MobileVersionListener.class, answer))
                .mobileVersion(version);
        return ((MobileVersionResponse) await(answer).value()).getMobile_version().getStatus();
    }
}
