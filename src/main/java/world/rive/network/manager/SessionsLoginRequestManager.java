/*
 * Carries out a username and password login for a screen and reports the outcome to its
 * LoginListener. login stores the credentials in a LoginParameters and calls the inherited
 * createSimpleSession. executeRequest then hashes the password with the member salt, signs that
 * hash with the session salt and calls sessionsLogin. On success it stores the hash, session,
 * member id and user name through SessionUtil, updates the tracker and requests the member's
 * email. Failures reach the listener as SimpleError values, and a rejected login also removes the
 * stored login info.
 */
package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import world.rive.RVError;
import world.rive.network.model.login.SessionsLoginRequest;
import world.rive.network.model.login.SessionsLoginResponse;
import world.rive.network.model.members_get.MembersGetResponse;
import world.rive.network.utils.NetworkUtil;
import world.rive.network.utils.SessionUtil;
import world.rive.ui.BaseActivity;
import world.rive.utils.Logger;

/**
 * Performs a password login on top of a session created by the base class. Once the session is
 * created, executeRequest runs through onUserReconnected; after an automatic reconnect the base
 * class runs it, once.
 */
public class SessionsLoginRequestManager extends RequestDefaultApiAbstract implements MembersGetRequestManager.MembersGetListener {
    private static final String TAG = SessionsLoginRequestManager.class.getSimpleName();

    /**
     * Created in login, not in the constructor. The success path of executeRequest calls it, so
     * login must run first.
     */
    private MembersGetRequestManager mMembersGetRequestManager; //email
    private boolean mIsLoginPending = false;

    /**
     * Held per instance, so each manager reports to its own listener. It is weak, so a destroyed
     * screen is not kept alive and a cleared listener simply receives nothing.
     */
    private WeakReference<LoginListener> mListener;

    private static final String AUTO_LOGIN = "autoLogin";
    private static final String LOGIN = "login";

    /**
     * A null listener is accepted. Nothing is sent until login is called.
     */
    public SessionsLoginRequestManager(@NonNull Context context, @Nullable LoginListener listener) {
        super(context);
        mListener = new WeakReference<>(listener);
    }

