/*
 * Uploads one base64-encoded photo and gives the listener either the parsed PhotosUploadResponse
 * or a SimpleError. uploadPhoto stores only the raw base64 string with setParams, then calls
 * executeRequest. executeRequest builds the PhotosUpload body from that string, derives the auth
 * path from the body's JSON, and sends it asynchronously. The callback splits the outcome into
 * success (a body that isOk), a server-side failure (a body that is not ok, whose reason is
 * parsed), a null body, and a transport error.
 */
package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import world.rive.RVError;
import world.rive.network.model.new_post.PhotoUploadRequestParam;
import world.rive.network.model.new_post.PhotosUpload;
import world.rive.network.model.new_post.PhotosUploadResponse;
import world.rive.network.utils.SessionUtil;
import world.rive.utils.Logger;

public class PhotosUploadRequestManager extends RequestDefaultApiAbstract {
    private static final String TAG = PhotosUploadRequestManager.class.getSimpleName();

    /**
     * Final and set once in the constructor, but it may still be null; every use checks it.
     */
    private final PhotosUploadListener mListener;

    public interface PhotosUploadListener {
        void onPhotosUploadSuccess(PhotosUploadResponse r);

        void onPhotosUploadFailure(RVError.SimpleError err);
    }

    public PhotosUploadRequestManager(@NonNull Context context,
            PhotosUploadListener photosUploadListener) {
        super(context);
        mListener = photosUploadListener;
    }

    @Override
    protected void executeRequest(RequestParameters parameters) {
        // Build request body
        UploadParameters up = (UploadParameters) parameters;
        // The body is built here from the stored string, not in uploadPhoto, so UploadParameters
        // hold only the raw photo data. The literal action name, the true flag and the empty third
        // argument go into the request unchanged.
        PhotosUpload photosUpload = new PhotosUpload("photo_upload",
                new PhotoUploadRequestParam(true, up.mPhotoBase64), "");
        // The auth path is computed from the freshly built body's JSON, so each call derives its
        // own.
        String mAuthPathEncoded = SessionUtil.getEncodedDataPath(photosUpload.toJsonString(), mContext);
        mService.photosUpload(mAuthPathEncoded, photosUpload, new Callback<PhotosUploadResponse>() {
            @Override
            public void success(PhotosUploadResponse photosUploadResponse, Response response) {
                // Null and not-ok bodies are told apart: only a present body has a reason to
                // parse.
                if (photosUploadResponse != null) {
                    if(photosUploadResponse.isOk()) {
                        Logger.v(TAG, " success " + photosUploadResponse.toString());
                        if (mListener != null) {
                            mListener.onPhotosUploadSuccess(photosUploadResponse);
                        }
                    } else {
                        Logger.w(TAG, " failed" + photosUploadResponse.toString());
                        if (mListener != null) {
                            mListener.onPhotosUploadFailure(
                                    RVError.parseReason(photosUploadResponse.getReason()));
                        }
                    }
                } else {
                    Logger.w(TAG, " success : Response is null");
                    if (mListener != null) {
                        // A missing body gets REASON_NULL_RESPONSE with an upload-specific
                        // message.
                        mListener.onPhotosUploadFailure(new RVError
                                .SimpleError(RVError.REASON_NULL_RESPONSE, "Photos Upload response is null"));
                    }
                }
            }
            @Override
            public void failure(RetrofitError error) {
                RVError.SimpleError simpleError = RVError.parse(TAG, error);
                // If onError returns true, the base class has taken the error and the listener is
                // skipped; in that case nothing is logged here either.
                if (!onError(simpleError)) {
                    if (mListener != null) {
                        Logger.e(TAG, "failure :" + error.getMessage());
                        mListener.onPhotosUploadFailure(simpleError);
                    }
                }
            }
        });
    }

    /**
     * A successful reconnection does nothing here.
     */
    @Override
    protected void onUserReconnected() {

    }

    @Override
    protected void onUserReconnectedFailed(RVError.SimpleError error) {
        // A failed reconnection is reported as an upload failure.
        if (mListener != null) {
            mListener.onPhotosUploadFailure(error);
        }
    }

    public void uploadPhoto(String photoBase64) {
        UploadParameters requestParameters = new UploadParameters(photoBase64);
        // Stored before executing, so the stored parameters and the request in flight hold the
        // same photo.
        setParams(requestParameters);
        executeRequest(requestParameters);
    }

    private class UploadParameters extends RequestParameters {
        public String mPhotoBase64;

        public UploadParameters(String photoBase64) {
            super();
            mPhotoBase64 = photoBase64;
        }
    }
}
