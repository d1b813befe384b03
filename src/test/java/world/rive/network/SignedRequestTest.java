/*
 * Drives the real request managers against a local test server, following each call through its
 * listener callbacks. Every test gets a fresh server in setUp and creates its own member, by
 * logging in or by TestServer.signUp. The private helpers start one call, wait on
 * TestServer.waitFor, and read the mDone and mError fields that the callbacks write. Other tests
 * use TestServer's Answer with listen and await. The session tests expire every session on the
 * server, then check that a call either succeeds after the session is renewed or reports the
 * failure of that renewal.
 */
package world.rive.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static world.rive.testing.TestServer.await;
import static world.rive.testing.TestServer.listen;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;
import world.rive.R;
import world.rive.RVError;
import world.rive.geometrics.models.RVLatLng;
import world.rive.network.manager.MembersCreateRequestManager;
import world.rive.network.manager.PlacesRequestManager;
import world.rive.network.manager.PostsActionsRequestManager;
import world.rive.network.manager.PostsCreateRequestManager;
import world.rive.network.manager.ProfilesUpdateRequestManager;
import world.rive.network.manager.SessionsLoginRequestManager;
import world.rive.network.model.base.Content;
import world.rive.network.model.base.ZoneRequestParam;
import world.rive.network.model.login.SessionsLoginResponse;
import world.rive.network.model.new_post.PostsCreateResponse;
import world.rive.network.model.posts_actions.PostsActionsResponse;
import world.rive.network.model.places.Place;
import world.rive.network.utils.SessionUtil;
import world.rive.testing.TestServer;
import world.rive.testing.TestServer.Answer;
import world.rive.tracking.RvTrackingManagerSingleton;
import world.rive.ui.BaseActivity;

/**
 * A signed call carries {@code auth = session_id/sha256(session_salt + member_hash + body)} over
 * the very JSON Retrofit sends; the server checks it, refuses a wrong one, and refuses an expired
 * session so that the app renews it and sends the call again.
 */
@RunWith(RobolectricTestRunner.class)
public class SignedRequestTest {

    /**
     * Kept so tests can expire sessions and look up a member's posts on the server.
     */
    private ApiServer mServer;
    private Context mContext;
    /**
     * Set only by failure callbacks; mDone is set by both success and failure. JUnit makes a new
     * instance per test, so both start as null and false.
     */
    private RVError.SimpleError mError;
    private boolean mDone;

    @Before
    public void setUp() {
        mServer = TestServer.start();
        mContext = RuntimeEnvironment.getApplication();
        // The static tracker is filled from the application context before any manager is created
        // in a test.
        BaseActivity.mRVTracker = RvTrackingManagerSingleton.getInstance(mContext);
    }

    @Test
    public void postWithEscapedAndAccentedTextIsAcceptedAndAWrongSecretIsRefused() {
        // signUp returns the user name the server assigned, and login uses that name rather than
        // the email.
        logIn(signUp("ana@example.org", "Ana", "secret1"), "secret1");
        // Gson escapes <, >, &, = and ' as \u003c…; the signature must cover that escaped text.
        String text = "Café <b>\"été\"</b> & 'x' = ✓ #paris";

        createPost(text);
        assertNull(mError);

        // Only the stored member hash changes and the session stays valid, so the signature the
        // app computes no longer matches the server's and the post is refused as bad auth.
        SessionUtil.saveMemberHash(mContext, "not-the-member-hash");
        // The same text is sent again, so the hash is the only thing that differs from the
        // accepted call.
        createPost(text);
        assertNotNull(mError);
        assertEquals(RVError.REASON_MSG_BAD_AUTH, mError.errorCode);
        assertEquals(R.string.error_bad_login, mError.errorMessageId);
    }

    @Test
    public void placesAreAskedAgainOnTheRenewedSessionWhenTheOldOneExpired() {
        logIn(signUp("cleo@example.org", "Cleo", "secret3"), "secret3");
        String expiredSession = SessionUtil.getSessionId(mContext);
        // Every session on the server is now expired, including the one just obtained.
        mServer.expireSessions();

        final List<List<Place>> places = new ArrayList<>();
        PlacesRequestManager.PlacesListener listener = new PlacesRequestManager.PlacesListener() {
            @Override
            public void onPlacesSuccess(List<Place> result) {
                places.add(result);
            }

            @Override
            public void onPlacesFailure(RVError.SimpleError error) {
                // Any failure, including one reported after a failed renewal, fails the test.
                throw new AssertionError(error.toString());
            }
        };
        new PlacesRequestManager(mContext, listener)
                .getPlaces(new ZoneRequestParam(48.87f, 2.37f, 48.85f, 2.33f), 10, 0);
        // A result arrives only once the call has been sent again on a renewed session.
        TestServer.waitFor(() -> !places.isEmpty());

        // A changed stored session id shows that the renewal was saved on the device.
        assertNotEquals(expiredSession, SessionUtil.getSessionId(mContext));
    }

