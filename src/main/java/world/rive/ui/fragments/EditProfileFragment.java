/*
 * Shows the signed-in user's profile and acts as the view for an EditProfilePresenter and a
 * SessionLogoutPresenter. onCreateView binds the views, creates the presenter and a broadcast
 * receiver, then asks for the profile; the presenter answers through onProfileFetched, which fills
 * the fields, loads the avatar and cover images and hides the progress dialog. A photo change
 * starts with the presenter, which calls back to request storage permission or to open a gallery
 * or camera activity. The activity result goes back to the presenter to save, and a successful
 * association triggers a forced refetch. While the fragment is resumed, an "action_profile_edited"
 * broadcast also refetches the profile. Logout clears stored user info and opens the
 * authentication screen whether the server call succeeds or fails.
 */
package world.rive.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import world.rive.R;
import world.rive.RVError;
import world.rive.RiveApplication;
import world.rive.network.model.base.Profile;
import world.rive.network.utils.NetworkUtil;
import world.rive.network.utils.SessionUtil;
import world.rive.presenters.EditProfilePresenter;
import world.rive.presenters.SessionLogoutPresenter;
import world.rive.ui.BaseActivity;
import world.rive.ui.widgets.ProfileFieldView;
import world.rive.utils.Logger;
import world.rive.utils.MediaUtil;
import world.rive.utils.PathUtil;
import world.rive.utils.RvFontUtil;
import world.rive.utils.UIUtil;

/**
 * Most callbacks touch the presenter or bound views, so they rely on onCreateView having run
 * first.
 */
