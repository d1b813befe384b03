/*
 * Loads a batch of notifications from the server, optionally continuing from a cursor, and reports
 * the result to one listener. notificationsGet builds the request with fixed arguments and adds
 * the cursor when one is given. It then records the parameters with setParams and sends them
 * through executeRequest, where the request JSON is encoded into an auth path sent alongside the
 * body. The callback sends ok bodies to onNotificationsGetSuccess. Every other outcome, including
 * a failed session renewal, goes to onNotificationsGetFailure.
 */
package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import world.rive.RVError;
import world.rive.network.model.notifications.NotificationsGetRequest;
import world.rive.network.model.notifications.NotificationsGetResponse;
import world.rive.network.utils.SessionUtil;
import world.rive.utils.Logger;

public class NotificationsGetRequestManager extends RequestDefaultApiAbstract {

    private static final String TAG = NotificationsGetRequestManager.class.getSimpleName();

    /**
     * May be null; each callback checks it before use.
     */
    NotificationsGetListener mListener;

    /**
     * Batch size passed as the third request argument on every call; callers cannot change it.
     */
    private final static int DEFAULT_NOTIFICATION_COUNT = 15;

    public interface NotificationsGetListener {

        void onNotificationsGetSuccess(NotificationsGetResponse response);

        void onNotificationsGetFailure(RVError.SimpleError error);

    }

    public NotificationsGetRequestManager(@NonNull Context context, NotificationsGetListener listener) {
        super(context);
        this.mListener = listener;
    }

    private class NotificationsGetParam extends RequestParameters {

        NotificationsGetRequest request;

        public NotificationsGetParam(NotificationsGetRequest request) {
            this.request = request;
        }
    }

    @Override
    protected void executeRequest(RequestParameters params) {
        // The cast assumes params came from notificationsGet; another subclass throws
        // ClassCastException.
        NotificationsGetParam parameters = (NotificationsGetParam) params;
        NotificationsGetRequest request = parameters.request;
        // Computed from this request's JSON, so it includes the cursor when one was set.
        final String authPathEncoded = SessionUtil.getEncodedDataPath(request.toJsonString(), mContext);

        mService.notificationsGet(authPathEncoded, request,
                new Callback<NotificationsGetResponse>() {
                    @Override
                    public void success(NotificationsGetResponse dataResponse, Response response) {
                        // One test covers both null and not-ok bodies; the else branch then splits
                        // them to choose the error.
                        if (dataResponse != null && dataResponse.isOk()) {
                            Logger.v(TAG, " success " + dataResponse.toString());

                            if (mListener != null) {
                                mListener.onNotificationsGetSuccess(dataResponse);
                            }

                        } else {
                            Logger.w(TAG, " failed" + dataResponse);

                            RVError.SimpleError error;
                            if (dataResponse != null) {
                                error = RVError.parseReason(dataResponse.getReason());
                            } else {
                                // With no body there is no reason string to parse, so a fixed
                                // REASON_NULL_RESPONSE error is built.
                                error = new RVError.SimpleError(RVError.REASON_NULL_RESPONSE,
                                        "Data response is null");
                            }
                            if (mListener != null) {
                                mListener.onNotificationsGetFailure(error);
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        RVError.SimpleError simpleError = RVError.parse(TAG, error);
                        // Errors that onError reports as handled never reach the listener.
                        if (!onError(simpleError)) {
                            if (mListener != null) {
                                Logger.e(TAG, "failure :" + error.getMessage());
                                mListener.onNotificationsGetFailure(simpleError);
                            }
                        }
                    }
                });
    }

    public void notificationsGet(String mCursor) {
        Logger.d(TAG, "notificationsGet: ");

        // Every call starts from the same arguments, 0L, "large" and the batch size of 15; only
        // the cursor differs between calls.
        NotificationsGetRequest request = new NotificationsGetRequest(0L, "large", DEFAULT_NOTIFICATION_COUNT);
        // Null and empty cursors are treated alike and the request goes out without one; for
        // example, notificationsGet("") and notificationsGet(null) build the same request.
        if(mCursor != null && !mCursor.isEmpty()) {
            request.setCursor(mCursor);
        }
        NotificationsGetParam params = new NotificationsGetParam(request);
        // Records the parameters before sending; executeRequest reads only its argument.
        setParams(params);
        executeRequest(params);

    }

    /**
     * The base class sends the stored request again once the session is renewed; a failed renewal
     * is reported to the listener.
     */
    @Override
    protected void onUserReconnected() {
        Logger.d(TAG, "onUserReconnected: ");

    }

    @Override
    protected void onUserReconnectedFailed(RVError.SimpleError error) {
        Logger.d(TAG, "onUserReconnectedFailed: ");
        // A failed renewal is reported as an ordinary fetch failure.
        if (mListener != null) {
            mListener.onNotificationsGetFailure(error);
        }
    }
}
