/*
 * Sends a request that associates one photo string and reports the outcome through the
 * IPhotosAssociate listener. photosAssociate builds the request and stores its parameters with
 * setParams. It then calls executeRequest, which encodes the request's JSON into an auth path and
 * posts it to the service with an asynchronous callback. A body that is present and ok goes to
 * onPhotosAssociateSuccess. A not-ok body, a missing body, a transport error that onError does not
 * claim, and a failed reconnection all go to onPhotosAssociateFailure.
 */
package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import world.rive.RVError;
import world.rive.network.model.RvResponse;
import world.rive.network.model.photo_associate.PhotoAssociateRequestParam;
import world.rive.network.model.photo_associate.PhotosAssociateRequest;
import world.rive.network.utils.SessionUtil;
import world.rive.utils.Logger;

public class PhotosAssociateRequestManager extends RequestDefaultApiAbstract {
    private final static String TAG = PhotosAssociateRequestManager.class.getSimpleName();

    /**
     * Optional; a null listener means results are only logged.
     */
    IPhotosAssociate mListener;

    public interface IPhotosAssociate {
        void onPhotosAssociateSuccess(RvResponse response);

        void onPhotosAssociateFailure(RVError.SimpleError error);
    }

    public PhotosAssociateRequestManager(@NonNull Context context, IPhotosAssociate listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void executeRequest(RequestManagerAbstract.RequestParameters parameters) {
        // Only a PhotosAssociateParam is expected here, since photosAssociate is the one place
        // that builds the parameters.
        PhotosAssociateParam requestParam = (PhotosAssociateParam) parameters;
        PhotosAssociateRequest request = requestParam.request;
        // The encoded path is derived from the request's JSON string, so it changes whenever the
        // photo changes.
        String authPathEncoded = SessionUtil.getEncodedDataPath(request.toJsonString(), mContext);
        mService.photosAssociate(authPathEncoded, request, new Callback<RvResponse>() {
            @Override
            public void success(RvResponse dataResponse, Response response) {
                RVError.SimpleError error;
                // Both conditions are needed: dataResponse.isOk() would throw on a null body, and
                // the short-circuit keeps that call from running.
                if (dataResponse != null && dataResponse.isOk()) {
                    Logger.v(TAG, " success " + dataResponse.toString());
                    if (mListener != null) {
                        mListener.onPhotosAssociateSuccess(dataResponse);
                    }
                } else {
                    Logger.w(TAG, " failed" + dataResponse);
                    if (dataResponse != null) {
                        // The error code comes from the reason text the server put in the body.
                        error = RVError.parseReason(dataResponse.getReason());
                    }
                    else {
                        // A null body gets the fixed REASON_NULL_RESPONSE code and message
                        // instead.
                        error = new RVError.SimpleError(RVError.REASON_NULL_RESPONSE,
                                "Data response is null");
                    }
                    if (mListener != null) {
                        mListener.onPhotosAssociateFailure(error);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                RVError.SimpleError simpleError = RVError.parse(TAG, error);
                // onError gets the first chance at the error; a true result means the base class
                // dealt with it, and the listener is not called.
                if (!onError(simpleError)) {
                    if (mListener != null) {
                        Logger.e(TAG, "failure :" + error.getMessage());
                        mListener.onPhotosAssociateFailure(simpleError);
                    }
                }
            }
        });
    }

    public void photosAssociate(String photo) {
        Logger.d(TAG, "photosAssociate: ");
        PhotoAssociateRequestParam photosAssociateParam = new PhotoAssociateRequestParam(photo);
        PhotosAssociateRequest request = new PhotosAssociateRequest(photosAssociateParam);
        PhotosAssociateParam requestParam = new PhotosAssociateParam(request);
        // The parameters are stored first and then executed, so the stored copy is the one the
        // running call uses.
        setParams(requestParam);
        executeRequest(requestParam);
    }

    @Override
    protected void onUserReconnected() {
        // Nothing but logging happens on a successful reconnection.
        Logger.d(TAG, "onUserReconnected: ");
    }

    @Override
    protected void onUserReconnectedFailed(RVError.SimpleError error) {
        Logger.d(TAG, "onUserReconnectedFailed: ");
        // A failed reconnection uses the same failure callback as a request error.
        if (mListener != null) {
            mListener.onPhotosAssociateFailure(error);
        }
    }

    private class PhotosAssociateParam extends RequestManagerAbstract.RequestParameters {

        PhotosAssociateRequest request;

        public PhotosAssociateParam(PhotosAssociateRequest request) {
            this.request = request;
        }
    }
}
