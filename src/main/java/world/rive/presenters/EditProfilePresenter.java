/*
 * Connects the edit-profile screen to the network layer: each public action builds or reuses a
 * request manager with this object as its listener, and each callback passes the result to the
 * view, which is reached through a weak reference and skipped once it is gone. Profile loading is
 * handed to a ProfilePresenter for the session's member, which reports back through the
 * ProfilePresenterInterface methods here. Photo changes run in a fixed order: startPhotoUpdate
 * records whether the avatar or the cover is changing and opens the source menu, and the menu
 * starts the camera or the picker. The chosen file's path is then kept in mCurrentPhotoPath, and
 * saveUploadedPhoto resizes, encodes and uploads that file, with the associate callbacks reporting
 * the outcome.
 */
package world.rive.presenters;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.StringDef;
import android.support.annotation.StringRes;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import world.rive.R;
import world.rive.RVError;
import world.rive.network.manager.MembersAvailableRequestManager;
import world.rive.network.manager.MembersUpdateRequestManager;
import world.rive.network.manager.PhotosAssociateCoverRequestManager;
import world.rive.network.manager.PhotosAssociateRequestManager;
import world.rive.network.manager.ProfilesUpdateRequestManager;
import world.rive.network.model.RvResponse;
import world.rive.network.model.base.Profile;
import world.rive.network.model.members.MembersAvailableResponse;
import world.rive.network.model.members_update.MembersUpdateResponse;
import world.rive.network.model.profile_update.ProfilesUpdateResponse;
import world.rive.network.utils.NetworkConstants;
import world.rive.network.utils.SessionUtil;
import world.rive.tracking.RvTrackingManagerSingleton;
import world.rive.utils.Logger;
import world.rive.utils.MediaUtil;
import world.rive.utils.UIUtil;

/**
 * Presenter (Logic business layer) for the edit profile screen
 *
 */

