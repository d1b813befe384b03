/*
 * Registers a push notification token with the server and reports the outcome to one listener.
 * notificationsTokensAdd wraps the token in a NotificationToken and a request, records the
 * parameters with setParams and calls executeRequest. That method encodes the request JSON into an
 * auth path sent with the body. The callback delivers ok bodies to
 * onNotificationsTokensAddSuccess. It routes not-ok bodies, missing bodies, unhandled transport
 * errors and failed session renewals to onNotificationsTokensAddFailure.
 */
package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import world.rive.RVError;
import world.rive.network.model.push_notifications.NotificationToken;
import world.rive.network.model.push_notifications.NotificationsTokensAddRequest;
import world.rive.network.model.push_notifications.NotificationsTokensAddResponse;
import world.rive.network.utils.SessionUtil;
import world.rive.utils.Logger;

public class NotificationsTokensAddRequestManager extends RequestDefaultApiAbstract {

    private static final String TAG = NotificationsTokensAddRequestManager.class.getSimpleName();

    /**
     * May be null; every callback path checks it, so results are then dropped.
     */
    NotificationsTokensAddListener mListener;

    public interface NotificationsTokensAddListener {

        void onNotificationsTokensAddSuccess(NotificationsTokensAddResponse response);

        void onNotificationsTokensAddFailure(RVError.SimpleError error);

    }

    public NotificationsTokensAddRequestManager(@NonNull Context context, NotificationsTokensAddListener listener) {
        super(context);
        this.mListener = listener;
    }

    /**
     * Carries the request between notificationsTokensAdd and executeRequest.
     */
    private class NotificationsTokensAddParam extends RequestParameters {

        NotificationsTokensAddRequest request;

        public NotificationsTokensAddParam(NotificationsTokensAddRequest request) {
            this.request = request;
        }
    }

    @Override
    protected void executeRequest(RequestParameters params) {
        // Casting null succeeds in Java, so a null argument reaches the guard below; another
        // subclass still throws ClassCastException.
        NotificationsTokensAddParam parameters = (NotificationsTokensAddParam) params;
        // Unlike the other managers here, null parameters are caught: nothing is sent and no
        // listener callback fires, only a warning is logged.
        if (parameters == null) {
            Log.w(TAG, "executeRequest: parameters are null, aborting");
            return;
        }
        NotificationsTokensAddRequest request = parameters.request;
        // Derived from this request's JSON, so it matches the token sent in the body.
        final String authPathEncoded = SessionUtil.getEncodedDataPath(request.toJsonString(), mContext);
        mService.notificationsTokensAdd(authPathEncoded, request,
                new Callback<NotificationsTokensAddResponse>() {
                    @Override
                    public void success(NotificationsTokensAddResponse dataResponse, Response response) {
                        // Nested checks split three server outcomes: ok body, body with a reason,
                        // no body.
                        if (dataResponse != null) {
                            if (dataResponse.isOk()) {
                                Logger.v(TAG, " success " + dataResponse.toString());

                                if (mListener != null) {
                                    mListener.onNotificationsTokensAddSuccess(dataResponse);
                                }

                            } else {
                                Logger.w(TAG, " failed" + dataResponse.toString());


                                if (mListener != null) {
                                    // The server's reason string is mapped into a SimpleError.
                                    mListener.onNotificationsTokensAddFailure(RVError.parseReason(dataResponse.getReason()));
                                }
                            }
                        } else {
                            Logger.e(TAG, "success: server response is null ");
                            if (mListener != null) {
                                // A fixed REASON_NULL_RESPONSE error is used because a missing
                                // body has no reason to parse.
                                mListener.onNotificationsTokensAddFailure(new RVError.SimpleError(RVError.REASON_NULL_RESPONSE, "Server response is null"));
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        RVError.SimpleError simpleError = RVError.parse(TAG, error);
                        // The listener hears only of errors that onError does not handle.
                        if (!onError(simpleError)) {
                            if (mListener != null) {
                                Logger.e(TAG, "failure :" + error.getMessage());
                                mListener.onNotificationsTokensAddFailure(simpleError);
                            }
                        }
                    }
                });
    }


    public void notificationsTokensAdd(@NonNull String token) {

        NotificationToken notificationToken = new NotificationToken(token);

        NotificationsTokensAddRequest request = new NotificationsTokensAddRequest(notificationToken);
        NotificationsTokensAddParam params = new NotificationsTokensAddParam(request);

        // Records the parameters before sending; executeRequest itself reads only its argument.
        setParams(params);
        executeRequest(params);
    }

    /**
     * The base class sends the stored request again once the session is renewed; a failed renewal
     * is reported to the listener.
     */
    @Override
    protected void onUserReconnected() {

        Logger.v(TAG, "onUserReconnected");

    }

    @Override
    protected void onUserReconnectedFailed(RVError.SimpleError error) {
        Logger.v(TAG, "onUserReconnectedFailed");
        // A failed renewal is reported as a token registration failure.
        if (mListener != null) {
            mListener.onNotificationsTokensAddFailure(error);
        }
    }
}
