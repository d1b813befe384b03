/*
 * A dialog that edits one profile value, chosen by the field-type argument, and saves it through
 * EditProfilePresenter. The fragment also acts as the presenter's callback target. onCreate reads
 * the type and starting value from the arguments, and onCreateDialog inflates and binds the views,
 * creates the presenter and configures the field. onStart then takes the Save button and disables
 * it. A single TextWatcher decides when Save becomes usable; for email it first waits on a
 * Handler, then checks the format and asks the presenter whether the address is free. Success
 * callbacks broadcast "action_profile_edited", failure callbacks show a toast, and both dismiss
 * the dialog.
 */
package world.rive.ui.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import world.rive.R;
import world.rive.RVError;
import world.rive.RiveApplication;
import world.rive.network.model.base.Profile;
import world.rive.presenters.EditProfilePresenter;
import world.rive.utils.Logger;
import world.rive.utils.ProfileUtil;
import world.rive.utils.RvFontUtil;

public class EditProfileFieldDialogFragment
        extends DialogFragment
        implements EditProfilePresenter.IEditProfilePresenter {

    public static final String TAG = EditProfileFieldDialogFragment.class.getSimpleName();

    /**
     * Milliseconds between the last edit of a well-formed email and the availability request.
     * Every edit restarts the wait, so steady typing sends one request, only after a 1.5 s pause.
     */
    private static final int DELAY_CHECK_AVAILABLE = 1500;
    /**
     * A longer wait before a malformed email is flagged, so the error does not appear mid-typing.
     * It is also reset by each edit.
     */
    private static final int DELAY_WRONG_EMAIL_FORMAT = 2500;

    @Bind(R.id.edit_profile_fragment_message_tv)
    TextView mMessageField;

    @Bind(R.id.edit_profile_fragment_field_full_et)
    EditText mFullField;

    @Bind(R.id.edit_profile_fragment_field_et)
    EditText mField;

    @Bind(R.id.edit_profile_fragment_progress_pb)
    ProgressBar mProgress;

    @Bind(R.id.edit_profile_fragment_field_progressb_ll)
    LinearLayout mFieldProgressBarLine;

    @Bind(R.id.edit_profile_fragment_available_tv)
    TextView mAvailableCheck;

    /**
     * Chosen per field type by initializeField and attached to the Save button in the dialog's
     * show listener.
     */
    private View.OnClickListener mPositiveButtonOnClickListener;
    private EditProfilePresenter mEditProfilePresenter;
    /**
     * Set only by onProfileFetched. The screen-name and description save handlers read the values
     * they do not edit from it, so updateProfile resends them unchanged.
     */
    private Profile mProfile;
    private String mFieldType;
    /**
     * The value the dialog opened with. The watcher compares every edit against it.
     */
    private String mValue;
    /**
     * Taken from the dialog in onStart and null before that. The watcher checks for null because
     * the setText calls in initializeField already trigger it.
     */
    private Button mPositiveButton;

    /**
     * Schedules the delayed email checks on the looper of the thread that created the fragment.
     */
    private Handler mAvailabilityHandler = new Handler();

    /**
     * The email text sent with the latest availability request. onEmailAvailable ignores a
     * response when the field no longer holds this text.
     */
    private String mCheckedEmail;

    private Runnable mAvailabilityCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // Stored before the request goes out, so the reply can be matched to the text it was
            // made for.
            mCheckedEmail = getNewValue();
            mEditProfilePresenter.checkEmailAvailable(mCheckedEmail);
        }
    };

    private Runnable mWrongEmailFormatRunnable = new Runnable() {
        @Override
        public void run() {
            mProgress.setVisibility(View.GONE);
            mPositiveButton.setEnabled(false);
            showError(R.string.ERROR_WRONG_EMAIL_FORMAT);
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(final CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            // mFieldType must be non-null here, because a switch on a null String throws
            // NullPointerException.
            switch (mFieldType) {
                // Falls through, so screen name and description share the same check.
                case "field_screen_name":

                case "field_description":

                    // Save is enabled only while the text differs from the starting value. Typing
                    // a description back to its original text disables Save again.
                    if (areEqual(mValue, getNewValue())) {

                        if (mPositiveButton != null) {
                            mPositiveButton.setEnabled(false);
                        }

                    } else {

                        if (mPositiveButton != null) {
                            mPositiveButton.setEnabled(true);
                        }
                    }
                    break;

                case "field_email":

                    // Each email edit invalidates earlier results: the checkmark is hidden and
                    // both pending runnables are cancelled, so only the newest text is ever
                    // validated or sent.
                    mAvailableCheck.setVisibility(View.GONE);

                    mAvailabilityHandler.removeCallbacks(mWrongEmailFormatRunnable);
                    mAvailabilityHandler.removeCallbacks(mAvailabilityCheckRunnable);
                    if (!areEqual(mValue, getNewValue())) {
                        if (mPositiveButton != null) {
                            mPositiveButton.setEnabled(false);
                        }
                        mProgress.setVisibility(View.VISIBLE);

                        // A well-formed address schedules the availability request after 1.5 s,
                        // and a malformed one schedules the format error after 2.5 s. In both
                        // cases Save stays disabled until onEmailAvailable enables it.
                        if (ProfileUtil.checkEmailFormat(TAG, getNewValue())) {
                            mAvailabilityHandler.postDelayed(mAvailabilityCheckRunnable, DELAY_CHECK_AVAILABLE);
                        } else {
                            mAvailabilityHandler.postDelayed(mWrongEmailFormatRunnable, DELAY_WRONG_EMAIL_FORMAT);
                        }

                    } else {
                        if (mPositiveButton != null) {
                            mPositiveButton.setEnabled(false);
                        }
                        mProgress.setVisibility(View.GONE);
                    }
                    break;

                // Name edits change no button state.
                case "field_name":
                    break;


                default:
                    Logger.d(TAG, "run: no case found ");
            }

        }
    };

    /**
     * Passing true hides the spinner and enables Save; passing false shows the spinner and
     * disables Save.
     */
    private void toggleSaveButtonEnable(boolean isEnabled) {
        mProgress.setVisibility(isEnabled ? View.GONE : View.VISIBLE);
        mPositiveButton.setEnabled(isEnabled);
    }

    /**
     * Email is compared ignoring case, and every other type exactly. oldValue must be non-null.
     */
    private boolean areEqual(String oldValue, String newValue) {

        if (mFieldType.equalsIgnoreCase("field_email")) {
            return oldValue.equalsIgnoreCase(newValue);
        } else {
            return oldValue.equals(newValue);
        }
    }

    /**
     * Arguments survive fragment recreation, which is why onCreate reads the type and value back
     * from the Bundle.
     */
    public static EditProfileFieldDialogFragment newInstance(String fieldType, String value) {
        EditProfileFieldDialogFragment editProfileFieldDialogFragment = new EditProfileFieldDialogFragment();
        Bundle args = new Bundle();
        args.putString("edit_profile_field_value", value);
        args.putString("edit_profile_field_type", fieldType);
        editProfileFieldDialogFragment.setArguments(args);
        return editProfileFieldDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mFieldType = args.getString("edit_profile_field_type");

        // Missing arguments are only logged, and execution continues.
        if (mFieldType == null || mFieldType.isEmpty()) {
            Logger.e(TAG, "onCreate: unable to retrieve field type");
        }

        mValue = args.getString("edit_profile_field_value");

        if (mValue == null) {
            Logger.e(TAG, "onCreate: unable to retrieve value type");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflated with a null parent because the AlertDialog provides the container through
        // setView.
        View view = inflater.inflate(R.layout.fragment_edit_profile_field, null, false);
        ButterKnife.bind(this, view);

        builder.setView(view);

        // Built with the application context, with this fragment as the receiver of its callbacks.
        mEditProfilePresenter = new EditProfilePresenter(getActivity().getApplicationContext(), this);
        // Both edit texts share one watcher. It is attached before initializeField, so the initial
        // setText already runs it while mPositiveButton is still null.
        mField.addTextChangedListener(mTextWatcher);
        mFullField.addTextChangedListener(mTextWatcher);
        RvFontUtil.markAsIconContainer(mAvailableCheck, RiveApplication.mFontAwesomeTypeFace);

        initializeField();

        // No listener here: the real one is set directly on the button in onShow. This bypasses
        // AlertDialog's automatic dismiss on click, so the dialog stays open until a presenter
        // callback dismisses it.
        builder.setPositiveButton(R.string.action_save, null);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                EditProfileFieldDialogFragment.this.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mPositiveButton.setOnClickListener(mPositiveButtonOnClickListener);
            }
        });

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The support AlertDialog built in onCreateDialog. Its buttons exist once the dialog has
        // been created, which has happened by onStart.
        final AlertDialog alertDialog = (android.support.v7.app.AlertDialog) getDialog();

        if (alertDialog != null) {
            mPositiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // Save starts disabled. Only the watcher or onEmailAvailable can enable it.
            mPositiveButton.setEnabled(false);
        }
    }

    private void initializeField() {

        switch (mFieldType) {
            case "field_screen_name":
                // Fetches the full profile so that saving can resend the attribution and
                // description, which this dialog does not edit.
                mEditProfilePresenter.fetchProfile();
                mFullField.setVisibility(View.GONE);
                mField.setText(mValue);
                mMessageField.setText(getString(R.string.POPUP_EDIT_PROFILE_DESC, getString(R.string.EDIT_PROFILE_LABEL_SCREEN_NAME).toLowerCase()));

                mPositiveButtonOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEditProfilePresenter.updateProfile(getNewValue(), mProfile.getAttribution(), mProfile.getDescription());
                    }
                };
                break;

            case "field_name":
                // The multi-line field is hidden, so screen name, name and email are all edited in
                // mField.
                mFullField.setVisibility(View.GONE);
                mField.setText(mValue);
                mMessageField.setText(getString(R.string.POPUP_EDIT_PROFILE_DESC, getString(R.string.EDIT_PROFILE_LABEL_NAME).toLowerCase()));

                mPositiveButtonOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                };
                break;

            case "field_email":
                mFullField.setVisibility(View.GONE);
                mField.setText(mValue);
                mMessageField.setText(getString(R.string.POPUP_EDIT_PROFILE_DESC, getString(R.string.EDIT_PROFILE_LABEL_EMAIL).toLowerCase()));

                mPositiveButtonOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEditProfilePresenter.updateEmail(getNewValue());
                    }
                };
                break;

            case "field_description":
                mEditProfilePresenter.fetchProfile();
                // The description is edited in mFullField, and mFieldProgressBarLine is hidden
                // instead.
                mFieldProgressBarLine.setVisibility(View.GONE);
                mFullField.setVisibility(View.VISIBLE);
                mFullField.setText(mValue);
                mMessageField.setText(getString(R.string.POPUP_EDIT_PROFILE_DESC, getString(R.string.EDIT_PROFILE_LABEL_DESCRIPTION).toLowerCase()));

                mPositiveButtonOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEditProfilePresenter.updateProfile(mProfile.getScreen_name(), mProfile.getAttribution(), getNewValue());
                    }
                };

                break;

            default:
                Logger.d(TAG, "initializeField: no match found");
        }
    }

    @Override
    public void onProfileFetched(Profile profile) {
        // A null result keeps any profile fetched earlier.
        if (profile != null) {
            mProfile = profile;
        }
    }

    @Override
    public void onProfileUpdated() {
        Logger.d(TAG, "onProfileUpdated: ");
        notifyReceivers();
        dismiss();
    }

    @Override
    public void onProfileUpdateFailed(RVError.SimpleError error) {
        if (getActivity() != null) {
            Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_UPDATING_PROFILE, Toast.LENGTH_SHORT).show();
        }
        dismiss();
    }

    /**
     * Handled the same way as onProfileUpdated: broadcast, then dismiss.
     */
    @Override
    public void onMemberUpdated() {
        Logger.d(TAG, "onProfileUpdated: ");
        notifyReceivers();
        dismiss();
    }

    /**
     * Nothing is sent once the fragment is no longer attached to an activity.
     */
    private void notifyReceivers() {
        Intent intent = new Intent("action_profile_edited");
        if (getActivity() != null) {
            getActivity().getApplicationContext().sendBroadcast(intent);
        }
    }

    @Override
    public void onMemberUpdateFailed(RVError.SimpleError error) {
        Logger.v(TAG, "onMemberUpdateFailed() called with: " + "error = [" + error + "]");

        if (getActivity() != null) {
            Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_UPDATING_PROFILE, Toast.LENGTH_SHORT).show();
        }
        dismiss();
    }


    @Override
    public void onEmailAvailable() {
        // A stale reply: the text changed after this request, and a newer check is pending or
        // already done, so the reply is dropped. This comparison is exact, unlike areEqual.
        if (!getNewValue().equals(mCheckedEmail)) {
            return;
        }
        toggleSaveButtonEnable(true);
        mAvailableCheck.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEmailUnavailable() {
        mProgress.setVisibility(View.GONE);
        mPositiveButton.setEnabled(false);
        showError(R.string.error_email_exists);
    }

    /**
     * A failed availability check closes the dialog, with the same toast as a failed update.
     */
    @Override
    public void onEmailAvailableFailed(RVError.SimpleError error) {
        Logger.v(TAG, "onEmailAvailableFailed() called with: " + "error = [" + error + "]");

        if (getActivity() != null) {
            Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_UPDATING_PROFILE, Toast.LENGTH_SHORT).show();
        }
        dismiss();
    }


    /**
     * The presenter's photo and progress-dialog callbacks have no role in this dialog and are left
     * empty.
     */
    @Override
    public void requestReadExternalStoragePerm() {

    }

    @Override
    public void onGoToPickImage(String fileName, int requestCode) {

    }

    @Override
    public void onGoToTakeImage(Uri locationForPhotos, int photoCaptured) {

    }

    @Override
    public void onDeletedLocalFile() {

    }

    @Override
    public void showProgressMessage(int resourceId) {

    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void onPhotoAssociateFailed(int errorType) {

    }

    @Override
    public void onPhotoAssociateSuccess() {

    }

    /**
     * Description reads mFullField; every other type reads mField.
     */
    public String getNewValue() {
        if (mFieldType.equalsIgnoreCase("field_description")) {
            return String.valueOf(mFullField.getText());
        } else {
            return String.valueOf(mField.getText());
        }
    }

    /**
     * The error goes to whichever edit text is visible. isShown also requires every ancestor to be
     * visible, so if neither field is shown, nothing is marked.
     */
    public void showError(int errorCode) {
        if (mField.isShown()) {
            mField.setError(getString(errorCode));
        } else if (mFullField.isShown()) {
            mFullField.setError(getString(errorCode));
        }
    }
}