    /**
     * On an automatic reconnect no request is made and the listener gets success with a null
     * response. Otherwise memberHash = SHA-256(password + memberSalt) and signature =
     * SHA-256(sessionSalt + memberHash). With password "pw", member salt "m" and session salt "s",
     * the hash of "pwm" gives H, and the hash of "s" followed by H is sent with the session id.
     */
    @Override
    protected void executeRequest(RequestParameters inParams) {
        if (isAutoLogin()) {
            LoginListener listener = mListener.get();
            if (listener != null) {
                listener.onSessionsLoginSuccess(null);
            }
        } else {
            Logger.v(TAG, "executeRequest() called with: params = [" + inParams + "]");
            // inParams is only logged. The values come from getParams, which must hold a
            // LoginParameters for this cast to succeed.
            final LoginParameters params = (LoginParameters) getParams();

            // Member salt returned when the session was created
            final String memberSalt = params.getmMemberSalt();
            Logger.d(TAG, "executeRequest: memberSalt " + memberSalt);

            // First we create first hash with password(from user input) and member_salt
            final String memberHash = NetworkUtil.encryptStringToSHA256(params.getmPassword() + memberSalt );
            Logger.d(TAG, "executeRequest: memberHash computed");

            //We create a signature with session_salt and memberHash
            String sign = params.getmSessionSalt() + memberHash;
            Logger.d(TAG, "executeRequest: sign computed");
            final String signSHA256 = NetworkUtil.encryptStringToSHA256(sign);

            SessionsLoginRequest loginRequest = new SessionsLoginRequest(params.getmSessionId(), signSHA256);

            /** Step two, login
             *  Call sessionsLogin
             **/
            mService.sessionsLogin(loginRequest, new Callback<SessionsLoginResponse>() {
                @Override
                public void success(SessionsLoginResponse loginResponse, Response response) {
                    if (loginResponse != null) {
                        if (loginResponse.isOk()) {
                            Logger.v(TAG, "login success");
                            final LoginListener listener = mListener.get();
                            // If the listener is gone when the reply arrives, nothing is stored
                            // and no tracking happens, so the login takes effect only while a
                            // screen is listening.
                            if (listener != null) {
                                SessionUtil.saveMemberHash(mContext, memberHash);
                                SessionUtil.saveSession(mContext, params.getmSessionId(), params.getmSessionSalt());
                                SessionUtil.saveMemberId(mContext, params.getmMemberId());
                                SessionUtil.saveUserName(mContext, params.getmUsername());

                                BaseActivity.mRVTracker.identifyUser(params.getmMemberId());
                                BaseActivity.mRVTracker.track("Account", "Login", "rive");
                                BaseActivity.mRVTracker.addPersistentProperty("member_id", params.getmMemberId());
                                BaseActivity.mRVTracker.addPersistentProperty("user_name", params.getmUsername());
                                BaseActivity.mRVTracker.setProfileFieldValue("$first_name", params.getmUsername());

                                // The email request is asynchronous. Its result arrives in
                                // onMembersGetSuccess, after the listener has already been told of
                                // success.
                                mMembersGetRequestManager.membersGet();
                                listener.onSessionsLoginSuccess(loginResponse);

                            }
                        } else {
                            Logger.w(TAG, "failed: " + loginResponse.toString());

                            final LoginListener listener = mListener.get();
                            if (listener != null) {
                                // Parse reason
                                RVError.SimpleError error = RVError.parseReason(loginResponse.getReason());
                                listener.onSessionsLoginFailed(error);

                                // If there was an error, we remove the stored login info
                                SessionUtil.removeLoginInfo(mContext);
                            }
                        }
                    } else {
                        Logger.w(TAG, " success : Response is null");
                        final LoginListener listener = mListener.get();
                        if(listener != null) {
                            listener.onSessionsLoginFailed(new RVError.SimpleError(RVError.REASON_NULL_RESPONSE, "Posts Create response is null"));
                        }
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    RVError.SimpleError error = RVError.parse(TAG, retrofitError);
                    // The base class's onError gets the first chance to handle the error. The
                    // listener hears of it only when onError returns false.
                    if(!onError(error)) {
                        Logger.e(TAG, "failure " + retrofitError.toString());
                        final LoginListener listener = mListener.get();
                        if (listener != null) {
                            listener.onSessionsLoginFailed(error);
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs the password step once the base class reports the session is ready, reusing the
     * parameters stored by login.
     */
    @Override
    protected void onUserReconnected() {
        // After an automatic reconnect the base class has already run executeRequest.
        if (!isAutoLogin()) {
            executeRequest(getParams());
        }
        Logger.d(TAG, "onUserReconnected: ");
    }

    @Override
    protected void onUserReconnectedFailed(RVError.SimpleError error) {
        final LoginListener listener = mListener.get();
        if(listener != null) {
            listener.onSessionsLoginFailed(error);
        }
    }

    /*
     ************************************** As soon as we sessionCreate, we log if the session is ok ****************************************
     */
    public interface LoginListener {
        /**
         * Receives null when the login was an automatic reconnect rather than a password login.
         */
        public void onSessionsLoginSuccess(SessionsLoginResponse loginResponse);
        public void onSessionsLoginFailed(RVError.SimpleError error);
    }

    /**
     * The members-get manager and the parameters are set up before createSimpleSession, because
     * the session result leads to executeRequest, which reads both. Each call replaces the
     * previous credentials.
     */
    public void login(@NonNull final String username, @NonNull final String password) {
        mIsLoginPending = true;
        mMembersGetRequestManager = new MembersGetRequestManager(mContext,  this);
        LoginParameters loginParameters = new LoginParameters();
        loginParameters.setmUsername(username);
        loginParameters.setmPassword(password);
        setParams(loginParameters);
        createSimpleSession(username);
    }

    /**
     * Copies the fetched email into tracking, as a persistent property and as the "$email" profile
     * field.
     */
    @Override
    public void onMembersGetSuccess(MembersGetResponse membersGetResponse) {
        Logger.d(TAG, "onMembersGetSuccess: " + membersGetResponse.getMember_get());
        BaseActivity.mRVTracker.addPersistentProperty("email", membersGetResponse.getMember_get().getEmail());
        BaseActivity.mRVTracker.setProfileFieldValue("$email", membersGetResponse.getMember_get().getEmail());
    }

    @Override
    public void onMembersGetFailure(RVError.SimpleError error) {
        // Only logged. The login has already been reported as successful.
        Logger.e(TAG, "onMembersGetFailure: " + error.toString());
    }

    /**
     * Adds only the username and password. The session id, salts and member id read in
     * executeRequest come from the inherited RequestParameters.
     */
    private static class LoginParameters extends RequestParameters {
        private String mUsername;
        private String mPassword;

        public LoginParameters() {
        }

        public String getmUsername() {
            return mUsername;
        }

        public void setmUsername(String mUsername) {
            this.mUsername = mUsername;
        }

        public String getmPassword() {
            return mPassword;
        }

        public void setmPassword(String mPassword) {
            this.mPassword = mPassword;
        }
    }
}
