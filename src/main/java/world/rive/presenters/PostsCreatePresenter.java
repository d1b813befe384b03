/*
 * Drives the new-post screen: it loads the user's profile on construction, lets the view pick an
 * image from the gallery or take one with the camera, and publishes the post. When an image is
 * attached, publishing is a two-step chain: the bitmap is scaled, Base64-encoded and uploaded, and
 * the upload callback then creates the post with the returned URL; without an image the post is
 * created directly. Position and content are kept in fields between those two steps, and a
 * successful post also sends a "context_display_update" broadcast. The view is held weakly and
 * each callback checks it before use.
 */
package world.rive.presenters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import world.rive.RVError;
import world.rive.geometrics.models.RVLatLng;
import world.rive.manager.ProfileManagerSingleton;
import world.rive.network.manager.PhotosUploadRequestManager;
import world.rive.network.manager.PostsCreateRequestManager;
import world.rive.network.model.base.Content;
import world.rive.network.model.base.Profile;
import world.rive.network.model.new_post.PhotosUploadResponse;
import world.rive.network.model.new_post.PostsCreateResponse;
import world.rive.network.utils.NetworkConstants;
import world.rive.ui.BaseActivity;
import world.rive.utils.Logger;
import world.rive.utils.MediaUtil;

public class PostsCreatePresenter implements
        ProfileManagerSingleton.ProfileManagerListener,
        PostsCreateRequestManager.PostsCreateListener,
        PhotosUploadRequestManager.PhotosUploadListener {

    private static final String TAG = PostsCreatePresenter.class.getSimpleName();
    /**
     * Weak so pending callbacks do not keep the screen reachable; every use checks for null first.
     */
    private WeakReference<NewPostPresenterInterface> mView;
    private PostsCreateRequestManager mPostsCreateRequestManager;
    private PhotosUploadRequestManager mPhotosUploadRequestManager;
    private ProfileManagerSingleton mProfileManagerSingleton;
    private Context mContext;
    /**
     * mPosition and mContent are set by addNewPost and read again in onPhotosUploadSuccess to
     * finish the post once the upload returns.
     */
    private RVLatLng mPosition;
    private Content mContent;
    /**
     * Image to attach, supplied through setmImageBitmap; when null or recycled the post is sent
     * without media.
     */
    private Bitmap mImageBitmap;
    /**
     * File created for a camera capture; deleteMessageImage deletes it.
     */
    private File mImageFile;
    private Uri mUri;
    /**
     * Starts as the app package folder on external storage, becomes the capture file's absolute
     * path in gotoCameraIntent, and is set to an empty string by deleteMessageImage.
     */
    private String mCurrentPhotoPath;


    public interface NewPostPresenterInterface {

        void onNewPostSuccess(PostsCreateResponse rvPostCreationResponse);
        void onNewPostFailure(RVError.SimpleError rvError);
        void onGotProfileSuccess(Profile profile);
        void onGotProfileFailure(RVError.SimpleError rvError);
        void onGoToTakeImage(Uri mUri,int requestCode);
        void onGoToPickImage(@NonNull String type, int requestCode);
        void onGoToChosePosition(int requestCode);
        void requestReadExternalStoragePermission();

        void onDeletedLocalFile();
    }

    public void setmCurrentPhotoPath(String mCurrentPhotoPath) {
        this.mCurrentPhotoPath = mCurrentPhotoPath;
    }

    /**
     * Registers as the singleton's profile listener and fetches the profile at once, so the view
     * may receive onGotProfileSuccess while the constructor is still running when a profile is
     * already cached.
     */
    public PostsCreatePresenter(@NonNull Context context, @NonNull NewPostPresenterInterface view) {
        mView = new WeakReference<>(view);
        mContext = context;
        mPostsCreateRequestManager = new PostsCreateRequestManager(context, this);
        mPhotosUploadRequestManager = new PhotosUploadRequestManager(context, this);
        mCurrentPhotoPath = Environment.getExternalStorageDirectory() + File.separator + context.getPackageName();
        mImageBitmap=null;

        mProfileManagerSingleton = ProfileManagerSingleton.getsInstance(context);
        mProfileManagerSingleton.setListener(this);
        fetchProfile();
    }

    /**
     * With no cached profile a refresh is started and its result comes back through
     * onProfileUpdated or onProfileFail; otherwise the cached profile is delivered synchronously.
     */
    private void fetchProfile() {
        if (mProfileManagerSingleton.getProfile()==null)
            mProfileManagerSingleton.refresh();
        else {
            NewPostPresenterInterface view = mView.get();
            if (view!=null) {
                view.onGotProfileSuccess(mProfileManagerSingleton.getProfile());
            }
        }
    }

    /**
     * Tracks the send event, stores position and content, then branches: a non-recycled bitmap is
     * scaled with NEW_POST_PHOTO_SIZE for both dimensions, encoded to Base64 at
     * QUALITY_NEW_POST_PHOTO and uploaded, and the post is created only later in
     * onPhotosUploadSuccess; otherwise the post is created immediately.
     */
    public void addNewPost(RVLatLng mPosition, String body) {

        BaseActivity.mRVTracker.track("UserPost", "NewPost_Send", "");
        this.mPosition = mPosition;
        mContent = new Content(mContext, body);
        if (mImageBitmap!=null && !mImageBitmap.isRecycled()) {
            Bitmap bitmap = MediaUtil.scaleDownBitmap(mImageBitmap, NetworkConstants.NEW_POST_PHOTO_SIZE, NetworkConstants.NEW_POST_PHOTO_SIZE, true);
            String photo = MediaUtil.encodeToBase64(bitmap, NetworkConstants.QUALITY_NEW_POST_PHOTO);
            mPhotosUploadRequestManager.uploadPhoto(photo);
        } else {
            mPostsCreateRequestManager.addNewPost(mPosition, mContent);
        }
    }

    public Bitmap getmImageBitmap() {
        return mImageBitmap;
    }

    /**
     * The view is notified before the broadcast, and the broadcast goes out even when the view is
     * gone.
     */
    @Override
    public void onNewPostSuccess(PostsCreateResponse profileResponse) {
        NewPostPresenterInterface newPostPresenterInterface = mView.get();
        if (newPostPresenterInterface!=null) {
            newPostPresenterInterface.onNewPostSuccess(profileResponse);
        }
        sendBroadcast();
        Logger.v(TAG, "onTilesSuccess");
    }

    public void goToChoseLocation() {
        NewPostPresenterInterface newPostPresenterInterface = mView.get();
        if (newPostPresenterInterface!=null)
            newPostPresenterInterface.onGoToChosePosition(MediaUtil.REQUEST_POSITION);
    }

    @Override
    public void onNewPostFailure(RVError.SimpleError simpleError) {
        NewPostPresenterInterface newPostPresenterInterface = mView.get();
        if (newPostPresenterInterface!=null) {
            newPostPresenterInterface.onNewPostFailure(simpleError);
        }
        Logger.e(TAG, "onNewPostFailed"+ simpleError.toString());
    }

    @Override
    public void onProfileUpdated(Profile profile) {
        NewPostPresenterInterface view = mView.get();
        if (view!=null) {
            view.onGotProfileSuccess(profile);
        }
    }

    @Override
    public void onProfileFail(RVError.SimpleError rvError) {
        NewPostPresenterInterface view = mView.get();
        if (view!=null) {
            view.onGotProfileFailure(rvError);
        }
    }

    /**
     * With read permission granted the picker opens directly; otherwise the view is asked to
     * request the permission and the picker is not opened from here.
     */
    public void goToPickImageIntentWithPermissionCheck() {
        if (MediaUtil.isReadExternalStoragePermissionGranted(mContext)) {
            gotoPickImageIntent();
        } else {
            Logger.d(TAG, "gotoPickImageIntent: write external permission not granted");
            NewPostPresenterInterface view = mView.get();
            if (view!=null) {
                // request the needed permission
                view.requestReadExternalStoragePermission();
            }
        }
    }

    public void gotoPickImageIntent() {
        NewPostPresenterInterface newPostPresenterInterface = mView.get();
        if (newPostPresenterInterface != null)
            newPostPresenterInterface.onGoToPickImage("image/*", MediaUtil.REQUEST_IMAGE_PICK);
    }

    /**
     * If the file cannot be created the IOException is only printed and the camera is not
     * launched; on success the path and file URI are stored before the view starts the capture.
     */
    public void gotoCameraIntent() {
        mImageFile = null;
        try {
            mImageFile = MediaUtil.createImageFile(mContext);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (mImageFile != null) {
            mCurrentPhotoPath = mImageFile.getAbsolutePath();
            mUri = Uri.fromFile(mImageFile);
            NewPostPresenterInterface newPostPresenterInterface = mView.get();
            if (newPostPresenterInterface!=null)
                newPostPresenterInterface.onGoToTakeImage(mUri,MediaUtil.REQUEST_IMAGE_CAPTURE);
        }
    }

    /**
     * The uploaded photo's URL becomes both the thumbnail and the single media entry of the stored
     * content, then the post is created with the position saved by addNewPost.
     */
    @Override
    public void onPhotosUploadSuccess(PhotosUploadResponse photosUploadResponse) {
        String photo_url = photosUploadResponse.getPhoto_upload().getUpload_url();
        mContent.setThumbnail(photo_url);
        List<String> medias = new ArrayList<>();
        medias.add(photo_url);
        mContent.setMedias(medias);
        mPostsCreateRequestManager.addNewPost(mPosition, mContent);
        Logger.d(TAG, "onPhotosUploadSuccess");
    }

    /**
     * An upload failure is reported to the view as a post failure, and no post is created.
     */
    @Override
    public void onPhotosUploadFailure(RVError.SimpleError simpleError) {
        Logger.e(TAG, "onPhotosUploadFailure" + simpleError.errorMessage);
        NewPostPresenterInterface newPostPresenterInterface = mView.get();
        if (newPostPresenterInterface!=null) {
            newPostPresenterInterface.onNewPostFailure(simpleError);
        }
    }

    /**
     * Empties the path, recycles and drops the bitmap so the next addNewPost sends no photo,
     * deletes any camera file, then tells the view the local file is gone.
     */
    public void deleteMessageImage() {
        mCurrentPhotoPath = "";
        if (mImageBitmap!=null) {
            mImageBitmap.recycle();
            mImageBitmap = null;
        }
        if(mImageFile != null){
            mImageFile.delete();
        }
        if(mView.get() != null){
            mView.get().onDeletedLocalFile();
        }
    }

    public String getmCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }

    public void setmImageBitmap(Bitmap mImageBitmap) {
        this.mImageBitmap = mImageBitmap;
    }


    /**
     * The intent carries context_index 0; nothing is sent when the context is null.
     */
    private void sendBroadcast(){
        Intent intent= new Intent("context_display_update");
        intent.putExtra("context_index", 0);
        if(mContext!=null)
            mContext.sendBroadcast(intent);
    }
}
