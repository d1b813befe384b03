/*
 * Logs a member in with a Facebook user ID and token. On success it stores the session data, tells
 * the listener, updates the tracker and fetches the member profile. loginWithFacebook builds the
 * request and stores it with setParams. With a session ID it sends at once; otherwise it calls
 * createSimpleSession(""). executeRequest always reads the stored parameters, and
 * onUserReconnected resends them. The profile fetch reports back to onMembersGetSuccess or
 * onMembersGetFailure on this same object.
 */
package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import world.rive.R;
import world.rive.RVError;
import world.rive.network.model.facebook_login.AuthFacebookLoginRequest;
import world.rive.network.model.facebook_login.AuthFacebookLoginResponse;
import world.rive.network.model.facebook_login.AuthFacebookRequestParam;
import world.rive.network.model.members_get.MembersGetResponse;
import world.rive.network.utils.SessionUtil;
import world.rive.ui.BaseActivity;
import world.rive.utils.Logger;

/**
 * Manager for logging in to the API with a Facebook account.
 */
public class AuthFacebookLoginRequestManager extends RequestDefaultApiAbstract implements MembersGetRequestManager.MembersGetListener {
	private static final String TAG = AuthFacebookLoginRequestManager.class.getSimpleName();

	private boolean mIsLoginPending;
	private AuthFacebookLoginListener mAuthFacebookLoginListener;
	/**
	 * A new instance is built on every login call, with this object as its listener, and is used
	 * only after a successful login.
	 */
	private MembersGetRequestManager mMembersGetRequestManager;

	public AuthFacebookLoginRequestManager(@NonNull Context context, AuthFacebookLoginListener authFacebookLoginListener) {
		super(context);
		mAuthFacebookLoginListener = authFacebookLoginListener;
	}

	/**
	 * Passes an empty session ID, which takes the createSimpleSession branch instead of sending
	 * right away.
	 */
	public void loginWithFacebook(@NonNull String userId, @NonNull String token) {
		loginWithFacebook(userId, token, "");
	}

	/**
	 * Start the login process by logging into Facebook.
	 */
	public void loginWithFacebook(@NonNull String userId, @NonNull String token, String existingSessionId) {
		mIsLoginPending = true;
		mMembersGetRequestManager = new MembersGetRequestManager(mContext, this);

		AuthFacebookRequestParam facebookRequestParam = new AuthFacebookRequestParam(userId, token);
		AuthFacebookLoginRequest authFacebookLoginRequest = new AuthFacebookLoginRequest(facebookRequestParam);
		AuthFacebookLoginParameters requestParameters = new AuthFacebookLoginParameters(authFacebookLoginRequest);
		// Stored before any send, because executeRequest and onUserReconnected both read the
		// request back through getParams.
		setParams(requestParameters);

		// Null and empty both count as having no session. For example, "" from the two-argument
		// overload goes to createSimpleSession("").
		if(existingSessionId != null && !existingSessionId.isEmpty()) {
			requestParameters.setmSessionId(existingSessionId);
			executeRequest(requestParameters);
		} else {
			createSimpleSession("");
		}
	}

