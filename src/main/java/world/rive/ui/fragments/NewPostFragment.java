/*
 * Screen for writing a post made of a message, an optional image and a chosen map position, sent
 * through PostsCreatePresenter. Taps go to the presenter, which calls back through the onGoTo
 * methods to start picker, gallery or camera activities for a result. onActivityResult then stores
 * the chosen coordinates in the fragment or decodes the image, which is handed to the presenter.
 * addNewPost checks that a location and some content are present, locks the controls and asks the
 * presenter to upload. The presenter's success or failure callback unlocks the controls again.
 */
package world.rive.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import world.rive.R;
import world.rive.RVError;
import world.rive.RiveApplication;
import world.rive.geometrics.models.RVLatLng;
import world.rive.network.model.base.Profile;
import world.rive.network.model.new_post.PostsCreateResponse;
import world.rive.network.utils.NetworkConstants;
import world.rive.network.utils.SessionUtil;
import world.rive.presenters.PostsCreatePresenter;
import world.rive.ui.PositionActivity;
import world.rive.ui.widgets.cards.AvatarNameView;
import world.rive.utils.Logger;
import world.rive.utils.MediaUtil;
import world.rive.utils.PathUtil;
import world.rive.utils.RvFontUtil;
import world.rive.utils.UIConstants;
import world.rive.utils.UIUtil;

