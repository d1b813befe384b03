/*
 * Tests the session and member calls against the test server, keeping the ApiServer so that tests
 * can check its state directly. That state includes member ids by name, forced session expiry and
 * the reset mails it recorded. The tests read and change the member record, make a call on an
 * expired session, and check refusals for a taken name or email. They also cover the social logins
 * and a reset mail sent after logging out. SessionUtil holds the session that requests use, so the
 * order of sign-up, login and logout calls decides who each request is made as.
 */
package world.rive.network.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static world.rive.testing.TestServer.await;
import static world.rive.testing.TestServer.listen;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stubserver.ApiServer;
import world.rive.RVError;
import world.rive.network.manager.AuthFacebookLoginRequestManager;
import world.rive.network.manager.AuthTwitterLoginRequestManager;
import world.rive.network.manager.MembersCreateRequestManager;
import world.rive.network.manager.MembersAvailableRequestManager;
import world.rive.network.manager.MembersGetRequestManager;
import world.rive.network.manager.MembersResetPasswordGetMailRequestManager;
import world.rive.network.manager.SessionsLogoutRequestManager;
import world.rive.network.model.members.MembersAvailableResponse;
import world.rive.network.manager.MembersUpdateRequestManager;
import world.rive.network.model.members_get.MembersGetResponse;
import world.rive.network.utils.SessionUtil;
import world.rive.testing.TestServer;
import world.rive.testing.TestServer.Answer;
import world.rive.tracking.RvTrackingManagerSingleton;
import world.rive.ui.BaseActivity;

/** Sessions and members: sign-up, login, the member's record, an expired session, a taken name. */
@RunWith(RobolectricTestRunner.class)
public class SessionsMembersApiTest {
    /**
     * Kept from start() so tests can look up server-side state such as member ids by name and
     * recorded reset mails.
     */
    private ApiServer mServer;
    private Context mContext;

    @Before
    public void setUp() {
        mServer = TestServer.start();
        mContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void signedUpMemberGetsAndChangesItsRecord() {
        String memberId = TestServer.signUp(mContext, "ann@example.com", "Ann Lee", "secret");
        // The member name is derived from the screen name, lowered and with the space dropped,
        // which gives annlee here.
        assertEquals(memberId, mServer.getMemberId("annlee"));

        Answer updated = new Answer();
        new MembersUpdateRequestManager(mContext, listen(MembersUpdateRequestManager.MembersUpdateListener.class, updated))
                .membersUpdate("ann.lee@example.com");
        await(updated).value();

        MembersGetResponse response = getMember();
        assertEquals("ann.lee@example.com", response.getMember_get().getEmail());
        assertEquals("annlee", response.getMember_get().getName());
    }

    @Test
    public void expiredSessionIsRenewedAndTheCallReplayed() {
        TestServer.signUp(mContext, "bob@example.com", "Bob", "secret");
        String oldSession = SessionUtil.getSessionId(mContext);
        // Expiring every server session means the next call first fails on its session.
        mServer.expireSessions();

        // The record still comes back, so the manager must renew the session and replay the call
        // without the test doing anything.
        MembersGetResponse response = getMember();

        assertEquals("bob@example.com", response.getMember_get().getEmail());
        // A different stored session id shows that the renewed session was written back to
        // SessionUtil.
        assertNotEquals(oldSession, SessionUtil.getSessionId(mContext));
    }

    @Test
    public void takenNameAndTakenEmailAreRefused() {
        TestServer.signUp(mContext, "cat@example.com", "Cat", "secret");

        // A new email with a taken screen name is refused for the name; the next line keeps the
        // email and changes the name, and is refused for the email.
        assertEquals(RVError.REASON_MEMBER_NAME_EXISTS, createAccount("other@example.com", "Cat").errorCode);
        assertEquals(RVError.REASON_MEMBER_EMAIL_EXISTS, createAccount("cat@example.com", "Kitty").errorCode);
    }

    @Test
    public void facebookAndTwitterLoginsFindOrMakeTheMemberAndSignWithTheirTokens() {
        // The tracker is a static field, so once set it stays set for the rest of the run.
        BaseActivity.mRVTracker = RvTrackingManagerSingleton.getInstance(mContext);
        // Logging in twice with the same id covers both cases: the first pass makes the member and
        // the second must find the same one, so the stored id matches the server's id for fb7 both
        // times.
        for (int i = 0; i < 2; i++) {
            Answer facebook = new Answer();
            new AuthFacebookLoginRequestManager(mContext,
                    listen(AuthFacebookLoginRequestManager.AuthFacebookLoginListener.class, facebook))
                    .loginWithFacebook("7", "facebook-token");
            await(facebook).value();
            assertEquals(mServer.getMemberId("fb7"), SessionUtil.getMemberId(mContext));
            // The member name is the external id with an fb prefix.
            assertEquals("fb7", getMember().getMember_get().getName());
        }

        Answer twitter = new Answer();
        new AuthTwitterLoginRequestManager(mContext, listen(AuthTwitterLoginRequestManager.AuthTwitterLoginListener.class, twitter))
                .loginWithTwitter("42", "twitter-token", "twitter-secret");
        await(twitter).value();
        // Twitter ids get a tw prefix in the same way.
        assertEquals("tw42", getMember().getMember_get().getName());
    }

    @Test
    public void loggedOutMemberGetsAPasswordResetMail() {
        TestServer.signUp(mContext, "dan@example.com", "Dan", "secret");
        Answer loggedOut = new Answer();
        new SessionsLogoutRequestManager(mContext, listen(SessionsLogoutRequestManager.SessionsLogoutListener.class, loggedOut))
                .sessionLogout();
        await(loggedOut).value();
        // The local login info is also cleared, so the calls below go out with no member signed
        // in.
        SessionUtil.removeLoginInfo(mContext);

        Answer available = new Answer();
        new MembersAvailableRequestManager(mContext, listen(MembersAvailableRequestManager.MembersAvailableListener.class, available))
                .membersAvailable("dan@example.com");
        // The email still belongs to the logged-out member, so it is reported as not available.
        assertFalse(((MembersAvailableResponse) await(available).value()).isAvailable());

        // An unknown email fails with member-not-found; the known one succeeds and must be the
        // only address the server recorded.
        assertEquals(RVError.REASON_MEMBER_NOT_FOUND, resetMail("nobody@example.com").error().errorCode);
        resetMail("dan@example.com").value();
        assertEquals(Collections.singletonList("dan@example.com"), mServer.getResetMails());
    }

    /**
     * Returns the Answer, so callers can choose value() for a success or error() for a refusal.
     */
    private Answer resetMail(String email) {
        Answer answer = new Answer();
        new MembersResetPasswordGetMailRequestManager(mContext,
                listen(MembersResetPasswordGetMailRequestManager.MembersResetPasswordGetMailListener.class, answer))
                .membersResetPasswordGetMail(email);
        return await(answer);
    }

    private MembersGetResponse getMember() {
        Answer got = new Answer();
        new MembersGetRequestManager(mContext, listen(MembersGetRequestManager.MembersGetListener.class, got)).membersGet();
        return await(got).value();
    }

    /**
     * Tries an account with a fixed password and returns only the error, so it suits calls that
     * are expected to be refused.
     */
    private RVError.SimpleError createAccount(String email, String screenName) {
        Answer answer = new Answer();
        new MembersCreateRequestManager(mContext, listen(MembersCreateRequestManager.MembersCreateListener.class, answer))
                .createAccount(email, screenName, "pw");
        return await(answer).error();
    }
}
