/*
 * Logs a member in with Twitter credentials: user ID, token and secret. It follows the same flow
 * as the Facebook login. loginWithTwitter stores the request with setParams. It then sends right
 * away when a session ID is given, or calls createSimpleSession("") when none is. A successful
 * response saves the member hash, session, protocol and member ID, and notifies the listener. It
 * then records tracker data and starts a profile fetch, whose callbacks on this object add the
 * name and email to the tracker. A reconnect resends the stored request, and a failed reconnect is
 * reported to the listener.
 */
package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import world.rive.R;
import world.rive.RVError;
import world.rive.network.model.members_get.MembersGetResponse;
import world.rive.network.model.twitter_login.AuthTwitterLoginRequest;
import world.rive.network.model.twitter_login.AuthTwitterLoginResponse;
import world.rive.network.model.twitter_login.AuthTwitterRequestParam;
import world.rive.network.utils.SessionUtil;
import world.rive.ui.BaseActivity;
import world.rive.utils.Logger;

public class AuthTwitterLoginRequestManager extends RequestDefaultApiAbstract implements MembersGetRequestManager.MembersGetListener {

	private static final String TAG = AuthTwitterLoginRequestManager.class.getSimpleName();

	private boolean mIsLoginPending;
	private AuthTwitterLoginListener mAuthTwitterLoginListener;
	/**
	 * Replaced on every login call, and used only once a login has succeeded.
	 */
	private MembersGetRequestManager mMembersGetRequestManager;

	public AuthTwitterLoginRequestManager(@NonNull Context context, AuthTwitterLoginListener AuthTwitterLoginListener) {
		super(context);
		mAuthTwitterLoginListener = AuthTwitterLoginListener;
	}

	public void loginWithTwitter(@NonNull String userId, @NonNull String token, @NonNull String secret) {
		// Passes an empty session, which leads to createSimpleSession rather than an immediate
		// send.
		loginWithTwitter(userId, token, secret, "");
	}

	/**
	 * Start the login process by logging into Twitter.
	 *
	 * @param userId          the Twitter User ID.
	 * @param token           The Twitter account's authentication token.
	 * @param secret          The Twitter account's secret key.
	 * @param existingSession The existing session Id, if already stored.
	 */
	public void loginWithTwitter(@NonNull String userId, @NonNull String token, @NonNull String secret, String existingSession) {
		mIsLoginPending = true;
		mMembersGetRequestManager = new MembersGetRequestManager(mContext, this);

		AuthTwitterRequestParam twitterRequestParam = new AuthTwitterRequestParam(userId, token, secret, existingSession);

		AuthTwitterLoginRequest authTwitterLoginRequest = new AuthTwitterLoginRequest(twitterRequestParam);

		AuthTwitterLoginParameters requestParameters = new AuthTwitterLoginParameters(authTwitterLoginRequest);
		// Must be stored before sending, because executeRequest ignores its argument and reads
		// getParams instead.
		setParams(requestParameters);

		// A null or empty session skips the direct send. For example, the three-argument overload
		// passes "" and ends in createSimpleSession("").
		if (existingSession != null && !existingSession.isEmpty()) {
			requestParameters.setmSessionId(existingSession);
			executeRequest(requestParameters);
		} else {
			createSimpleSession("");
		}
	}

