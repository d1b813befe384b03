/*
 * Downloads the onboarding previews, caches them through SessionUtil and hands them to one
 * listener. Unlike the request managers, it extends AppResourcesManagerAbstract.
 * getOnboardingPreviews calls executeRequest with null and no setParams, and the parameter is
 * never read. Any non-null body counts as success; a missing body or an unhandled transport error
 * goes to onGotOnboardingPreviewsFailure. Both reconnection hooks only log.
 */
package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import world.rive.RVError;
import world.rive.network.model.onboarding.OnbdPreviews;
import world.rive.network.utils.SessionUtil;
import world.rive.utils.Logger;

public class OnboardingPreviewsRequestManager extends AppResourcesManagerAbstract {

    private static final String TAG = OnboardingPreviewsRequestManager.class.getSimpleName();

    /**
     * May be null; both success and failure paths check it.
     */
    OnboardingPreviewsListener mListener;

    public interface OnboardingPreviewsListener {

        void onGotOnboardingPreviewsSuccess(OnbdPreviews response);

        void onGotOnboardingPreviewsFailure(RVError.SimpleError error);
    }

    public OnboardingPreviewsRequestManager(@NonNull Context context, OnboardingPreviewsListener listener) {
        super(context);
        mListener = listener;
    }

    private class OnboardingPreviewParam extends RequestParameters {

        public OnboardingPreviewParam() {
        }
    }

    @Override
    protected void executeRequest(RequestParameters params) {

        // params is not read, so the null passed by getOnboardingPreviews causes no error here.
        mService.getOnboardingPreviews(new Callback<OnbdPreviews>() {
            @Override
            public void success(OnbdPreviews dataResponse, Response response) {
                // No isOk check here: any non-null body is treated as success.
                if (dataResponse != null) {
                    Logger.v(TAG, " success " + dataResponse.toString());
                    if (mListener != null) {
                        // Saving happens inside the listener check, so with a null listener the
                        // previews are neither cached nor delivered.
                        SessionUtil.saveOnboardingPreviews(mContext, dataResponse);
                        mListener.onGotOnboardingPreviewsSuccess(dataResponse);

                    }
                } else {
                    Logger.w(TAG, " failed" + dataResponse);
                    RVError.SimpleError error;
                    if (dataResponse != null) {
                        error = RVError.parseReason(response.getReason());
                    } else {
                        // A missing body gets a fixed REASON_NULL_RESPONSE error.
                        error = new RVError.SimpleError(RVError.REASON_NULL_RESPONSE, "Data response is null");
                    }
                    if (mListener != null) {
                        mListener.onGotOnboardingPreviewsFailure(error);

                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                RVError.SimpleError simpleError = RVError.parse(TAG, error);
                // Errors that onError handles are not passed on to the listener.
                if (!onError(simpleError)) {
                    if (mListener != null) {
                        Logger.e(TAG, "failure :" + error.getMessage());
                        mListener.onGotOnboardingPreviewsFailure(simpleError);
                    }
                }
            }
        });
    }

    public void getOnboardingPreviews() {
        Logger.d(TAG, "getOnboardingPreviews: ");

        // Nothing is recorded with setParams before sending.
        executeRequest(null);
    }


    @Override
    protected void onUserReconnected() {
        Logger.d(TAG, "onUserReconnected: ");
    }

    @Override
    protected void onUserReconnectedFailed(RVError.SimpleError error) {
        // A failed renewal is only logged; the listener gets no callback.
        Logger.d(TAG, "onUserReconnectedFailed: ");
    }
}