public class EditProfileFragment extends Fragment implements EditProfilePresenter.IEditProfilePresenter,
        SessionLogoutPresenter.MainPresenterInterface {
    /**
     * Public and non-final. It is used as the log tag and is also passed to the navigation and
     * media URL helpers.
     */
    public static String TAG = EditProfileFragment.class.getSimpleName();
    //===============
    // Bindings
    //===============
    @SuppressWarnings("unused")
    @Bind(R.id.edit_profile_name)
    ProfileFieldView mProfileName;

    /**
     * The bound fields are package-private rather than private because the binder class writes to
     * them directly.
     */
    @SuppressWarnings("unused")
    @Bind(R.id.edit_profile_screen_name)
    ProfileFieldView mProfileScreenName;

    @SuppressWarnings("unused")
    @Bind(R.id.edit_profile_email)
    ProfileFieldView mProfileEmail;

    @SuppressWarnings("unused")
    @Bind(R.id.edit_profile_description)
    ProfileFieldView mProfileDescription;

    @SuppressWarnings("unused")
    @Bind(R.id.edit_avatar_profile_b)
    Button mProfileAvatarEditB;

    @SuppressWarnings("unused")
    @Bind(R.id.edit_cover_profile_b)
    Button mProfileCoverEditB;

    @SuppressWarnings("unused")
    @Bind(R.id.edit_profile_avatar_iv)
    ImageView mProfileAvatar;

    @SuppressWarnings("unused")
    @Bind(R.id.edit_profile_cover_iv)
    ImageView mProfileCover;
    //===============
    // Presenters
    //===============
    private EditProfilePresenter mEditProfilePresenter;
    /**
     * Stays null until the logout button is tapped, and each tap replaces it with a new presenter.
     */
    private SessionLogoutPresenter mSessionLogoutPresenter;
    /**
     * Created in onCreateView, registered in onResume and unregistered in onPause.
     */
    private EditProfileBroadcastReceiver mBroadcastReceiver;
    //===============
    // Static Fields
    //===============
    private static final int REQUEST_READ_EXTERNAL_STORAGE = 11;
    //===============
    // Member
    //===============
    private View mView;

    /**
     * Takes no arguments; everything shown on screen is fetched after the view is created.
     */
    public static EditProfileFragment newInstance() {
        return new EditProfileFragment();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mView = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        // Binding must come before initPage and before any presenter callback, since both read the
        // bound fields.
        ButterKnife.bind(this, mView);
        // A new presenter is created each time the view is created, so callbacks always reach the
        // current views.
        mEditProfilePresenter = new EditProfilePresenter(getContext(), this);
        mBroadcastReceiver = new EditProfileBroadcastReceiver();
        // Without this, onOptionsItemSelected would not receive the home item.
        setHasOptionsMenu(true);
        initPage();
        return mView;
    }

    private void initPage() {
        // The answer arrives asynchronously in onProfileFetched.
        mEditProfilePresenter.fetchProfile();
        // Both edit buttons are handed to RvFontUtil.markAsIconContainer with the typeface held in
        // RiveApplication.mFontAwesomeTypeFace.
        RvFontUtil.markAsIconContainer(mProfileAvatarEditB, RiveApplication.mFontAwesomeTypeFace);
        RvFontUtil.markAsIconContainer(mProfileCoverEditB, RiveApplication.mFontAwesomeTypeFace);
        // The screen is tracked under "EDITPROFILE" each time the view is created, not on each
        // resume.
        UIUtil.trackScreen(getContext(), "EDITPROFILE");
    }

    @Override
    public void onProfileFetched(Profile profile) {
        Logger.d(TAG, "onProfileFetched: ");
        // A null screen name is shown as an empty field; the name and description are passed to
        // fillField as they come.
        if (profile.getScreen_name() != null)
            mProfileScreenName.fillField(profile.getScreen_name(), "field_screen_name");
        else mProfileScreenName.fillField("", "field_screen_name");
        mProfileName.fillField(profile.getName(), "field_name");
        mProfileDescription.fillField(profile.getDescription(), "field_description");
        // The email comes from the stored session rather than from the Profile object.
        mProfileEmail.fillField(SessionUtil.getEmail(getContext()), "field_email");
        // Thumbnail and cover values go through NetworkUtil.parseMediaUrl before loading. The
        // cover loader also receives two drawable resources alongside the URL.
        String avatarUrl = NetworkUtil.parseMediaUrl(TAG, profile.getThumbnail());
        MediaUtil.loadAvatar(getContext(), avatarUrl, mProfileAvatar);
        String coverUrl = NetworkUtil.parseMediaUrl(TAG, profile.getCover());
        MediaUtil.loadCoverImage(getContext(), coverUrl, R.drawable.image_error, R.drawable.cover_photo, mProfileCover);
        // This is where a refetch started by onPhotoAssociateSuccess ends, so the progress dialog
        // stays up until the new images are requested.
        hideProgressDialog();
    }

    /**
     * Profile, member and email-check results from the presenter change nothing on this screen, so
     * these callbacks are empty.
     */
    @Override
    public void onProfileUpdated() {

    }

    @Override
    public void onProfileUpdateFailed(RVError.SimpleError error) {
        Logger.d(TAG, "onProfileUpdateFailed: " + error);
        // The error is only logged, and the user always sees the same generic message.
        Toast.makeText(getContext(), R.string.ERROR_UPDATING_PROFILE, Toast.LENGTH_LONG).show();
        hideProgressDialog();
    }

    @Override
    public void onMemberUpdated() {

    }

    @Override
    public void onMemberUpdateFailed(RVError.SimpleError error) {

    }

    @Override
    public void onEmailAvailable() {

    }

    @Override
    public void onEmailUnavailable() {

    }

    @Override
    public void onEmailAvailableFailed(RVError.SimpleError error) {

    }

    @Override
    public void requestReadExternalStoragePerm() {
        // The outcome comes back through onRequestPermissionsResult under this same request code.
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                REQUEST_READ_EXTERNAL_STORAGE);
    }

    @Override
    public void onGoToPickImage(String intentType, int requestCode) {
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType(intentType);
        // If no installed app handles the intent, nothing is started and no result ever arrives.
        if (galleryIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(galleryIntent, requestCode);
        }
    }

    @Override
    public void onGoToTakeImage(Uri photoUri, int requestCode) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Setting EXTRA_OUTPUT makes the camera write the image to photoUri, so the result intent
        // is not needed to find the photo.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        if (cameraIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(cameraIntent, requestCode);
        }
    }

    @Override
    public void onDeletedLocalFile() {

    }

    /**
     * Shows a progress dialog
     *
     * @param resId string integer resource
     */
    @Override
    public void showProgressMessage(int resId) {
        Logger.d(TAG, "showProgressMessage: ");
        // getActivity is null once the fragment is detached, in which case nothing is shown. The
        // cast requires the host to be a BaseActivity.
        if (getActivity() != null)
            ((BaseActivity) getActivity()).showProgressDialog(resId);
    }

    /**
     * Hides the progress dialog
     */
    @Override
    public void hideProgressDialog() {
        Logger.d(TAG, "hideProgressDialog: ");
        if (getActivity() != null)
            ((BaseActivity) getActivity()).hideProgressDialog();
    }

    @Override
    public void onPhotoAssociateFailed(int errorCodeResource) {
        Logger.d(TAG, "onPhotoAssociateFailed: ");
        // errorCodeResource is a string resource id and is passed straight to Toast.
        Toast.makeText(getContext(), errorCodeResource, Toast.LENGTH_LONG).show();
        hideProgressDialog();
    }

    @Override
    public void onPhotoAssociateSuccess() {
        Logger.d(TAG, "onPhotoAssociateSuccess: ");
        // The progress dialog is not hidden here; onProfileFetched hides it once the refetch
        // completes.
        mEditProfilePresenter.forceFetchProfile();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.edit_avatar_profile_b)
    public void onEditAvatarButtonClicked(View v) {
        // The clicked button and an option key are passed to the presenter.
        mEditProfilePresenter.startPhotoUpdate(v, "option_avatar_photo");
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.edit_cover_profile_b)
    public void onEditCoverButtonClicked(View v) {
        mEditProfilePresenter.startPhotoUpdate(v, "option_cover_photo");
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.edit_profile_avatar_iv)
    public void onEditAvatarPhotoClicked(View v) {
        // A tap on the image passes the edit button rather than the image, so the presenter
        // receives the same view as when the button is tapped.
        mEditProfilePresenter.startPhotoUpdate(mProfileAvatarEditB, "option_avatar_photo");
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.edit_profile_cover_iv)
    public void onEditCoverPhotoClicked(View v) {
        // This mirrors the avatar case, using the cover edit button and the cover option key.
        mEditProfilePresenter.startPhotoUpdate(mProfileCoverEditB, "option_cover_photo");
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.edit_profile_about_rive_b)
    public void onAboutButtonClicked(View v) {
        // The context is null when the fragment is detached, and then the about view is not shown.
        if (getContext() != null)
            UIUtil.showAboutView(getContext());
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.edit_profile_logout_b)
    public void onLogoutButtonClicked(View v) {
        // The presenter is created here rather than in onCreateView, so it exists only once logout
        // has been requested.
        mSessionLogoutPresenter = new SessionLogoutPresenter(getContext(), this);
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity)
            ((BaseActivity) activity).showProgressDialog();
        // The outcome arrives in onLogoutSuccess or onLogoutFailure, both of which hide the dialog
        // shown above.
        mSessionLogoutPresenter.sessionLogout();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 31 saves the photo at the path the presenter already holds, which suits the
        // camera flow. Request code 32 first resolves the picked content Uri to a file path.
        // A cancelled or failed pick or capture returns before reaching these branches.
        if (resultCode != Activity.RESULT_OK) {
            Logger.d(TAG, "onActivityResult: result not ok");
            return;
        }
        switch (requestCode) {
            case MediaUtil.REQUEST_IMAGE_CAPTURE:
                mEditProfilePresenter.saveUploadedPhoto();
                break;
            case MediaUtil.REQUEST_IMAGE_PICK:
                // The picked content Uri is carried in the result intent, so a null intent leaves
                // nothing to save.
                if (data != null) {
                    String imagePath = PathUtil.getPath(getContext(), data.getData());
                    // The path must be set before saveUploadedPhoto, because the save reads the
                    // path that the presenter holds.
                    mEditProfilePresenter.setmCurrentPhotoPath(imagePath);
                    mEditProfilePresenter.saveUploadedPhoto();
                } else Logger.e(TAG, "onActivityResult: intent data is null");
                break;
            default:
                Logger.d(TAG, "onActivityResult: case not found");
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger.d(TAG, "onOptionsItemSelected: ");

        switch (item.getItemId()) {
            case android.R.id.home: {
                // Home opens the profile screen. The method still returns the superclass result
                // rather than true.
                UIUtil.goToProfile(TAG, getActivity());
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.e(TAG, "onRequestPermissionsResult ");
        switch (requestCode) {
            case REQUEST_READ_EXTERNAL_STORAGE:
                // The current permission state is checked through MediaUtil rather than by reading
                // grantResults.
                if (MediaUtil.isReadExternalStoragePermissionGranted(getContext()))
                    mEditProfilePresenter.gotoPickImageIntent();
                else {
                    Toast.makeText(getContext(), R.string.permission_denied, Toast.LENGTH_SHORT).show();
                    Logger.d(TAG, "onRequestPermissionsResult: permission not granted");
                }
                break;
            default: {
                // Any other request code is left to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onLogoutSuccess() {
        Logger.d(TAG, "onLogoutSuccess: ");
        goToChoseAuthentication();
    }

    @Override
    public void onLogoutFailure(RVError.SimpleError error) {
        Logger.d(TAG, "onLogoutFailure: ");
        // Failure follows the same path as success, so local user info is cleared even when the
        // server logout fails.
        goToChoseAuthentication();
    }

    /**
     * Does nothing when detached. Otherwise it hides the dialog, clears the session and navigates,
     * in that order.
     */
    private void goToChoseAuthentication() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof BaseActivity)
                ((BaseActivity) activity).hideProgressDialog();
            // Stored user info is cleared before navigating, so the authentication screen starts
            // without the old session.
            SessionUtil.clearAllUserInfo(getContext());
            UIUtil.goToChoseAuthentication(TAG, activity, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering only while resumed means broadcasts sent while paused are not received here.
        registerBroadcastReceiver();
    }

    @Override
    public void onPause() {
        // Unregistering happens before super.onPause, mirroring the registration after
        // super.onResume.
        unRegisterBroadcastReceiver();
        super.onPause();
    }

    private void registerBroadcastReceiver() {
        if (getActivity() != null) {
            // The action string must match the one used by whoever sends the profile-edited
            // broadcast.
            IntentFilter intentFilter = new IntentFilter("action_profile_edited");
            getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }

    private void unRegisterBroadcastReceiver() {
        // Pairs with registerBroadcastReceiver; the platform throws IllegalArgumentException when
        // asked to unregister a receiver that is not registered.
        if (getActivity() != null && mBroadcastReceiver != null)
            getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * As an inner class, the receiver reaches the fragment's presenter and views directly.
     */
    public class EditProfileBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_profile_edited")) {
                Logger.d(TAG, "onReceive: Broadcast received");
                // The profile is refetched and the email field is reread from the session, since
                // the profile fetch does not carry the email.
                mEditProfilePresenter.forceFetchProfile();
                mProfileEmail.setValue(SessionUtil.getEmail(getContext()));
            }
        }
    }
}
