/*
 * Creates a server session and, when reconnecting, finishes the login with the protocol saved at
 * the last login: a stored password hash, the current Facebook token or the active Twitter
 * session. The results reach the app as broadcasts. reconnectUser or createSimpleSession sets the
 * auto-login flag and calls createSession, which sends a session-create request. Its callback
 * either branches to one of the three login paths or, for a manual login, stores the new session
 * and broadcasts "create_session" with its ids and salts. A successful path ends in
 * onOtherAutoLoginSuccess, which stores the session, broadcasts "user_reconnected" and feeds the
 * member id, name and later the email to tracking. Failures broadcast "user_reconnected_failed",
 * and the mIsSessionCreatePending flag refuses a second create while one is outstanding.
 */
package world.rive.network.manager;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import world.rive.R;
import world.rive.RVError;
import world.rive.network.api.IDefaultApiService;
import world.rive.network.model.base.LoginRequestParam;
import world.rive.network.model.login.SessionsLoginRequest;
import world.rive.network.model.login.SessionsLoginResponse;
import world.rive.network.model.members_get.Member;
import world.rive.network.model.members_get.MembersGetResponse;
import world.rive.network.model.session.SessionCreateRequest;
import world.rive.network.model.session.SessionCreateResponse;
import world.rive.network.model.session.SessionCreateResponseParam;
import world.rive.network.model.session.SessionParcelable;
import world.rive.network.utils.NetworkUtil;
import world.rive.network.utils.SessionUtil;
import world.rive.tracking.RvTrackingManagerSingleton;
import world.rive.utils.Logger;

/**
 * Listens for members-get results itself, so the email fetched after a successful reconnect can be
 * added to the tracking properties.
 */
public class SessionManagerSingleton implements MembersGetRequestManager.MembersGetListener {
    public static final String TAG = SessionManagerSingleton.class.getSimpleName();

    /**
     * Created lazily by getInstance. Later calls return this same instance and ignore their
     * context argument; only the two entry points replace mContext.
     */
    private static SessionManagerSingleton sInstance;
    /**
     * Every assignment goes through getApplicationContext. It is used for SessionUtil storage, the
     * API url resource and every broadcast sent here.
     */
    private Context mContext;

    private MembersGetRequestManager mMembersGetRequestManager; //email

    /**
     * Set at the start of createSession. It is cleared by onAutoLoginFailed,
     * onOtherAutoLoginSuccess, the manual-login branch and the end of the create and
     * password-login success callbacks. While it is true, createSession returns false without
     * sending anything.
     */
    private boolean mIsSessionCreatePending = false;

    /**
     * Built once in the constructor for the default API endpoint. createSession checks it for null
     * before sending.
     */
    private IDefaultApiService mSessionService = null;

    /**
     * true after reconnectUser and false after createSimpleSession. It is read inside the create
     * callback to choose between finishing the login here and handing the session to the app.
     */
    private boolean mIsAutoLogin = false;

    /**
     * Reads the default API url from resources and asks RetrofitHolderSingleton for an adapter and
     * a service for that endpoint. Every session request sent from here goes through that service.
     */
    protected SessionManagerSingleton(Context context) {
        mContext = context.getApplicationContext();

        RetrofitHolderSingleton holderSingleton = RetrofitHolderSingleton.getInstance();
        RestAdapter restAdapter = holderSingleton.getRestAdapterForEndpoint(
                mContext.getResources().getString(R.string.default_api_url)
        );
        mSessionService = holderSingleton.getDefaultApiService(restAdapter);
    }

