/*
 * Sends a request that associates one photo, given as a string, as a cover, and reports the result
 * to an optional listener. photosAssociateCover wraps the photo in a PhotosAssociateRequest and
 * stores it with setParams before calling executeRequest. executeRequest derives an auth path from
 * the request's JSON with SessionUtil and calls the service asynchronously. The Retrofit callback
 * counts only a non-null, ok body as success. A not-ok body, a null body or a transport error each
 * become a SimpleError, and every listener call is skipped when no listener was given.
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

public class PhotosAssociateCoverRequestManager extends RequestDefaultApiAbstract {
    private final static String TAG = PhotosAssociateCoverRequestManager.class.getSimpleName();

    /**
     * Can be null: each callback checks it first and otherwise drops the outcome.
     */
    IPhotosAssociateCover mListener;

    public interface IPhotosAssociateCover {
        void onPhotosAssociateCoverSuccess(RvResponse response);

        void onPhotosAssociateCoverFailure(RVError.SimpleError error);
    }

    public PhotosAssociateCoverRequestManager(@NonNull Context context,
            IPhotosAssociateCover listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void executeRequest(RequestManagerAbstract.RequestParameters parameters) {
        // The cast holds only for parameters built by photosAssociateCover; any other
        // RequestParameters subclass makes it throw ClassCastException.
        PhotosAssociateCoverParam requestParam = (PhotosAssociateCoverParam) parameters;
        PhotosAssociateRequest request = requestParam.request;
        // The auth path depends on the exact JSON of this request, so it is derived again for each
        // call from the same object that is sent as the body.
        String authPathEncoded = SessionUtil.getEncodedDataPath(request.toJsonString(), mContext);
        mService.photosAssociateCover(authPathEncoded, request, new Callback<RvResponse>() {
            @Override
            public void success(RvResponse dataResponse, Response response) {
                RVError.SimpleError error;
                // Success needs both a body and isOk; a present but not-ok body and a missing body
                // both fall to the failure branch below.
                if (dataResponse != null && dataResponse.isOk()) {
                    Logger.v(TAG, " success " + dataResponse.toString());
                    if (mListener != null) {
                        mListener.onPhotosAssociateCoverSuccess(dataResponse);
                    }
                } else {
                    Logger.w(TAG, " failed" + dataResponse);
                    if (dataResponse != null) {
                        // The server's reason string becomes the error, so the listener sees
                        // whatever code RVError.parseReason maps it to.
                        error = RVError.parseReason(dataResponse.getReason());
                    }
                    else {
                        // No reason can be read without a body, so a fixed REASON_NULL_RESPONSE
                        // error stands in for it.
                        error = new RVError.SimpleError(RVError.REASON_NULL_RESPONSE,
                                "Data response is null");
                    }
                    if (mListener != null) {
                        mListener.onPhotosAssociateCoverFailure(error);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // If onError returns true, the error counts as handled by the base class and the
                // listener hears nothing. Otherwise the listener gets the parsed error.
                RVError.SimpleError simpleError = RVError.parse(TAG, error);
                if (!onError(simpleError)) {
                    if (mListener != null) {
                        Logger.e(TAG, "failure :" + error.getMessage());
                        mListener.onPhotosAssociateCoverFailure(simpleError);
                    }
                }
            }
        });
    }

    public void photosAssociateCover(String photo) {
        Logger.d(TAG, "photosAssociateCover: ");
        PhotoAssociateRequestParam photoAssociateParam = new PhotoAssociateRequestParam(photo);
        PhotosAssociateRequest request = new PhotosAssociateRequest(photoAssociateParam);
        PhotosAssociateCoverParam requestParam = new PhotosAssociateCoverParam(request);
        // setParams runs before executeRequest, so the stored parameters always match the request
        // that is in flight.
        setParams(requestParam);
        executeRequest(requestParam);
    }

    @Override
    protected void onUserReconnected() {
        Logger.d(TAG, "onUserReconnected: ");
    }

    @Override
    protected void onUserReconnectedFailed(RVError.SimpleError error) {
        // A failed reconnection reaches the listener as an ordinary cover failure, with the error
        // passed through unchanged.
        Logger.d(TAG, "onUserReconnectedFailed: ");
        if (mListener != null) {
            mListener.onPhotosAssociateCoverFailure(error);
        }
    }

    private class PhotosAssociateCoverParam extends RequestManagerAbstract.RequestParameters {

        PhotosAssociateRequest request;

        public PhotosAssociateCoverParam(PhotosAssociateRequest request) {
            this.request = request;
        }
    }
}
