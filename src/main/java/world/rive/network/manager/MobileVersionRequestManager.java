/*
 * Sends the app's version string to the server and reports the outcome to one listener.
 * mobileVersion wraps the version in a parameter object and a request, records it with setParams,
 * then runs executeRequest. The callback sorts the answer three ways: an ok body goes to
 * onMobileVersionSuccess, while a body that is not ok, a missing body or an unhandled transport
 * failure go to onMobileVersionFailure. Unlike the store and notification managers, this request
 * is sent without an encoded auth path, and both reconnection hooks are empty.
 */
package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import world.rive.R;
import world.rive.RVError;
import world.rive.network.model.mobile_version.MobileVersionRequest;
import world.rive.network.model.mobile_version.MobileVersionRequestParam;
import world.rive.network.model.mobile_version.MobileVersionResponse;
import world.rive.utils.Logger;

public class MobileVersionRequestManager extends RequestDefaultApiAbstract {

    private static final String TAG = MobileVersionRequestManager.class.getSimpleName();

    /**
     * May be null; every callback path checks it first, so a manager without a listener still
     * sends the request but drops the result.
     */
    MobileVersionListener mListener;

    public interface MobileVersionListener {

        void onMobileVersionSuccess(MobileVersionResponse response);

        void onMobileVersionFailure(RVError.SimpleError error);
    }

    public MobileVersionRequestManager(@NonNull Context context, MobileVersionListener listener) {
        super(context);
        mListener = listener;
    }

    /**
     * Carries the request so it can be recorded with setParams and cast back inside
     * executeRequest.
     */
    private class MobileVersionParam extends RequestParameters {

        MobileVersionRequest request;

        public MobileVersionParam(MobileVersionRequest request) {

            this.request = request;
        }
    }

    @Override
    protected void executeRequest(RequestParameters params) {
        // The cast assumes params came from mobileVersion: another RequestParameters subclass
        // throws ClassCastException, and null throws NullPointerException on the next line.
        MobileVersionParam parameters = (MobileVersionParam) params;
        MobileVersionRequest request = parameters.request;

        mService.mobileVersion(request, new Callback<MobileVersionResponse>() {
            @Override
            public void success(MobileVersionResponse dataResponse, Response response) {
                // A null body is treated as a failure with its own error and never reaches the
                // isOk check.
                if (dataResponse != null) {
                    if (dataResponse.isOk()) {
                        Logger.v(TAG, " success " + dataResponse.toString());
                        if (mListener != null) {
                            mListener.onMobileVersionSuccess(dataResponse);
                        }
                    } else {
                        Logger.w(TAG, " failed" + dataResponse.toString());
                        if (mListener != null) {
                            // The server refused the request, so the reason string in the body is
                            // mapped into a SimpleError.
                            mListener.onMobileVersionFailure(RVError.parseReason(dataResponse.getReason()));
                        }
                    }

                } else {
                    Logger.w(TAG, " success : Response is null");
                    if (mListener != null) {
                        mListener.onMobileVersionFailure(new RVError.SimpleError(2005, "Server response is empty",
                                R.string.error_connection_try_again));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                RVError.SimpleError simpleError = RVError.parse(TAG, error);
                // onError sees the parsed error first; the listener hears of it only when onError
                // returns false, so errors it handles produce no failure callback here.
                if (!onError(simpleError)) {
                    if (mListener != null) {
                        Logger.e(TAG, "failure :" + error.getMessage());
                        mListener.onMobileVersionFailure(simpleError);

                    }
                }
            }
        });
    }

    public void mobileVersion(@NonNull String version) {
        Logger.d(TAG, "mobileVersion: version name " + version);

        MobileVersionRequestParam mobileVersionRequestParam = new MobileVersionRequestParam(version);
        MobileVersionRequest request = new MobileVersionRequest(mobileVersionRequestParam);

        MobileVersionParam params = new MobileVersionParam(request);
        // Records the parameters before sending; executeRequest itself only uses the argument it
        // is given.
        setParams(params);
        executeRequest(params);
    }


    @Override
    protected void onUserReconnected() {


    }

    /**
     * Left empty, so a failed renewal never reaches onMobileVersionFailure.
     */
    @Override
    protected void onUserReconnectedFailed(RVError.SimpleError error) {

    }
}