public class EditProfilePresenter
        implements ProfilesUpdateRequestManager.IProfilesUpdate,
        ProfilePresenter.ProfilePresenterInterface,
        MembersAvailableRequestManager.MembersAvailableListener,
        MembersUpdateRequestManager.MembersUpdateListener,
        PhotosAssociateRequestManager.IPhotosAssociate,
        PhotosAssociateCoverRequestManager.IPhotosAssociateCover {

    /**
     * Log tag passed to every Logger call in this class.
     */
    public static final String TAG = EditProfilePresenter.class.getSimpleName();
    /**
     * One of the two values allowed by AddedPhoto; stored in mAddedPhoto and matched by the
     * switches in saveUploadedPhoto and parseFailed to pick the avatar path.
     */
    public static final String OPTION_AVATAR_PHOTO = "option_avatar_photo";
    /**
     * The other AddedPhoto value; it selects the cover path, which crops to a fixed width and
     * height instead of scaling to a square.
     */
    public static final String OPTION_COVER_PHOTO = "option_cover_photo";
    /**
     * File URI of the image file made for the camera, passed to the view as the place the capture
     * is written.
     */
    private Uri mUri;
    private ProfilePresenter mProfilePresenter;
    /**
     * Held weakly so that a pending request does not keep the screen alive; every callback calls
     * get() and drops the result when it returns null.
     */
    private WeakReference<IEditProfilePresenter> mView;
    private Context mContext;
    private MembersUpdateRequestManager mMembersUpdateRequestManager;
    private MembersAvailableRequestManager mMembersAvailableRequestManager;
    private ProfilesUpdateRequestManager mProfilesUpdateRequestManager;
    /**
     * Absolute path of the image that saveUploadedPhoto will read. gotoCameraIntent sets it,
     * setmCurrentPhotoPath sets it for other sources, and deleteMessageImage resets it to an empty
     * string.
     */
    private String mCurrentPhotoPath;
    /**
     * File made for a camera capture; only gotoCameraIntent assigns it, so deleteMessageImage
     * removes camera files but never a picked gallery image.
     */
    private File mImageFile;
    private PhotosAssociateRequestManager mPhotosAssociateRequestManager;
    private PhotosAssociateCoverRequestManager mPhotosAssociateCoverRequestManager;
    /**
     * Records which photo is being replaced. startPhotoUpdate sets it, and saveUploadedPhoto and
     * parseFailed switch on it later, so it must be set before either of them runs.
     */
    @AddedPhoto private String mAddedPhoto;

    /**
     * Builds the ProfilePresenter for the signed-in member id from SessionUtil, with this object
     * as its listener, so profile results arrive at onGotProfileSuccess and onGotProfileFailure.
     */
    public EditProfilePresenter(Context context, IEditProfilePresenter profileView) {
        mContext = context;
        mView = new WeakReference<>(profileView);
        mProfilePresenter = new ProfilePresenter(context, SessionUtil.getMemberId(context), this);

    }


    /**
     * A new manager is made on each call and given the application context; the outcome comes back
     * through onProfilesUpdateSuccess or onProfilesUpdateFailure.
     */
    public void updateProfile(String screenName, String attribution, String description) {
        mProfilesUpdateRequestManager = new ProfilesUpdateRequestManager(mContext.getApplicationContext(), this);
        mProfilesUpdateRequestManager.profilesUpdate(screenName, attribution, description);
    }

    /**
     * Delegates to ProfilePresenter; the profile reaches the view through onGotProfileSuccess, and
     * a failure through onGotProfileFailure.
     */
    public void fetchProfile() {
        mProfilePresenter.fetchProfile();
    }

    /**
     * Same as fetchProfile, but calls the overload with true. It also rebuilds the
     * ProfilePresenter in the same way as the constructor if the field is null.
     */
    public void forceFetchProfile() {
        if (mProfilePresenter == null) {
            mProfilePresenter = new ProfilePresenter(mContext, SessionUtil.getMemberId(mContext), this);
        }
        mProfilePresenter.fetchProfile(true);
    }

    /**
     * A new manager per call; the result arrives at onMembersUpdateSuccess or
     * onMembersUpdateFailure.
     */
    public void updateEmail(String email) {
        mMembersUpdateRequestManager = new MembersUpdateRequestManager(mContext, this);
        mMembersUpdateRequestManager.membersUpdate(email);
    }

    /**
     * Only asks whether the address can be used. onMembersAvailableSuccess turns the answer into
     * onEmailAvailable or onEmailUnavailable on the view.
     */
    public void checkEmailAvailable(String email) {
        //Email availability check
        mMembersAvailableRequestManager = new MembersAvailableRequestManager(mContext.getApplicationContext(), this);
        mMembersAvailableRequestManager.membersAvailable(email);
    }

    /**
     * 1) If read external storage permission is granted, call gotoPickImageIntent.
     * 2) Otherwise ask the view to request the permission.
     */
    public void goToPickImageIntentWithPermissionCheck() {
        if (MediaUtil.isReadExternalStoragePermissionGranted(mContext)) {
            gotoPickImageIntent();
        } else {
            Logger.d(TAG, "gotoPickImageIntent: write external permission not granted");
            // Nothing is opened on this branch; the picker starts only when gotoPickImageIntent is
            // called, directly or through this method again.
            IEditProfilePresenter view = mView.get();
            if (view != null) {
                view.requestReadExternalStoragePerm();
            }
        }
    }

    public void gotoPickImageIntent() {
        IEditProfilePresenter view = mView.get();
        if (view != null) {
            view.onGoToPickImage("image/*", MediaUtil.REQUEST_IMAGE_PICK);
        }
    }

    public void gotoCameraIntent() {
        // Reset first so that a failed createImageFile cannot leave the previous capture file in
        // place to be reused below.
        mImageFile = null;
        try {
            mImageFile = MediaUtil.createImageFile(mContext);
        } catch (IOException ex) {
            // The failure is only logged; the view gets no callback, so no camera is opened and no
            // error is shown.
            Logger.e(TAG, "gotoCameraIntent: ", ex);
        }
        if (mImageFile != null) {
            // The path is stored before the camera starts so that saveUploadedPhoto can later load
            // the captured file from the same place.
            mCurrentPhotoPath = mImageFile.getAbsolutePath();
            mUri = Uri.fromFile(mImageFile);
            IEditProfilePresenter view = mView.get();
            if (view != null) {
                view.onGoToTakeImage(mUri, MediaUtil.REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    /**
     * Clears the pending photo: the path becomes an empty string, and the camera file is deleted
     * if one was made. mImageFile keeps its reference, and the result of delete() is ignored.
     */
    public void deleteMessageImage() {
        mCurrentPhotoPath = "";
        if (mImageFile != null) {
            mImageFile.delete();
        }
        if (mView.get() != null) {
            mView.get().onDeletedLocalFile();
        }
    }

    /**
     * Handles the photo-source menu opened by startPhotoUpdate. It returns true only for the
     * camera and library items, so any other item id is left unhandled.
     */
    PopupMenu.OnMenuItemClickListener mPopupMenuListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            boolean isMenuItemClickHandled = false;
            switch (item.getItemId()) {
                case R.id.item_chose_source_take_picture:
                    gotoCameraIntent();
                    isMenuItemClickHandled = true;
                    break;
                case R.id.item_chose_source_library:
                    goToPickImageIntentWithPermissionCheck();
                    isMenuItemClickHandled = true;
                    break;
                default:
                    break;
            }
            return isMenuItemClickHandled;
        }
    };

    /**
     * Sends an analytics event for the chosen photo kind, opens the source menu anchored at
     * anchorView, and stores actionTag. An unrecognised tag is still stored and still opens the
     * menu, but saveUploadedPhoto will later only log it and upload nothing.
     */
    public void startPhotoUpdate(View anchorView, @AddedPhoto String actionTag) {
        switch (actionTag) {
            case OPTION_AVATAR_PHOTO:
                trackEvent("edited_profile_picture");
                break;
            case OPTION_COVER_PHOTO:
                trackEvent("edited_banner_picture");
                break;
            default:
                Logger.d(TAG, "startPhotoUpdate: unknown action, ignore tracking");
                break;
        }
        UIUtil.openMenuPhotoSource(mContext, anchorView, mPopupMenuListener);
        mAddedPhoto = actionTag;
    }

    /**
     * Returns the option stored by startPhotoUpdate, or null if that method has not run yet.
     */
    public String getAddedPhotoOption() {
        return mAddedPhoto;
    }

    /**
     * Convert image to base64 string to be uploaded to the back-end
     * 1) load a sampled bitmap from the current photo path.
     * 2) scale down (avatar) or crop (cover) the bitmap.
     * 3) encode to base64.
     * 4) display an error in case if:
     * - any step gives a null or empty result.
     */
    public void saveUploadedPhoto() {
        // The progress message is shown before any bitmap work begins. Each failure step reports
        // ERROR_UPDATING_PROFILE through onPhotoAssociateFailed and returns at once.
        IEditProfilePresenter view = mView.get();
        switch (mAddedPhoto) {
            case OPTION_AVATAR_PHOTO:
                if (view != null) {
                    view.showProgressMessage(R.string.MESSAGE_SAVING_AVATAR_PHOTO);
                }
                // The manager is created lazily on the first avatar save and then reused.
                if (mPhotosAssociateRequestManager == null) {
                    mPhotosAssociateRequestManager = new PhotosAssociateRequestManager(mContext, this);
                }
                // Loads a downsampled bitmap using the single avatar size as its target. A null
                // result, for example when the path is empty after deleteMessageImage, ends the
                // save here.
                Bitmap bitmap = MediaUtil.getSampleBitmapFromPath(mCurrentPhotoPath, NetworkConstants.AVATAR_PHOTO_SIZE);
                if (bitmap == null) {
                    if (view != null) {
                        view.onPhotoAssociateFailed(R.string.ERROR_UPDATING_PROFILE);
                    }
                    return;
                }
                // Scales to a square AVATAR_PHOTO_SIZE by AVATAR_PHOTO_SIZE bitmap; the result may
                // be a new bitmap or the same instance.
                Bitmap scaleDownBitmap = MediaUtil.scaleDownBitmap(bitmap, NetworkConstants.AVATAR_PHOTO_SIZE, NetworkConstants.AVATAR_PHOTO_SIZE, true);
                if (scaleDownBitmap == null) {
                    if (view != null) {
                        view.onPhotoAssociateFailed(R.string.ERROR_UPDATING_PROFILE);
                    }
                    return;
                }
                // Encodes with the avatar quality setting; an empty string is treated as a failed
                // encode.
                String photoString = MediaUtil.encodeToBase64(scaleDownBitmap, NetworkConstants.QUALITY_AVATAR_PHOTO);
                if (photoString.isEmpty()) {
                    if (view != null) {
                        view.onPhotoAssociateFailed(R.string.ERROR_UPDATING_PROFILE);
                    }
                    return;
                }
                // The request is started before the bitmaps are recycled, so the encoded string is
                // the only thing the upload needs.
                mPhotosAssociateRequestManager.photosAssociate(photoString);
                // Checks identity so that a bitmap returned unchanged by scaleDownBitmap is not
                // recycled twice, once here and again on the next line.
                if (scaleDownBitmap != bitmap) {
                    scaleDownBitmap.recycle();
                }
                bitmap.recycle();
                break;
            case OPTION_COVER_PHOTO:
                if (view != null) {
                    view.showProgressMessage(R.string.MESSAGE_SAVING_COVER_PHOTO);
                }
                // The cover manager is also created lazily and kept apart from the avatar manager,
                // so each has its own callbacks.
                if (mPhotosAssociateCoverRequestManager == null) {
                    mPhotosAssociateCoverRequestManager = new PhotosAssociateCoverRequestManager(mContext, this);
                }
                // Samples using both cover dimensions, unlike the avatar case, which passes only
                // one size.
                Bitmap bitmap1 = MediaUtil.getSampleBitmapFromPath(mCurrentPhotoPath, NetworkConstants.COVER_PHOTO_WIDTH, NetworkConstants.COVER_PHOTO_HEIGHT);
                if (bitmap1 == null) {
                    if (view != null) {
                        view.onPhotoAssociateFailed(R.string.ERROR_UPDATING_PROFILE);
                    }
                    return;
                }
                // Crops to COVER_PHOTO_WIDTH by COVER_PHOTO_HEIGHT; the same-instance check below
                // covers a crop that returns its input unchanged.
                Bitmap scaleDownBitmap1 = MediaUtil.cropBitmap(bitmap1, NetworkConstants.COVER_PHOTO_WIDTH, NetworkConstants.COVER_PHOTO_HEIGHT);
                if (scaleDownBitmap1 == null) {
                    if (view != null) {
                        view.onPhotoAssociateFailed(R.string.ERROR_UPDATING_PROFILE);
                    }
                    return;

                }
                // Encoded with the cover quality setting, which is separate from the avatar
                // quality.
                String photoString1 = MediaUtil.encodeToBase64(scaleDownBitmap1, NetworkConstants.QUALITY_COVER_PHOTO);
                if (photoString1.isEmpty()) {
                    if (view != null) {
                        view.onPhotoAssociateFailed(R.string.ERROR_UPDATING_PROFILE);
                    }
                    return;
                }
                // Upload first, then recycle the bitmaps, in the same order as the avatar branch.
                mPhotosAssociateCoverRequestManager.photosAssociateCover(photoString1);
                if (scaleDownBitmap1 != bitmap1) {
                    scaleDownBitmap1.recycle();
                }
                bitmap1.recycle();
                break;
            default:
                // Reached for an option other than the two constants. Nothing is uploaded and no
                // progress message is shown.
                Logger.d(TAG, "saveUploadedPhoto: case not found");
                break;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////
    /// ProfilesUpdateRequestManager
    ///////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onProfilesUpdateSuccess(ProfilesUpdateResponse response) {
        // Gives the returned profile update to ProfilePresenter.updateLocalProfile before
        // notifying the view.
        Logger.d(TAG, "onProfilesUpdateSuccess: ");
        mProfilePresenter.updateLocalProfile(response.getProfile_update());
        IEditProfilePresenter view = mView.get();
        if (view != null) {
            view.onProfileUpdated();
        }
    }

    @Override
    public void onProfilesUpdateFailure(RVError.SimpleError error) {
        // The error is passed to the view unchanged through onProfileUpdateFailed.
        Logger.d(TAG, "onProfilesUpdateFailure: " + error.toString());
        IEditProfilePresenter view = mView.get();
        if (view != null) {
            view.onProfileUpdateFailed(error);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////
    /// ProfilePresenter
    ///////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onGotProfileSuccess(Profile getProfile) {
        // The fetched profile is passed straight to the view through onProfileFetched.
        Logger.d(TAG, "onGotProfileSuccess: ");
        IEditProfilePresenter view = mView.get();
        if (view != null) {
            view.onProfileFetched(getProfile);
        }
    }

    @Override
    public void onGotProfileFailure(RVError.SimpleError simpleError) {
        // Fetch failures use the same view callback as update failures, onProfileUpdateFailed, so
        // the view cannot tell them apart by the method called.
        Logger.d(TAG, "onGotProfileFailure: " + simpleError);
        IEditProfilePresenter view = mView.get();
        if (view != null) {
            view.onProfileUpdateFailed(simpleError);
        }
    }

    /**
     * These follow and search callbacks are required by ProfilePresenterInterface, but they do
     * nothing on this screen.
     */
    @Override
    public void onProfileGetFollowSuccess(boolean isFollow) {

    }

    @Override
    public void onProfileGetFollowFailure(RVError.SimpleError error) {

    }

    @Override
    public void onProfilesFollowUnfollowSuccess() {

    }

    @Override
    public void onProfilesFollowUnfollowFailure(RVError.SimpleError error) {

    }

    @Override
    public void goToSearchResults() {

    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////
    /// MembersAvailableRequestManager
    ///////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onMembersAvailableSuccess(MembersAvailableResponse membersAvailable) {
        // Success here means only that the check ran; isAvailable() decides which of the two view
        // callbacks is used.
        Logger.d(TAG, "onMembersAvailableSuccess: ");
        IEditProfilePresenter view = mView.get();
        if (view != null) {
            if (membersAvailable.isAvailable()) {
                view.onEmailAvailable();
            } else {
                view.onEmailUnavailable();
            }
        }
    }

    @Override
    public void onMembersAvailableFailure(RVError.SimpleError error) {
        // A failed request is reported apart from an "unavailable" answer, through
        // onEmailAvailableFailed.
        Logger.d(TAG, "onMembersAvailableFailure: ");
        IEditProfilePresenter view = mView.get();
        if (view != null) {
            view.onEmailAvailableFailed(error);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////
    /// MembersUpdateRequestManager
    ///////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onMembersUpdateSuccess(MembersUpdateResponse membersUpdate) {
        // The response body is not used; the view is only told that the update succeeded.
        Logger.d(TAG, "onMembersUpdateSuccess: ");
        IEditProfilePresenter view = mView.get();
        if (view != null) {
            view.onMemberUpdated();
        }
    }

    @Override
    public void onMembersUpdateFailure(RVError.SimpleError error) {
        // The error is passed to the view unchanged through onMemberUpdateFailed.
        Logger.d(TAG, "onMembersUpdateFailure: ");
        IEditProfilePresenter view = mView.get();
        if (view != null) {
            view.onMemberUpdateFailed(error);
        }
    }

    /**
     * Sets the path that saveUploadedPhoto will read. The picker flow has to set it here because
     * gotoPickImageIntent stores no path.
     */
    public void setmCurrentPhotoPath(String mCurrentPhotoPath) {
        this.mCurrentPhotoPath = mCurrentPhotoPath;
    }

    public String getmCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////
    /// PhotosAssociateRequestManager
    ///////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onPhotosAssociateSuccess(RvResponse response) {
        // The avatar and cover successes both end in the same view callback,
        // onPhotoAssociateSuccess.
        Logger.d(TAG, "onPhotosAssociateSuccess: ");
        IEditProfilePresenter view = mView.get();
        if (view != null) {
            view.onPhotoAssociateSuccess();
        }
    }

    /**
     * Logs an analytics event with category "Profile", the label "edit_picture", and the given
     * action string.
     */
    private void trackEvent(String action) {
        RvTrackingManagerSingleton.getInstance(mContext)
                .track("Profile",
                        "edit_picture", action);
    }

    @Override
    public void onPhotosAssociateFailure(RVError.SimpleError error) {
        Logger.v(TAG, "onPhotosAssociateFailure() called with: error = [" + error + "]");
        // Failure handling is shared with the cover upload through parseFailed.
        parseFailed();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////
    /// PhotosAssociateCoverRequestManager
    ///////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onPhotosAssociateCoverSuccess(RvResponse response) {
        Logger.d(TAG, "onPhotosAssociateCoverSuccess: ");
        IEditProfilePresenter view = mView.get();
        if (view != null) {
            view.onPhotoAssociateSuccess();
        }
    }

    @Override
    public void onPhotosAssociateCoverFailure(RVError.SimpleError error) {
        Logger.d(TAG, "onPhotosAssociateCoverFailure: " + error.toString());
        // Uses the same failure path as the avatar upload.
        parseFailed();
    }

    /**
     * Picks the failure message from mAddedPhoto. Both options currently give
     * ERROR_UPDATING_PROFILE, and any other value is only logged without telling the view.
     */
    private void parseFailed() {
        IEditProfilePresenter view = mView.get();
        if (view != null) {
            switch (mAddedPhoto) {
                case OPTION_AVATAR_PHOTO:
                    view.onPhotoAssociateFailed(R.string.ERROR_UPDATING_PROFILE);
                    break;
                case OPTION_COVER_PHOTO:
                    view.onPhotoAssociateFailed(R.string.ERROR_UPDATING_PROFILE);
                    break;
                default:
                    Logger.d(TAG, "saveUploadedPhoto: case not found");
                    break;

            }
        }
    }

    /**
     * Adding qualifier to prevent wrong argument type
     */
    @StringDef({OPTION_AVATAR_PHOTO, OPTION_COVER_PHOTO})
    public @interface AddedPhoto {
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////
    /// Interface
    ///////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public interface IEditProfilePresenter {
        void onProfileUpdated();

        /**
         * contentType is the MIME filter for the picker; code is the request code the view should
         * use when it starts the picker.
         */
        void onGoToPickImage(String contentType, int code);

        /**
         * uriPicture is the file URI where the camera should write the capture, and code is the
         * request code for that capture.
         */
        void onGoToTakeImage(Uri uriPicture, int code);

        void onMemberUpdated();

        void onEmailAvailable();

        void onEmailUnavailable();

        void onProfileFetched(Profile profile);

        /**
         * Called when the read permission is missing; the view is expected to request it.
         */
        void requestReadExternalStoragePerm();

        void onDeletedLocalFile();

        void onProfileUpdateFailed(RVError.SimpleError error);

        /**
         * resId is a string resource naming the save in progress, either the avatar or the cover
         * message.
         */
        void showProgressMessage(@StringRes int resId);

        void hideProgressDialog();

        /**
         * resId is the string resource of the error text to show.
         */
        void onPhotoAssociateFailed(@StringRes int resId);

        void onPhotoAssociateSuccess();

        void onEmailAvailableFailed(RVError.SimpleError error);

        void onMemberUpdateFailed(RVError.SimpleError error);
    }
}