    @Test
    public void likersAskedOnAnExpiredSessionAreAskedAgainOnTheRenewedOne() {
        // The returned name is later given to getPostIds to find the post made just below.
        String dan = TestServer.signUp(mContext, "dan@example.org", "Dan", "secret4");
        createPost("Mine");
        mServer.expireSessions();

        Answer likers = new Answer();
        // listen turns the Answer into a listener of that interface, and await waits for its
        // success value or its error.
        new PostsActionsRequestManager(mContext, listen(PostsActionsRequestManager.PostsActionsListener.class, likers))
                .postsActions(mServer.getPostIds(dan).get(0), 10, "", "small", "small", "like");
        // A non-null action list means the retried call succeeded.
        assertNotNull(((PostsActionsResponse) await(likers).value()).getPost_list_actions());
    }

    @Test
    public void aCallWhoseSessionCannotBeRenewedIsReportedAsFailed() {
        TestServer.signUp(mContext, "eve@example.org", "Eve", "secret5");
        mServer.expireSessions();
        // With the session expired and the member hash wrong, renewing the session also fails.
        SessionUtil.saveMemberHash(mContext, "not-the-member-hash");

        Answer updated = new Answer();
        new ProfilesUpdateRequestManager(mContext, listen(ProfilesUpdateRequestManager.IProfilesUpdate.class, updated))
                .profilesUpdate("Eve", null, "Away");
        // The failure reaches the update's listener as bad auth rather than being lost.
        assertEquals(RVError.REASON_MSG_BAD_AUTH, await(updated).error().errorCode);
    }

    @Test
    public void wrongPasswordIsRefusedAsBadLogin() {
        String name = signUp("bob@example.org", "Bob", "secret2");
        // mError is not reset here because it is still null in a fresh test instance.
        mDone = false;
        SessionsLoginRequestManager.LoginListener listener = new LoginListener();
        new SessionsLoginRequestManager(mContext, listener).login(name, "wrong");
        TestServer.waitFor(() -> mDone);

        // A wrong password gets the same code and message as a wrong signature.
        assertEquals(RVError.REASON_MSG_BAD_AUTH, mError.errorCode);
        assertEquals(R.string.error_bad_login, mError.errorMessageId);
    }

    /**
     * Creates an account and waits until the success callback supplies the user name. The
     * one-element array lets the anonymous listener store the name, and a failure throws.
     */
    private String signUp(String email, String screenName, String password) {
        final String[] name = new String[1];
        MembersCreateRequestManager.MembersCreateListener listener = new MembersCreateRequestManager.MembersCreateListener() {
            @Override
            public void onMembersCreateSuccess(MembersCreateRequestManager.AuthenticationParams params) {
                name[0] = params.getmUsername();
            }

            @Override
            public void onMemberCreateFailed(RVError.SimpleError simpleError) {
                throw new AssertionError(simpleError.toString());
            }
        };
        new MembersCreateRequestManager(mContext, listener).createAccount(email, screenName, password);
        TestServer.waitFor(() -> name[0] != null);
        return name[0];
    }

    /**
     * Resets both flags before the call so that a value left over from an earlier call cannot end
     * the wait too soon. After the wait, it requires that no error came back.
     */
    private void logIn(String name, String password) {
        mDone = false;
        mError = null;
        SessionsLoginRequestManager.LoginListener listener = new LoginListener();
        new SessionsLoginRequestManager(mContext, listener).login(name, password);
        TestServer.waitFor(() -> mDone);
        assertNull(mError);
    }

    /**
     * Posts the text at fixed coordinates and blocks until either callback runs. Afterwards, a
     * null mError means the server accepted the post.
     */
    private void createPost(String text) {
        mDone = false;
        mError = null;
        PostsCreateRequestManager.PostsCreateListener listener = new PostsCreateRequestManager.PostsCreateListener() {
            @Override
            public void onNewPostSuccess(PostsCreateResponse postResponse) {
                mDone = true;
            }

            @Override
            public void onNewPostFailure(RVError.SimpleError simpleError) {
                mError = simpleError;
                mDone = true;
            }
        };
        new PostsCreateRequestManager(mContext, listener)
                .addNewPost(new RVLatLng(48.8566f, 2.3522f), new Content(mContext, text));
        TestServer.waitFor(() -> mDone);
    }

    /**
     * An inner class, not a static one, so its callbacks can write this test's mDone and mError.
     */
    private class LoginListener implements SessionsLoginRequestManager.LoginListener {
        @Override
        public void onSessionsLoginSuccess(SessionsLoginResponse loginResponse) {
            mDone = true;
        }

        @Override
        public void onSessionsLoginFailed(RVError.SimpleError error) {
            mError = error;
            mDone = true;
        }
    }
}
