/*
 * Runs a password-reset request for an email in two server steps, and reports the outcome to a
 * ResetPasswordListener. submitRequest stores the email and first checks whether it is available
 * as a login. Only when the server says it is not available, meaning an account exists, is the
 * reset mail requested for that same stored email. Each outcome clears the stored email: success
 * through the mail-sent callback, failure through notifyFailure. Only then can a new request
 * start.
 */
package world.rive.presenters;

import android.content.Context;
import android.support.annotation.StringRes;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

import world.rive.R;
import world.rive.RVError;
import world.rive.network.manager.MembersAvailableRequestManager;
import world.rive.network.manager.MembersResetPasswordGetMailRequestManager;
import world.rive.network.model.RvResponse;
import world.rive.network.model.members.MembersAvailableResponse;
import world.rive.utils.Logger;

public class ResetPasswordPresenter implements MembersAvailableRequestManager.MembersAvailableListener,
        MembersResetPasswordGetMailRequestManager.MembersResetPasswordGetMailListener {

    private static final String TAG = ResetPasswordPresenter.class.getSimpleName();
    /**
     * Held weakly so the presenter does not keep the view alive; each callback reads it with get()
     * and skips notifying when it has been collected.
     */
    private final WeakReference<ResetPasswordListener> mListener;
    private MembersAvailableRequestManager mMembersAvailableRequestManager;
    private MembersResetPasswordGetMailRequestManager mMembersResetPasswordGetMailRequestManager;

    /**
     * Non-null and non-empty while a request is in flight; cleared when the request succeeds or
     * fails, so a later submitRequest call can start a new request.
     */
    private String mPendingEmail;

    public ResetPasswordPresenter(Context context, ResetPasswordListener listener) {
        mMembersAvailableRequestManager = new MembersAvailableRequestManager(context, this);
        mMembersResetPasswordGetMailRequestManager = new MembersResetPasswordGetMailRequestManager(context, this);
        mListener = new WeakReference<>(listener);
    }

    /**
     * Returns true only when a request was actually started. A null or empty email, or an earlier
     * request still pending, returns false and sends nothing to the server.
     */
    public boolean submitRequest(String email) {
        boolean requested = false;
        if (email == null || email.isEmpty()) {
            Logger.w(TAG, "submitRequest: invalid email");
        } else if (mPendingEmail != null && !mPendingEmail.isEmpty()) {
            Logger.w(TAG, "submitRequest: mPendingEmail not empty, a request is already ongoing, aborting");
        } else {
            mPendingEmail = email;
            // mPendingEmail is set before the request is sent, so a second call made while this
            // one is in flight is refused by the check above.
            mMembersAvailableRequestManager.membersAvailable(email);
            requested = true;
        }
        return requested;
    }

    /**
     * Clearing the pending email is what reopens submitRequest for the next attempt; every
     * terminal callback path reaches here, directly or through notifyFailure.
     */
    private void reset() {
        mPendingEmail = null;
    }

    @Override
    public void onMembersAvailableSuccess(MembersAvailableResponse response) {
        Logger.v(TAG, "onMembersAvailableSuccess() called with: response = [" + response + "]");
        // isAvailable false means the email is already taken by a member, which is the case where
        // a reset mail makes sense; true means no such account, so the flow ends with an error.
        if (!response.isAvailable()) {
            Logger.d(TAG, "onMembersAvailableFailure: member found, requesting reset mail for " + mPendingEmail);
            // Uses the email stored by submitRequest, because the availability response is not
            // read for it here.
            mMembersResetPasswordGetMailRequestManager.membersResetPasswordGetMail(mPendingEmail);
        } else {
            Logger.d(TAG, "onMembersAvailableSuccess: response null or response is not Ok " + response);
            notifyFailure(R.string.error_login_not_available);
        }
    }

    @Override
    public void onMembersAvailableFailure(RVError.SimpleError error) {
        Logger.v(TAG, "onMembersAvailableFailure() called with: error = [" + error + "]");
        // Error display
        switch (error.errorCode) {
            case HttpURLConnection.HTTP_NOT_FOUND: /* 404 - MEMBER NOT FOUND */
                Logger.d(TAG, "onMembersAvailableFailure: member doesn't exist");
                notifyFailure(R.string.error_unknown_login_email);
                break;
            default:
                Logger.w(TAG, "onMembersAvailableFailure: " + error);
                notifyFailure(R.string.error_fail_to_request);
                break;
        }
    }

    @Override
    public void onMembersResetPasswordGetMailSuccess(RvResponse response) {
        Logger.v(TAG, "onMembersResetPasswordGetMailSuccess() called with: response = [" + response + "]");
        // A transport-level success can still carry a null or not-ok body, which is treated the
        // same as a failure.
        if (response != null && response.isOk()) {
            Logger.d(TAG, "onMembersResetPasswordGetMailSuccess: email sent");
            String email = mPendingEmail;
            reset();
            ResetPasswordListener resetPasswordListener = mListener.get();
            if (resetPasswordListener != null) {
                // The submitted email is kept before mPendingEmail is cleared, so the listener
                // receives the email that was submitted.
                resetPasswordListener.onRequestPasswordResetSuccess(email);
            }
        } else {
            Logger.w(TAG, "onMembersResetPasswordGetMailSuccess: invalid response");
            notifyFailure(R.string.error_fail_to_request);
        }
    }

    @Override
    public void onMembersResetPasswordGetMailFailure(RVError.SimpleError error) {
        Logger.d(TAG, "onMembersResetPasswordGetMailFailure: unable to send reset mail " + error);
        notifyFailure(R.string.error_fail_to_request);
    }

    /**
     * Clears the pending state before calling the listener, so the listener may call submitRequest
     * again from inside onRequestPasswordResetFailure.
     */
    private void notifyFailure(int messageId) {
        reset();
        ResetPasswordListener resetPasswordListener = mListener.get();
        if (resetPasswordListener != null) {
            resetPasswordListener.onRequestPasswordResetFailure(messageId);
        }
    }

    /**
     * Exactly one of these two methods is called per started request, unless the listener has been
     * collected by then.
     */
    public interface ResetPasswordListener {
        void onRequestPasswordResetSuccess(String email);

        void onRequestPasswordResetFailure(@StringRes int messageId);
    }
}