	@Override
	protected void executeRequest(RequestParameters params) {
		// The cast only holds while the stored parameters are the AuthTwitterLoginParameters set
		// in loginWithTwitter.
		final AuthTwitterLoginParameters tlparam = (AuthTwitterLoginParameters) getParams();

		final AuthTwitterLoginRequest authTwitterLoginRequest = tlparam.mAuthTwitterLoginRequest;

		// Filled in at send time, so a resend after reconnecting carries the session ID currently
		// held in the parameters.
		authTwitterLoginRequest.getAuth_twitter().setSession_id(tlparam.getmSessionId());

		mService.authTwitterLogin(authTwitterLoginRequest, new Callback<AuthTwitterLoginResponse>() {
			@Override
			public void success(AuthTwitterLoginResponse authTwitterLoginResponse, Response response) {
				if (authTwitterLoginResponse != null) {
					if (authTwitterLoginResponse.isOk()) {
						Logger.v(TAG, "success : " + authTwitterLoginResponse.toString());

						// Unlike the Facebook login, the member hash here comes from the
						// response's xauth member_token.
						SessionUtil.saveMemberHash(mContext, authTwitterLoginResponse.getXauth().getMember_token());
						// The session ID and salt are taken from the stored parameters, not from
						// the response.
						SessionUtil.saveSession(mContext, tlparam.getmSessionId(), tlparam.getmSessionSalt());
						SessionUtil.saveLoginProtocol(mContext, "login_protocol_twitter");
						saveMemberId(authTwitterLoginResponse.getXauth().getMember_id());
						BaseActivity.mRVTracker.identifyUser(authTwitterLoginResponse.getXauth().getMember_id());

						// The listener is called before the account-created event, the member_id
						// property and the profile fetch.
						if(mAuthTwitterLoginListener != null) {
							mAuthTwitterLoginListener.onTwitterLoginSuccess();
						}

						if (authTwitterLoginResponse.getXauth().isRv_new()) {
							//If is rv_new is true, user logged in for first time, which means that a new account was created
							BaseActivity.mRVTracker.track("Account", "account_created", "twitter");
						}

						BaseActivity.mRVTracker.addPersistentProperty("member_id", authTwitterLoginResponse.getXauth().getMember_id());
						// The profile result goes to this object's MembersGet callbacks and is
						// never passed on to the login listener.
						mMembersGetRequestManager.membersGet();


					} else {
						// A body that is present but not OK becomes an error parsed from its
						// reason field.
						Logger.w(TAG, " failed" + authTwitterLoginResponse.toString());

						if(mAuthTwitterLoginListener != null)
							mAuthTwitterLoginListener.onTwitterLoginFailed(RVError.parseReason(authTwitterLoginResponse.getReason()));
					}
				} else {
					// A missing body is reported with REASON_NULL_RESPONSE and the error_houston
					// resource.
					Logger.w(TAG, " success : Response is null");

					if(mAuthTwitterLoginListener != null)
						mAuthTwitterLoginListener.onTwitterLoginFailed(new RVError.SimpleError(
							RVError.REASON_NULL_RESPONSE,
							"Server response is empty",
							R.string.error_houston));
				}
			}

			@Override
			public void failure(RetrofitError error) {
				RVError.SimpleError simpleError = RVError.parse(TAG, error);
				Logger.e(TAG, "authTwitterLogin simpleError " + simpleError);

				// When onError returns true, the listener is not told of this failure from here.
				if (onError(simpleError)) {
					return;
				}

				if (mAuthTwitterLoginListener != null)
					mAuthTwitterLoginListener.onTwitterLoginFailed(simpleError);

			}
		});

	}

	@Override
	protected void onUserReconnected() {
		// Resends the stored parameters, so it depends on setParams having run in
		// loginWithTwitter.
		executeRequest(getParams());
		Logger.d(TAG, "onUserReconnected: ");

	}

	/**
	 * Save the member ID.
	 * @param memberId the member ID to store.
	 */
	private void saveMemberId(@NonNull String memberId) {
		SessionUtil.saveMemberId(mContext, memberId);
	}

	@Override
	protected void onUserReconnectedFailed(RVError.SimpleError error) {
		// A failed reconnect is passed to the listener as a login failure.
		if(mAuthTwitterLoginListener != null)
			mAuthTwitterLoginListener.onTwitterLoginFailed(error);
	}

	/**
	 * The interface class to communicate the login result.
	 */
	public interface AuthTwitterLoginListener {
		void onTwitterLoginSuccess();
		void onTwitterLoginFailed(RVError.SimpleError simpleError);
	}

	/**
	 * Wraps the Twitter request body so it can be stored and fetched through setParams and
	 * getParams.
	 */
	private class AuthTwitterLoginParameters extends RequestParameters {
		public AuthTwitterLoginRequest mAuthTwitterLoginRequest;

		public AuthTwitterLoginParameters(AuthTwitterLoginRequest authTwitterLoginRequest) {
			mAuthTwitterLoginRequest = authTwitterLoginRequest;
		}
	}

	@Override
	public void onMembersGetSuccess(MembersGetResponse response) {
		// Only logs and sets tracker properties. Login success has already been reported.
		Logger.d(TAG, "onMembersGetSuccess: " + response.getMember_get());
		BaseActivity.mRVTracker.addPersistentProperty("user_name", response.getMember_get().getName());
		BaseActivity.mRVTracker.addPersistentProperty("email", response.getMember_get().getEmail());
		BaseActivity.mRVTracker.setProfileFieldValue("$email", response.getMember_get().getEmail());
	}

	@Override
	public void onMembersGetFailure(RVError.SimpleError simpleError) {
		// A failed profile fetch is logged only, and the login result is left unchanged.
		Logger.e(TAG, "onMembersGetFailure: " + simpleError.toString());
	}
}
