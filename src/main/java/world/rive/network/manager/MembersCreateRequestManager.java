/*
 * Creates a member account. createAccount packs email and screen name into an
 * AuthenticationRequest and keeps the password beside it in AuthenticationParams. It stores those
 * and calls createSimpleSession instead of sending directly. executeRequest, called from
 * onUserReconnected, adds a fresh salt and a password hash to the request, signs the path with the
 * session salt and id from the parameters, and posts it. On an isOk reply the same parameters
 * object receives the new member id, the salt used and the returned member name, and goes to the
 * listener; any other outcome becomes a SimpleError.
 */
package world.rive.network.manager;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import world.rive.RVError;
import world.rive.network.model.create_account.AuthenticationRequest;
import world.rive.network.model.create_account.AuthenticationResponse;
import world.rive.network.model.create_account.MemberCreateRequestParam;
import world.rive.network.utils.NetworkConstants;
import world.rive.network.utils.NetworkUtil;
import world.rive.utils.Logger;

public class MembersCreateRequestManager extends RequestDefaultApiAbstract {

    private static final String TAG = MembersCreateRequestManager.class.getSimpleName();
    /**
     * Held per instance, so each manager reports to its own listener, even for requests already
     * in flight.
     */
    private MembersCreateRequestManager.MembersCreateListener mListener;


    public MembersCreateRequestManager(@NonNull Context context, @Nullable MembersCreateRequestManager.MembersCreateListener membersCreateListener) {
        super(context);
        mListener = membersCreateListener;
    }


    @Override
    protected void executeRequest(RequestParameters requestParameters) {
        Logger.d(TAG, "executeRequest: create new account");

        // The cast holds because createAccount is the only caller of setParams here and always
        // passes AuthenticationParams.
        final AuthenticationParams authenticationParams = (AuthenticationParams) requestParameters;

        // A new salt is drawn on every call, so a resend replaces the salt and hash written by any
        // earlier attempt on the same request object.
        final String member_salt = NetworkUtil.generateRandomCharacters(NetworkConstants.SESSION_MEMBER_SALT_SIZE).toUpperCase();
        // Only SHA-256 of the password followed by the salt goes into the request. For example,
        // password "pw" with salt "AB12" hashes the string "pwAB12".
        final String member_hash = NetworkUtil.encryptStringToSHA256(authenticationParams.mPassword + member_salt);

        AuthenticationRequest authenticationRequest = authenticationParams.mRequest;
        // Salt and hash must be set before the body is serialised for the signature below, so the
        // signature covers them; moving these lines after it would sign a body without them.
        authenticationRequest.getMember_create().setSalt(member_salt);
        authenticationRequest.getMember_create().setHash(member_hash);

        // Path is signed with the session salt and the request body
        String sign = authenticationParams.getmSessionSalt() + authenticationRequest.toJsonString();
        String signSHA256 = NetworkUtil.encryptStringToSHA256(sign);
        // Passing "/" as an allowed character keeps the separator between session id and signature
        // literal, while Uri.encode percent-encodes other reserved characters.
        String authPathEncoded = Uri.encode(authenticationParams.getmSessionId() + "/" + signSHA256, "/");

        mService.membersCreate(authPathEncoded, authenticationRequest, new Callback<AuthenticationResponse>() {
            @Override
            public void success(AuthenticationResponse authenticationResponse, Response response) {
                Logger.d(TAG, "AuthenticationResponse : " + authenticationResponse);

                if (authenticationResponse != null) {

                    if (authenticationResponse.isOk()) {
                        // The final member_salt captured from this call is recorded, so it is the
                        // salt behind the hash that was just sent.
                        authenticationParams.setmMemberId(authenticationResponse.getMember_create().getId());
                        authenticationParams.setmMemberSalt(member_salt);
                        authenticationParams.setmUsername(authenticationResponse.getMember_create().getMember_name());

                        if (mListener != null) {
                            // The listener receives the same AuthenticationParams object that was
                            // stored, now also holding member id, salt and username; the password
                            // is still in it.
                            mListener.onMembersCreateSuccess(authenticationParams);
                        }

                    } else {
                        Logger.w(TAG, " failed" + authenticationResponse.toString());
                        if (mListener != null) {
                            mListener.onMemberCreateFailed(
                                    RVError.parseReason(authenticationResponse.getReason()));
                        }
                    }
                } else {
                    Logger.w(TAG, " success : Response is null");
                    if (mListener != null) {
                        mListener.onMemberCreateFailed(new RVError.SimpleError(RVError.REASON_NULL_RESPONSE,
                                "Member create response is null"));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                RVError.SimpleError simpleError = RVError.parse(TAG, error);
                // When onError returns true the listener is not told from this callback.
                if(!onError(simpleError)) {
                    if (mListener != null) {
                        mListener.onMemberCreateFailed(simpleError);
                    }
                }
            }
        });
    }

    @Override
    protected void onUserReconnected() {
        // In this class this is the only call to executeRequest, so the create request is sent
        // only from here.
        executeRequest(getParams());
    }

    @Override
    protected void onUserReconnectedFailed(RVError.SimpleError simpleError) {
        if (mListener != null) {
            mListener.onMemberCreateFailed(simpleError);
        }
    }

    public void createAccount(@NonNull String email, @NonNull String screenName, @NonNull String password) {

        Logger.v(TAG, "createAccount() called with: email = [" + email + "], screenName = [" + screenName + "]");

        MemberCreateRequestParam memberCreateRequestParam = new MemberCreateRequestParam();
        memberCreateRequestParam.setEmail(email);
        memberCreateRequestParam.setScreen_name(screenName);

        AuthenticationRequest authenticationRequest = new AuthenticationRequest(memberCreateRequestParam);

        AuthenticationParams authenticationParams = new AuthenticationParams(authenticationRequest, password);

        setParams(authenticationParams);

        createSimpleSession("");

    }


    /**
     * Public so listeners can read the outcome. Session id, session salt, member id and member
     * salt are read and set through methods inherited from RequestParameters.
     */
    public static class AuthenticationParams extends RequestParameters {
        private AuthenticationRequest mRequest;
        private String mPassword;
        /**
         * Null until a successful create copies the member name from the reply.
         */
        private String mUsername;

        public AuthenticationParams(AuthenticationRequest mRequest, String password) {
            this.mRequest = mRequest;
            this.mPassword = password;
        }

        public AuthenticationRequest getmRequest() {
            return mRequest;
        }

        public void setmRequest(AuthenticationRequest mRequest) {
            this.mRequest = mRequest;
        }

        public String getmPassword() {
            return mPassword;
        }

        public void setmPassword(String mPassword) {
            this.mPassword = mPassword;
        }

        public String getmUsername() {
            return mUsername;
        }

        public void setmUsername(String mUsername) {
            this.mUsername = mUsername;
        }
    }

    public interface MembersCreateListener {
        void onMembersCreateSuccess(AuthenticationParams authenticationParams);

        void onMemberCreateFailed(RVError.SimpleError simpleError);
    }


}
