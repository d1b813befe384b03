/*
 * Sends a logout request for the current session and reports the result to an optional listener.
 * sessionLogout records a tracking event, wraps a new SessionsLogoutRequest in a
 * SessionLogoutParam, stores it with setParams and then calls executeRequest. executeRequest
 * builds an encoded path from the request's JSON and calls mService.sessionsLogout asynchronously.
 * The callback turns a body that is ok into onSessionsLogoutSuccess, and a body that is not ok or
 * is null into onSessionsLogoutFailure. A transport error reaches the listener only when the base
 * class's onError does not handle it.
 */
package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import world.rive.RVError;
import world.rive.network.model.logout.SessionsLogoutRequest;
import world.rive.network.model.logout.SessionsLogoutResponse;
import world.rive.network.utils.SessionUtil;
import world.rive.tracking.RvTrackingManagerSingleton;
import world.rive.utils.Logger;

public class SessionsLogoutRequestManager extends RequestDefaultApiAbstract {

    private static final String TAG = SessionsLogoutRequestManager.class.getSimpleName();
    /**
     * May be null; every callback path checks it before calling, so a manager without a listener
     * still sends the logout but reports nothing.
     */
    SessionsLogoutListener mListener;
    RvTrackingManagerSingleton mTracker;

    public SessionsLogoutRequestManager(@NonNull Context context, SessionsLogoutListener listener) {
        super(context);
        mListener = listener;
        mTracker = RvTrackingManagerSingleton.getInstance(context);

    }

    @Override
    protected void executeRequest(RequestParameters requestParameters) {
        // The cast assumes the parameters were built by sessionLogout; any other RequestParameters
        // subtype throws ClassCastException here.
        SessionLogoutParam parameters = (SessionLogoutParam) requestParameters;
        SessionsLogoutRequest request =  parameters.request;

        // The path is computed from the JSON of the same request object passed to sessionsLogout
        // just after, so the two stay consistent.
        String authPathEncoded = SessionUtil.getEncodedDataPath(request.toJsonString(), mContext);

        mService.sessionsLogout(authPathEncoded, request,
                new Callback<SessionsLogoutResponse>() {
                    @Override
                    public void success(SessionsLogoutResponse dataResponse, Response response) {
                        // A null body is not treated as success: it reaches the listener as a
                        // failure with REASON_NULL_RESPONSE.
                        if (dataResponse != null){
                            // When the server answers but isOk is false, the reason it returned is
                            // parsed into the error given to the listener.
                            if (dataResponse.isOk()){
                                Logger.v(TAG," success " + dataResponse.toString());
                                if (mListener != null) {
                                    mListener.onSessionsLogoutSuccess();
                                }
                            } else {
                                Logger.w(TAG, " failed" + dataResponse.toString());
                                if (mListener != null) {
                                    mListener.onSessionsLogoutFailure(RVError.parseReason(dataResponse.getReason()));
                                }
                            }
                        } else {
                            Logger.w(TAG, " success : Response is null");
                            if (mListener != null) {
                                mListener.onSessionsLogoutFailure(new RVError.SimpleError(RVError.REASON_NULL_RESPONSE, "Sessions Logout response is null"));
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // The error is first offered to onError; only when that returns false is
                        // it logged and passed to the listener.
                        RVError.SimpleError simpleError = RVError.parse(TAG, error);
                        if (!onError(simpleError)){
                            if (mListener != null) {
                                Logger.e(TAG,"failure :" + error.getMessage());
                                mListener.onSessionsLogoutFailure(simpleError);
                            }
                        }
                    }
                });
    }

    public void sessionLogout(){
        // The tracking event is recorded before the request is sent, so it is logged whether or
        // not the logout succeeds.
        mTracker.track("Account", "Logout", "");
        SessionsLogoutRequest request = new SessionsLogoutRequest();
        SessionLogoutParam params = new SessionLogoutParam(request);
        // Stores the same parameter object that executeRequest sends, so the base class holds the
        // current request.
        setParams(params);
        executeRequest(params);
    }

    public interface SessionsLogoutListener {
        void onSessionsLogoutSuccess();
        void onSessionsLogoutFailure(RVError.SimpleError simpleError);
    }

    /**
     * Inner class carrying the request from sessionLogout to executeRequest.
     */
    private class SessionLogoutParam extends RequestParameters{
        SessionsLogoutRequest request;
        public SessionLogoutParam(SessionsLogoutRequest request) {
            this.request = request;
        }
    }

    /**
     * After a renewed session the base class resends the logout; a failed renewal is reported to
     * the listener as a failed logout.
     */
    @Override
    protected void onUserReconnected() {
        // Only logs; the listener gets no callback here.
        Logger.v(TAG,"Session created");
    }

    @Override
    protected void onUserReconnectedFailed(RVError.SimpleError simpleError) {
        Logger.w(TAG,"Session creation failed");
        // A failed reconnect reaches the listener through the same failure callback as a failed
        // logout.
        if (mListener != null) {
            mListener.onSessionsLogoutFailure(simpleError);
        }
    }
}
