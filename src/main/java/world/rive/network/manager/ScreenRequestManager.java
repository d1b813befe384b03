package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import world.rive.RVError;
import world.rive.network.model.internal.RvInternalContext;
import world.rive.network.model.list.ScreenRequest;
import world.rive.network.model.list.ScreenResponse;
import world.rive.network.utils.SessionUtil;
import world.rive.utils.Logger;

/**
 * ScreenRequestManager Class that must be calling in order to request s screen
 * To call a screen, after ScreenRequestManager object creation, you have to call the method
 * screen().
 * ScreenRequestManager class is extends RequestHotApiManagerAbstract abstract class.
 * RequestHotApiManagerAbstract it's a subclass of RequestManagerAbstract Class.
 * <p/>
 */
public class ScreenRequestManager extends RequestHotApiManagerAbstract {

    /**
     * TAG
     */
    private static final String TAG = ScreenRequestManager.class
            .getSimpleName();
    /**
     * Screen Listener
     */
    private ScreenListener mListener;
    private ScreenResponseCancellableCallBack mCallback;

    /**
     * ScreenRequestManager Constructor
     *
     * @param context  a valid context
     * @param listener The listener to inform about success and failures.
     *                 Should not be null.
     */
    public ScreenRequestManager(@NonNull Context context,
                                ScreenListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void executeRequest(RequestParameters params) {
        cancel();
        ScreenRequestParameters screenRequestParameters = (ScreenRequestParameters) params;
        ScreenRequest screenRequest = screenRequestParameters.request;
        String data = screenRequest.toJsonString();
        Logger.v(TAG, "screenRequest to json " + data);
        this.mCallback = new ScreenResponseCancellableCallBack(this, mListener);
        mService.screen(SessionUtil.getEncodedDataPath(data, mContext), screenRequest,
                mCallback);
    }

    public void cancel() {
        Logger.d(TAG, "cancel: ");
        if (mCallback != null) {
            mCallback.cancel();
        }
    }

    @Override
    protected void onUserReconnected() {
    }

    @Override
    protected void onUserReconnectedFailed(RVError.SimpleError error) {
        Logger.e(TAG, "onUserReconnectedFailed: " + error);
        if (mListener != null) {
            mListener.onScreenFailure(error);
        }
    }

    /**
     * ScreenRequestParameters class
     * This class contains all the parameters that are necessaries to request a screen
     */
    private class ScreenRequestParameters extends RequestParameters {
        ScreenRequest request;

        public ScreenRequestParameters(ScreenRequest screenRequest) {
            this.request = screenRequest;
        }
    }

    /**
     * Screen Listener Interface
     * Your class should implements this interface in order to be informed of
     * success and failures
     */
    public static interface ScreenListener {
        /**
         * Callback method.
         *
         * @param screen A screen model.
         */
        public void onScreenSuccess(ScreenResponse screen);

        /**
         * Callback method Error
         *
         * @param rvError RVError object that represents the error
         */
        public void onScreenFailure(RVError.SimpleError rvError);
    }

    private static class ScreenResponseCancellableCallBack implements Callback<ScreenResponse> {
        private ScreenListener mListener;

        private RequestManagerAbstract mRequestManager;

        private boolean mIsCancelled = false;

        private String mPrefix;

        public ScreenResponseCancellableCallBack(RequestManagerAbstract requestManagerAbstract, ScreenListener
                screenListener) {
            mRequestManager = requestManagerAbstract;
            mListener = screenListener;
            mPrefix = ScreenResponseCancellableCallBack.class.getSimpleName() + " " + hashCode();
            Logger.d(TAG, mPrefix + " new ");
        }

        public void cancel() {
            Logger.d(TAG, mPrefix + " cancel: ");
            mIsCancelled = true;
        }

        @Override
        public void success(ScreenResponse screenResponse, Response response) {
            Logger.d(TAG, mPrefix + " success: " + screenResponse + " mIsCancelled " + mIsCancelled);
            if (!mIsCancelled) {
                if (screenResponse != null) {
                    if (screenResponse.isOk()) {
                        Logger.v(TAG, mPrefix + " success: " + screenResponse.toString());
                        if (mListener != null) {
                            mListener.onScreenSuccess(screenResponse);
                        }
                    } else {
                        Logger.w(TAG, mPrefix + " failed" + screenResponse.toString());
                        if (mListener != null) {
                            RVError.SimpleError error =
                                    RVError.parseReason(screenResponse.getReason());
                            mListener.onScreenFailure(error);
                        }
                    }
                } else {
                    Logger.w(TAG, mPrefix + " success : Response is null");
                    if (mListener != null) {
                        mListener.onScreenFailure(new RVError.SimpleError(RVError.REASON_NULL_RESPONSE,
                                "Screen response is null"));
                    }
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            Logger.v(TAG, mPrefix + " failure called with: error = [" + error + "] "
                    + " mIsCancelled " + mIsCancelled);
            if (!mIsCancelled) {
                RVError.SimpleError simpleError = RVError.parse(TAG, error);
                if (!mRequestManager.onError(simpleError)) {
                    if (mListener != null) {
                        mListener.onScreenFailure(simpleError);
                    }
                }
            }
        }
    }

    /**
     * screen() method to request a screen.
     *
     * @param internalContext the internal context of the screen to request.
     */
    public void screen(RvInternalContext internalContext) {
        if (!isReadyToRequest()) {
            Logger.e(TAG, "screen: Not ready to request");
            return;
        }
        ScreenRequest screen = new ScreenRequest(internalContext);
        ScreenRequestParameters screenRequestParameters = new ScreenRequestParameters(screen);
        setParams(screenRequestParameters);
        executeRequest(screenRequestParameters);
    }
}