public class NewPostFragment extends Fragment implements PostsCreatePresenter.NewPostPresenterInterface,
        AvatarNameView.AvatarNameViewInterface {

    private static final String TAG = NewPostFragment.class.getSimpleName();
    /**
     * Request code for the storage permission prompt, matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_READ_EXTERNAL_STORAGE = 11;

    @Bind(R.id.new_post_position_address_text_view) TextView mPositionTextView;
    @Bind(R.id.new_post_message_edit_text) EditText mMessageEditText;
    @Bind(R.id.new_post_content_image_frame) FrameLayout mContentImageFrame;
    @Bind(R.id.new_post_content_image) ImageView mContentImage;
    @Bind(R.id.new_post_avatar_name_view) AvatarNameView mAvatarNameView;

    @Bind(R.id.new_post_bottombar_marker) Button mLocationButton;
    @Bind(R.id.new_post_picture_bottombar_image) Button mNewPictureButton;
    @Bind(R.id.new_post_post_button) Button mNewPostButton;
    @Bind(R.id.new_post_progress) ProgressBar mNewPostProgressBar;
    @Bind(R.id.new_post_posting_elements) FrameLayout mPostingElements;

    private PostsCreatePresenter mNewPostPresenter;

    /**
     * Zero means "no position chosen": addNewPost refuses to post while either coordinate is 0,
     * and clearAllFields resets both to 0.
     */
    private double mCurrentLatitude;
    private double mCurrentLongitude;

    private View mView;


    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_new_post_fragment, container, false);
        // Binding must run before anything below touches the annotated view fields, which stay
        // null until then.
        ButterKnife.bind(this, mView);

        // A fresh presenter is made with each view, with this fragment as the receiver of all its
        // callbacks.
        mNewPostPresenter = new PostsCreatePresenter(getContext(), this);

        mAvatarNameView.setmListener(this);
        // The avatar shows the signed-in member, and taps on it come back through
        // onProfileRequested.
        mAvatarNameView.setmMemberId(SessionUtil.getMemberId(getContext()));

        // Each new view starts with no position, so a location must be picked again before
        // posting.
        mCurrentLatitude = 0;
        mCurrentLongitude = 0;

        RvFontUtil.markAsIconContainer(mLocationButton, RiveApplication.mFontAwesomeTypeFace);
        RvFontUtil.markAsIconContainer(mNewPictureButton, RiveApplication.mFontAwesomeTypeFace);

        UIUtil.trackScreen(getContext(), "WRITENEWPOST");

        return mView;
    }
    
    /**
     * Checks run in order: a missing location wins over empty content, and content counts as empty
     * only when the text is blank and the presenter holds no image. For example, an image with no
     * text and a chosen position goes through.
     */
    public void addNewPost() {

        if (mCurrentLatitude == 0 || mCurrentLongitude == 0) {
            Toast.makeText(getContext(), R.string.warning_location_not_set,
                    Toast.LENGTH_SHORT).show();
        } else if (mMessageEditText.getText().toString().isEmpty() &&
                mNewPostPresenter.getmImageBitmap() == null) {
            Toast.makeText(getContext(), R.string.warning_empty_new_post,
                    Toast.LENGTH_SHORT).show();
        } else {
            // Inputs stay locked and the button stays replaced by the spinner until
            // onNewPostSuccess or onNewPostFailure restores them.
            enablePosting(false);
            toggleNewPostButtonVisibility(false);
            // The coordinates are narrowed from double to float here, so the sent position carries
            // float precision.
            RVLatLng latLng = new RVLatLng((float) mCurrentLatitude, (float) mCurrentLongitude);
            String message = mMessageEditText.getText().toString();
            mNewPostPresenter.addNewPost(latLng, message);
        }
    }

    @OnClick(R.id.new_post_bottombar_marker) public void goToChosePosition(View view) {
        mNewPostPresenter.goToChoseLocation();
    }

    @OnClick(R.id.new_post_position_address_text_view) public void goToChosePosition1(View view) {
        mNewPostPresenter.goToChoseLocation();
    }

    /**
     * Choosing the library goes through a storage permission check first, while the camera entry
     * goes straight to the capture intent.
     */
    @OnClick(R.id.new_post_picture_bottombar_image) public void openMenuChoseImageSource(View view) {

        PopupMenu.OnMenuItemClickListener clickListener = new PopupMenu.OnMenuItemClickListener() {

            @Override public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.item_chose_source_library:
                        mNewPostPresenter.goToPickImageIntentWithPermissionCheck();
                        return true;
                    case R.id.item_chose_source_take_picture:
                        mNewPostPresenter.gotoCameraIntent();
                        return true;
                    default:
                        return false;
                }
            }
        };

        UIUtil.openMenuPhotoSource(getContext(), view, clickListener);
    }

    @OnClick(R.id.new_post_post_button) public void onPostButtonClick(View view) {
        addNewPost();
    }

    /**
     * Keeps exactly one of the post button and the progress bar visible.
     */
    private void toggleNewPostButtonVisibility(boolean showButton) {
        mNewPostButton.setVisibility(showButton ? View.VISIBLE : View.GONE);
        mNewPostProgressBar.setVisibility(showButton ? View.GONE : View.VISIBLE);
    }

    /**
     * Dispatches on the request code that started the activity. The position branch reacts only to
     * UIConstants.RESULT_OK or RESULT_FAILED and ignores any other result. The camera branch needs
     * Activity.RESULT_OK, and the gallery branch checks only that data is present.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d(TAG, "onActivityResult() called with: " +
                "requestCode = [" + requestCode + "], " +
                "resultCode = [" + resultCode + "], " +
                "data = [" + data + "]");

        Bitmap bitmap;
        // 33: position picked, 31: camera capture, 32: gallery pick
        if (requestCode == MediaUtil.REQUEST_POSITION) {

            if (resultCode == UIConstants.RESULT_OK) {

                if (data != null) {
                    // Missing extras fall back to 0, which leaves the position unset as far as
                    // addNewPost is concerned.
                    mCurrentLatitude = data.getDoubleExtra("latitude", 0);
                    mCurrentLongitude = data.getDoubleExtra("longitude", 0);
                    String locationName = data.getStringExtra("locality");
                    mPositionTextView.setText(locationName);
                } else {
                    Logger.e(TAG, "onActivityResult: intent data is null");
                }

            } else if (resultCode == UIConstants.RESULT_FAILED) {
                Toast.makeText(getContext(), R.string.error_get_position, Toast.LENGTH_SHORT).show();
                Logger.w(TAG, "onActivityResult: unable to get new post position");
            }

        } else if (requestCode == MediaUtil.REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {

            // The camera wrote its file to the presenter's current photo path, so the image is
            // read back from that path rather than from data, downsampled to NEW_POST_PHOTO_SIZE.
            bitmap = MediaUtil.getSampleBitmapFromPath(
                    mNewPostPresenter.getmCurrentPhotoPath(), NetworkConstants.NEW_POST_PHOTO_SIZE);
            if (bitmap != null) {
                finishImageAdding(bitmap);
            } else {
                Toast.makeText(getContext(), R.string.error_image_not_imported, Toast.LENGTH_SHORT)
                        .show();
                Logger.w(TAG, "onActivityResult: unable to handle captured image");
            }

        } else if (requestCode == MediaUtil.REQUEST_IMAGE_PICK) {

            String imagePath;
            if (data != null) {
                imagePath = PathUtil.getPath(getContext(), data.getData());
                // The path is stored before decoding because finishImageAdding reads it back from
                // the presenter to rotate the image.
                mNewPostPresenter.setmCurrentPhotoPath(imagePath);

                bitmap = MediaUtil.getSampleBitmapFromPath(imagePath, NetworkConstants.NEW_POST_PHOTO_SIZE);
                if (bitmap != null) {
                    finishImageAdding(bitmap);
                } else {
                    Toast.makeText(getContext(), R.string.error_image_not_imported,
                            Toast.LENGTH_SHORT).show();
                    Logger.w(TAG, "onActivityResult: unable to handle picked image");
                }

            } else {
                Logger.e(TAG, "onActivityResult: intent data is null");
            }
        }
    }

    /**
     * Both captured and picked images pass through here, and the rotation uses the presenter's
     * current photo path.
     */
    private void finishImageAdding(Bitmap bitmap) {

        Bitmap rotatedBitmap = MediaUtil.rotateCapturedImage(
                bitmap, mNewPostPresenter.getmCurrentPhotoPath());
        // A failed rotation returns here, so the image slot and the preview keep what they held.
        if (rotatedBitmap == null) {
            Toast.makeText(getContext(), R.string.error_image_not_imported, Toast.LENGTH_SHORT).show();
            Logger.w(TAG, "finishImageAdding: Unable to rotate image");
            return;
        }
        // Giving the bitmap to the presenter is what lets addNewPost accept a post with no text.
        mNewPostPresenter.setmImageBitmap(rotatedBitmap);
        showImage(rotatedBitmap);
    }

    public void showImage(Bitmap bitmap) {
        mContentImageFrame.setVisibility(View.VISIBLE);
        mContentImage.setImageBitmap(bitmap);
    }

    /**
     * Only the presenter acts here; the preview is hidden later, when the presenter calls
     * onDeletedLocalFile.
     */
    @OnClick(R.id.new_post_content_delete_button) public void deleteImage(View view) {
        mNewPostPresenter.deleteMessageImage();
    }

    @Override public void onDeletedLocalFile() {
        Logger.d(TAG, "onDeletedLocalFile");
        // Only the preview frame is hidden here; the ImageView keeps its last bitmap until
        // showImage replaces it.
        mContentImageFrame.setVisibility(View.GONE);
    }

    /**
     * Unlocks the controls, then moves to the main activity and clears the form. It then sends a
     * local "update_map" notice, presumably so a map screen can redraw.
     */
    @Override public void onNewPostSuccess(PostsCreateResponse postsCreateResponse) {
        enablePosting(true);
        toggleNewPostButtonVisibility(true);
        Toast.makeText(getContext(), R.string.info_new_post_sucess, Toast.LENGTH_SHORT).show();
        Activity act = getActivity();
        if (act != null) {
            UIUtil.goToMainActivity(getActivity());
        } else {
            Log.w(TAG, "onNewPostSuccess: activity is null");
        }
        clearAllFields();
        UIUtil.notifyLocalReceivers(getContext(), "update_map");
        Logger.d(TAG, "onNewPostSuccess " + postsCreateResponse.toString());
    }

    /**
     * Leaves the form empty with no position, so the next post needs a new location before
     * addNewPost will send it.
     */
    private void clearAllFields() {
        mNewPostPresenter.deleteMessageImage();
        mPositionTextView.setText("");
        mCurrentLatitude = 0;
        mCurrentLongitude = 0;
        mMessageEditText.setText("");
    }

    /**
     * Fields are kept as typed so the user can retry. The context is checked because this callback
     * can arrive when the fragment has no context.
     */
    @Override public void onNewPostFailure(RVError.SimpleError simpleError) {
        Logger.e(TAG, "onNewPostFailure " + simpleError.errorMessage);
        toggleNewPostButtonVisibility(true);
        if (getContext() != null) {
            Toast.makeText(getContext(), R.string.error_unable_to_post, Toast.LENGTH_SHORT).show();
        }
        enablePosting(true);
    }

    /**
     * Locks or unlocks every input and both bottom bar buttons together, so no field changes while
     * a post is in flight.
     */
    private void enablePosting(boolean enable) {
        mPostingElements.setEnabled(enable);
        mNewPostButton.setEnabled(enable);
        mLocationButton.setEnabled(enable);
        mNewPictureButton.setEnabled(enable);
        mPositionTextView.setEnabled(enable);
        mMessageEditText.setEnabled(enable);
    }

    public static Fragment newInstance() {
        return new NewPostFragment();
    }

    /**
     * The request code comes from the presenter and is what onActivityResult later matches for the
     * position branch.
     */
    @Override public void onGoToChosePosition(int requestCodeGetPosition) {
        Intent intent = new Intent(getActivity(), PositionActivity.class);
        startActivityForResult(intent, requestCodeGetPosition);
    }

    @Override public void onGoToPickImage(String typeImage, int requestPickImage) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(typeImage);
        // If no installed app handles the intent, nothing is started and the user gets no message.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(intent, requestPickImage);
        }
    }

    @Override public void onGoToTakeImage(Uri fileUri, int requestCodeCameraIntent) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera saves the full image to fileUri instead of returning it in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(intent, requestCodeCameraIntent);
        }
    }

    @Override public void requestReadExternalStoragePermission() {
        // The system answers through onRequestPermissionsResult with
        // REQUEST_READ_EXTERNAL_STORAGE.
        requestPermissions(
                new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                REQUEST_READ_EXTERNAL_STORAGE);
    }

    @Override public void onGotProfileSuccess(Profile profile) {
        mAvatarNameView.setAvatar(profile.getDisplayName(), profile.getThumbnail());
    }

    @Override public void onGotProfileFailure(RVError.SimpleError simpleError) {
        // On failure the avatar falls back to a generic "unknown" name and an empty thumbnail.
        mAvatarNameView.setAvatar(
                getString(R.string.unknown_text), "");
    }

    @Override public void onRequestPermissionsResult(int requestCode,
                                                     String[] permissions,
                                                     int[] grantResults) {

        Logger.e(TAG, "onRequestPermissionsResult ");
        switch (requestCode) {
            case REQUEST_READ_EXTERNAL_STORAGE:
                // Grant state is re-read through MediaUtil instead of from grantResults. Only a
                // granted permission opens the gallery; a refusal is just logged.
                if (MediaUtil.isReadExternalStoragePermissionGranted(getContext())) {
                    mNewPostPresenter.gotoPickImageIntent();
                } else {
                    Logger.d(TAG, "onRequestPermissionsResult: permission not granted");
                }
                break;
            default:
                // Codes this fragment did not issue go to the default handling.
                super.onRequestPermissionsResult(
                        requestCode, permissions, grantResults);
                break;
        }
    }

    @Override public void onProfileRequested(String memberId) {
        // A tap on the avatar opens that member's profile.
        UIUtil.goToProfile(TAG, getActivity(), memberId);
    }
}