    /**
     * Not synchronized. The context of the first caller builds the instance.
     */
    public static SessionManagerSingleton getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SessionManagerSingleton(context);
        }
        return sInstance;
    }

    /**
     * Replays the last login without user input. The stored user name is sent only when the saved
     * protocol is "login_protocol_rive". For Facebook, Twitter or any other value the session is
     * created with an empty name, and those paths identify the user afterwards by token.
     */
    public synchronized void reconnectUser(@NonNull Context context) {
        mContext = context.getApplicationContext();
        mIsAutoLogin = true;

        // get last loged in username
        String username = SessionUtil.getUserName(mContext);
        String lastLoginProtocol = SessionUtil.getSessionLoginProtocol(context);
        if(!"login_protocol_rive".equals(lastLoginProtocol)) {
            username = "";
        }

        createSession(username);
    }

    /**
     * Starts a manual login by clearing the auto-login flag. The create callback then stores the
     * session and broadcasts "create_session" instead of logging in, leaving the password step to
     * whoever receives that broadcast.
     */
    public synchronized void createSimpleSession(@NonNull Context context, @NonNull String username) {
        mContext = context.getApplicationContext();

        mIsAutoLogin = false;
        createSession(username);
    }

    /**
     * Returns false when a create is already pending or the service is missing, and true once the
     * request is queued. The outcome arrives later through the Retrofit callback, not through this
     * return value.
     */
    private synchronized boolean createSession(@NonNull String username) {
        Logger.i(TAG, "sessionCreate for '" + username + "'");

        if (mIsSessionCreatePending) {
            Logger.e(TAG, "Create Session already called ");
            return false;
        }

        // Set before the request goes out, so a second call made while this one is in flight is
        // refused by the check above.
        mIsSessionCreatePending = true;

        LoginRequestParam sessionCreate = new LoginRequestParam(username);
        SessionCreateRequest sessionCreateRequest = new SessionCreateRequest(sessionCreate);

        if (mSessionService == null) {
            Logger.e(TAG, "unable to create session service");
            return false;
        }

        Logger.d(TAG, "createSession: " + sessionCreateRequest.toString());
        mSessionService.sessionCreate(sessionCreateRequest, new Callback<SessionCreateResponse>() {
            @Override
            public void success(SessionCreateResponse sessionCreateResponse, Response response) {
                // The response itself may be null, so the parameters are read only when it exists.
                // A null response is reported below as a REASON_NULL_RESPONSE failure.
                SessionCreateResponseParam sessionCreateResponseParam = sessionCreateResponse != null
                        ? sessionCreateResponse.getSession_create() : null;
                Logger.d(TAG, "sessionCreate success : " + sessionCreateResponseParam);

                if(sessionCreateResponse != null) {
                    if (sessionCreateResponse.isOk()) {
                        if (mIsAutoLogin) {
                            // Use rive or other protocol
                            String lastLoginProtocol = SessionUtil.getSessionLoginProtocol(mContext);
                            // Dispatches on the protocol saved at the last login. An unknown value
                            // is only logged: no broadcast is sent, and the pending flag is
                            // released at the end of this callback.
                            switch (lastLoginProtocol) {
                                case "login_protocol_rive":
                                    Logger.d(TAG, "success: sessionLogin");
                                    sessionLogin(sessionCreateResponseParam);
                                    break;
                                case "login_protocol_facebook":
                                    authFacebookLogin(sessionCreateResponseParam);
                                    break;
                                case "login_protocol_twitter":
                                    authTwitterLogin(sessionCreateResponseParam);
                                    break;
                                default:
                                    Logger.e(TAG, "success: login protocol not supported");
                                    break;
                            }
                        } else { // we are not doing an automatic login so we have to start the user login in
                            Logger.d(TAG, "success: session created, must start the user login in");
                            // Packs the session id and salt and the member id and salt into one
                            // parcelable, so the receiver has what the password step needs.
                            SessionParcelable sessionParcelable = new SessionParcelable(sessionCreateResponseParam.getSession_id(),
                                    sessionCreateResponseParam.getSession_salt(),
                                    sessionCreateResponseParam.getMember_id(),
                                    sessionCreateResponseParam.getMember_salt());

                            Intent intent = new Intent("create_session");
                            // Restricting the intent to this app's package keeps the session data
                            // away from other apps' receivers.
                            intent.setPackage(mContext.getPackageName());
                            intent.putExtra("session", sessionParcelable);

                            // The session is stored before the broadcast is sent. A receiver that
                            // reads it back through SessionUtil therefore gets the new id and
                            // salt.
                            SessionUtil.saveSession(mContext, sessionCreateResponseParam.getSession_id(), sessionCreateResponseParam.getSession_salt());

                            mContext.sendBroadcast(intent);
                            mIsSessionCreatePending = false;
                        }
                    } else {
                        // A reply with ok false becomes a SimpleError built from its reason and is
                        // broadcast as a failed reconnect, for a manual create as well.
                        RVError.SimpleError error = RVError.parseReason(sessionCreateResponse.getReason());
                        Logger.e(TAG, " success: ok = false: " + error.toString());
                        onAutoLoginFailed(error);
                    }
                } else {
                    RVError.SimpleError error = new RVError.SimpleError(RVError.REASON_NULL_RESPONSE, "Server response is empty", R.string.error_houston);
                    Logger.e(TAG, " success: ok = false: " + error.toString());
                    onAutoLoginFailed(error);
                }
                // Reached on every path through this callback, including the unsupported-protocol
                // case.
                mIsSessionCreatePending = false;
            }

            @Override
            public void failure(RetrofitError error) {
                RVError.SimpleError ret = RVError.parse(TAG, error);
                onAutoLoginFailed(ret);
            }
        });

        return true;
    }

    /**
     * Logs in again without the password. The signature is the SHA-256 of the new session salt
     * followed by the member hash stored at the last password login. For example, a salt "s1" and
     * a stored hash "h" give the hash of "s1h", so only the salt part changes between reconnects.
     */
    private void sessionLogin(SessionCreateResponseParam sessionCreateResponseParam) {
        Logger.d(TAG, "sessionLogin: call");

        // Create signature with session_salt and member_hash
        String sign = sessionCreateResponseParam.getSession_salt() + SessionUtil.getMemberHash(mContext);
        String signSHA256 = NetworkUtil.encryptStringToSHA256(sign);

        // auth
        SessionsLoginRequest loginRequest = new SessionsLoginRequest(sessionCreateResponseParam.getSession_id(), signSHA256);

        // An ok reply joins the shared success path. A rejected or empty reply broadcasts
        // "user_reconnected_failed" directly.
        mSessionService.sessionsLogin(loginRequest, new Callback<SessionsLoginResponse>() {
            @Override
            public void success(SessionsLoginResponse sessionsLoginResponse, Response nativeResponse) {
                if (sessionsLoginResponse != null) {
                    if (sessionsLoginResponse.isOk()) {
                        onOtherAutoLoginSuccess(sessionCreateResponseParam);
                    } else {
                        RVError.SimpleError error = RVError.parseReason(sessionsLoginResponse.getReason());
                        Logger.e(TAG, " success: ok = false: " + error.toString());
                        sendUserReconnectedFailedBroadcast(error);
                    }
                } else {
                    RVError.SimpleError error = new RVError.SimpleError(RVError.REASON_NULL_RESPONSE, "Server response is empty", R.string.error_houston);
                    Logger.e(TAG, " success: ok = false: " + error.toString());
                    sendUserReconnectedFailedBroadcast(error);
                }
                mIsSessionCreatePending = false;
            }

            @Override
            public void failure(RetrofitError error) {
                RVError.SimpleError ret = RVError.parse(TAG, error);
                onAutoLoginFailed(ret);
            }
        });
    }

    /**
     * Sends the current Facebook access token's user id and token, with the new session id,
     * through AuthFacebookLoginRequestManager. Its success and failure callbacks lead to the
     * shared success and failure exits here.
     */
    private void authFacebookLogin(SessionCreateResponseParam sessionCreateResponseParam) {
        // Make sure the application is authorized to use facebook account
        if (!FacebookSdk.isInitialized()) {
            Logger.w(TAG, "authFacebookLogin: facebookSdk is not initialized");
            FacebookSdk.sdkInitialize(mContext);
        }

        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        // Both conditions are checked after the initialization attempt. If the SDK is still not
        // ready or no token exists, the reconnect fails with REASON_FACEBOOK_ACCESS_TOKEN_NULL.
        if(FacebookSdk.isInitialized() && accessToken != null) {
            AuthFacebookLoginRequestManager authFacebookLoginRequestManager = new AuthFacebookLoginRequestManager(
                    mContext,
                    new AuthFacebookLoginRequestManager.AuthFacebookLoginListener() {
                        @Override
                        public void onFacebookLoginSuccess() {
                            onOtherAutoLoginSuccess(sessionCreateResponseParam);
                        }

                        @Override
                        public void onFacebookLoginFailed(RVError.SimpleError error) {
                            onAutoLoginFailed(error);
                        }
                    }
            );

            authFacebookLoginRequestManager.loginWithFacebook(
                    accessToken.getUserId(),
                    accessToken.getToken(),
                    sessionCreateResponseParam.getSession_id()
            );
        } else {
            RVError.SimpleError error = new RVError.SimpleError(RVError.REASON_FACEBOOK_ACCESS_TOKEN_NULL, "Facebook access token is null");
            Logger.w(TAG, "authFacebookLogin: " + error.toString());
            onAutoLoginFailed(error);
        }
    }

    /**
     * Uses the active Twitter session. Its numeric user id, turned into a string, goes with the
     * token, the secret and the new session id to AuthTwitterLoginRequestManager. Without an
     * active session the reconnect fails with REASON_TWITTER_ACCESS_TOKEN_NULL.
     */
    private void authTwitterLogin(SessionCreateResponseParam sessionCreateResponseParam) {
        // Make sure the application is authorized to use twitter account
        TwitterSession twitterSession = Twitter.getSessionManager().getActiveSession();
        if (twitterSession == null) {
            RVError.SimpleError error = new RVError.SimpleError(RVError.REASON_TWITTER_ACCESS_TOKEN_NULL, "twitter session expired");
            onAutoLoginFailed(error);
        } else {
            TwitterAuthToken authToken = twitterSession.getAuthToken();

            AuthTwitterLoginRequestManager authTwitterLoginRequestManager = new AuthTwitterLoginRequestManager(
                    mContext,
                    new AuthTwitterLoginRequestManager.AuthTwitterLoginListener() {
                        @Override
                        public void onTwitterLoginSuccess() {
                            onOtherAutoLoginSuccess(sessionCreateResponseParam);
                        }
                        @Override
                        public void onTwitterLoginFailed(RVError.SimpleError error) {
                            Logger.e(TAG, " success: ok = false: " + error.toString());
                            sendUserReconnectedFailedBroadcast(error);
                        }
                    }
            );

            authTwitterLoginRequestManager.loginWithTwitter(
                    String.valueOf(twitterSession.getUserId()),
                    authToken.token,
                    authToken.secret,
                    sessionCreateResponseParam.getSession_id()
            );
        }
    }

    /**
     * Shared failure exit. It broadcasts "user_reconnected_failed" with the error under the
     * "simple_error" extra, then releases the pending flag so a new create is accepted.
     */
    public void onAutoLoginFailed(RVError.SimpleError error) {
        Logger.d(TAG, "onAutoLoginFailed: " + error);
        sendUserReconnectedFailedBroadcast(error);
        mIsSessionCreatePending = false;
    }

    /**
     * Shared success exit for the three protocols. It stores the session id and salt, broadcasts
     * "user_reconnected" and releases the pending flag before starting tracking, so receivers are
     * told before any tracking work happens.
     */
    public void onOtherAutoLoginSuccess(SessionCreateResponseParam sessionCreateResponseParam) {
        Logger.v(TAG, "login success" + sessionCreateResponseParam.toString());

        SessionUtil.saveSession(mContext, sessionCreateResponseParam.getSession_id(), sessionCreateResponseParam.getSession_salt());
        sendUserReconnectedBroadcast();
        mIsSessionCreatePending = false;

        trackUserInformation();
    }

    /**
     * Sends the stored member id and user name to tracking right away. The email follows only if
     * the members-get request started here answers through onMembersGetSuccess. A new request
     * manager is made on each call.
     */
    private void trackUserInformation() {
        Logger.d(TAG, "trackUserInformation: ");
        // Rive stuff (identify/track)
        // Get email for current user
        mMembersGetRequestManager = new MembersGetRequestManager(mContext,  this);
        mMembersGetRequestManager.membersGet();

        RvTrackingManagerSingleton rv = RvTrackingManagerSingleton.getInstance(mContext);
        rv.addPersistentProperty("member_id", SessionUtil.getMemberId(mContext));
        rv.addPersistentProperty("user_name", SessionUtil.getUserName(mContext));
        rv.identifyUser(SessionUtil.getMemberId(mContext));
        rv.setProfileFieldValue("$first_name", SessionUtil.getUserName(mContext));
    }

    private void sendUserReconnectedBroadcast() {
        Logger.d(TAG, "sendUserReconnectedBroadcast: ");
        Intent intent = new Intent("user_reconnected");
        mContext.sendBroadcast(intent);
    }

    private void sendUserReconnectedFailedBroadcast(RVError.SimpleError error) {
        Logger.d(TAG, "sendUserReconnectedFailedBroadcast: " + error.toString());
        // Receivers read the failure back from the "simple_error" extra.
        Intent intent = new Intent("user_reconnected_failed");
        intent.putExtra("simple_error", error);
        mContext.sendBroadcast(intent);
    }

    /**
     * Reports which entry point started the latest session create.
     */
    public boolean ismIsAutoLogin() {
        return mIsAutoLogin;
    }

    @Override
    public void onMembersGetSuccess(MembersGetResponse membersGetResponse) {
        Logger.d(TAG, "onMembersGetSuccess: " + membersGetResponse.getMember_get());
        RvTrackingManagerSingleton rv = RvTrackingManagerSingleton.getInstance(mContext);
        Member member = membersGetResponse.getMember_get();
        if (member != null && member.getEmail() != null) {
            rv.addPersistentProperty("email", member.getEmail());
            rv.setProfileFieldValue("$email", member.getEmail());
        }
    }

    @Override
    public void onMembersGetFailure(RVError.SimpleError error) {
        Logger.e(TAG, "onMembersGetFailure: " + error.toString());
    }

}