	protected void executeRequest(RequestParameters params) {
		// The cast depends on the stored parameters being AuthFacebookLoginParameters. The params
		// argument is never read.
		AuthFacebookLoginParameters flparam = (AuthFacebookLoginParameters) getParams();

		final AuthFacebookLoginRequest authFacebookLoginRequest = flparam.mAuthFacebookLoginRequest;

		// The session ID is copied into the body each time a send happens, so a resend uses
		// whatever ID the parameters hold at that moment.
		authFacebookLoginRequest.getAuth_facebook().setSession_id(flparam.getmSessionId());

		mService.authFacebookLogin(authFacebookLoginRequest, new Callback<AuthFacebookLoginResponse>() {
			@Override
			public void success(AuthFacebookLoginResponse authFacebookLoginResponse, Response response) {
				if (authFacebookLoginResponse != null) {
					if (authFacebookLoginResponse.isOk()) {
						Logger.v(TAG, "success : " + authFacebookLoginResponse.toString());

						// The saved member hash is the Facebook token taken from the request, not
						// a value returned in the response.
						SessionUtil.saveMemberHash(mContext, authFacebookLoginRequest.getAuth_facebook().getToken());
						// The session ID and salt saved here come from the request parameters, not
						// from the response.
						SessionUtil.saveSession(mContext, flparam.getmSessionId(), flparam.getmSessionSalt());
						SessionUtil.saveLoginProtocol(mContext, "login_protocol_facebook");
						saveMemberId(authFacebookLoginResponse.getAuth_facebook().getMember_id());
						BaseActivity.mRVTracker.identifyUser(authFacebookLoginResponse.getAuth_facebook().getMember_id());

						// The listener hears of success before the account-created event, the
						// member_id property and the profile fetch run.
						if (mAuthFacebookLoginListener != null)
							mAuthFacebookLoginListener.onFacebookLoginSuccess();

						if (authFacebookLoginResponse.getAuth_facebook().isRv_new()) {
							//If is rv_new is true, user logged in for first time, which means that a new account was created
							BaseActivity.mRVTracker.track("Account", "account_created", "facebook");
						}
						BaseActivity.mRVTracker.addPersistentProperty("member_id", authFacebookLoginResponse.getAuth_facebook().getMember_id());
						// The result of the profile fetch goes only to this object's MembersGet
						// callbacks and never reaches the login listener.
						mMembersGetRequestManager.membersGet();
					} else {
						// A body with isOk false becomes an error built from its reason field.
						Logger.w(TAG, " failed" + authFacebookLoginResponse.toString());

						if (mAuthFacebookLoginListener != null)
							mAuthFacebookLoginListener.onFacebookLoginFailed(RVError.parseReason(authFacebookLoginResponse.getReason()));
					}
				} else {
					// A missing body is reported as REASON_NULL_RESPONSE with the error_houston
					// string resource.
					Logger.w(TAG, " success : Response is null");

					if (mAuthFacebookLoginListener != null)
						mAuthFacebookLoginListener.onFacebookLoginFailed(new RVError.SimpleError(
								RVError.REASON_NULL_RESPONSE,
								"Server response is empty",
								R.string.error_houston));
				}
			}

			@Override
			public void failure(RetrofitError error) {
				RVError.SimpleError simpleError = RVError.parse(TAG, error);
				Logger.e(TAG, "authFacebookLogin simpleError " + simpleError);

				// When onError returns true, the login listener is not called from this path.
				if (onError(simpleError)) {
					return;
				}

				if (mAuthFacebookLoginListener != null)
					mAuthFacebookLoginListener.onFacebookLoginFailed(simpleError);
			}
		});
	}

	@Override
	protected void onUserReconnected() {
		// Resends from the stored parameters, so setParams must have run before this hook fires.
		executeRequest(getParams());
		Logger.d(TAG, "onUserReconnected: ");

	}

	/**
	 * Save the member ID.
	 */
	private void saveMemberId(@NonNull String memberId) {
		SessionUtil.saveMemberId(mContext, memberId);
	}

	@Override
	protected void onUserReconnectedFailed(RVError.SimpleError error) {
		// A failed reconnect reaches the login listener as an ordinary login failure.
		if (mAuthFacebookLoginListener != null)
			mAuthFacebookLoginListener.onFacebookLoginFailed(error);
	}

	/**
	 * The interface class to communicate the login result.
	 */
	public interface AuthFacebookLoginListener {
		void onFacebookLoginSuccess();

		void onFacebookLoginFailed(RVError.SimpleError simpleError);
	}

	/**
	 * Holds the Facebook request body so that it can be stored and read back through setParams and
	 * getParams.
	 */
	private class AuthFacebookLoginParameters extends RequestParameters {
		public AuthFacebookLoginRequest mAuthFacebookLoginRequest;

		public AuthFacebookLoginParameters(AuthFacebookLoginRequest authFacebookLoginRequest) {
			mAuthFacebookLoginRequest = authFacebookLoginRequest;
		}
	}

	@Override
	public void onMembersGetSuccess(MembersGetResponse response) {
		// Only logs and sets tracker properties. The login listener has already been told of
		// success by the time this runs.
		Logger.d(TAG, "onMembersGetSuccess: " + response.getMember_get());
		BaseActivity.mRVTracker.addPersistentProperty("user_name", response.getMember_get().getName());
		BaseActivity.mRVTracker.addPersistentProperty("email", response.getMember_get().getEmail());
		BaseActivity.mRVTracker.setProfileFieldValue("$email", response.getMember_get().getEmail());
	}

	@Override
	public void onMembersGetFailure(RVError.SimpleError simpleError) {
		// A failed profile fetch is only logged, and the login still counts as successful.
		Logger.e(TAG, "onMembersGetFailure: " + simpleError.toString());
	}
}
