/*
 * Shows a dialog where the user types and sends free-text feedback through a FeedbackPresenter.
 * The Send button starts disabled and a text watcher enables it only while the field has text. Its
 * click handler is attached in the dialog's show callback, replacing AlertDialog's automatic
 * dismiss. On send it stores "1.3.8" as the app version, sends the message with the stored user
 * name, dismisses, confirms with a toast and records a tracking event. A dismiss listener passed
 * to the constructor is called after the fragment's own dismiss handling.
 */
package world.rive.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import world.rive.R;
import world.rive.RiveApplication;
import world.rive.network.utils.SessionUtil;
import world.rive.presenters.FeedbackPresenter;
import world.rive.tracking.RvTrackingManagerSingleton;
import world.rive.utils.RvFontUtil;
import world.rive.utils.UIUtil;

public class FeedbackFragment extends DialogFragment implements FeedbackPresenter.FeedbackPresenterListener {

    private EditText mMessageTextView;
    private FeedbackPresenter mFeedbackPresenter;
    private Button mOkButton;

    private String TAG = FeedbackFragment.class.getSimpleName();

    /**
     * Final and null when the no-argument constructor is used, for example when the system
     * recreates the fragment.
     */
    private final DialogInterface.OnDismissListener mDismissListener;


    /**
     * Lint's ValidFragment check is suppressed because this constructor takes an argument; a
     * fragment recreated by the system uses the no-argument one.
     */
    @SuppressLint("ValidFragment")
    public FeedbackFragment(DialogInterface.OnDismissListener dismissListener) {
        mDismissListener = dismissListener;
    }

    public FeedbackFragment() {
        mDismissListener = null;
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charsequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charsequence, int start, int before, int count) {

            // Any non-empty text, even a single space, enables Send; clearing the field disables
            // it again.
            mOkButton.setEnabled(charsequence.length() > 0);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public void onStart() {
        super.onStart();

        //to ensure keyboard is shown
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open when the dialog starts, so the user can type straight
        // away.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the Builder class for convenient dialog construction
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View feedbackView = inflater.inflate(R.layout.fragment_feedback, null);

        UIUtil.trackScreen(getActivity().getBaseContext(), "FEEDBACK");

        mFeedbackPresenter = new FeedbackPresenter(getActivity().getBaseContext(), this);

        mMessageTextView = (EditText) feedbackView.findViewById(R.id.feedback_content);

        mMessageTextView.addTextChangedListener(mTextWatcher);

        //set icons
        RvFontUtil.markAsIconContainer(feedbackView.findViewById(R.id.feedback_app_bar_layout), RiveApplication.mPatuaOneTypeFace);


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);

        builder.setView(feedbackView);

        // The null listener is intended; the real handler is attached in onShow so the dialog does
        // not close before the code below runs.
        builder.setPositiveButton(R.string.action_send, null);
        builder.setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Create the AlertDialog object and return it
        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface d) {
                // The positive button only exists once the dialog is shown, so it is fetched and
                // disabled here until text is entered.
                mOkButton = ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE);
                mOkButton.setEnabled(false);
                mOkButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (mMessageTextView != null) {

                            // The stored version is the value FavoritesListFragment compares
                            // against to stop showing its rate-app prompt.
                            SessionUtil.saveAppVersion(getActivity().getBaseContext(), "1.3.8");

                            String message = mMessageTextView.getText().toString();
                            mFeedbackPresenter.sendFeedback(message, SessionUtil.getUserName(getActivity().getBaseContext()));

                            // Dismissing here also triggers onDismiss, which forwards to the
                            // constructor's listener.
                            d.dismiss();

                            Toast.makeText(getActivity().getBaseContext(), R.string.RATING_VIEW_FEEDBACK_CONFIRM_SUCCESS_TEXT, Toast.LENGTH_LONG).show();

                            RvTrackingManagerSingleton.getInstance(getActivity().getBaseContext()).track("Feedback", "feedbacksent", "");
                        }

                    }
                });
            }
        });
        return alertDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the base dismiss handling, and only when a listener was passed in.
        if (mDismissListener != null) {
            mDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onFeedbackCreateSuccess() {

    }

    @Override
    public void onFeedbackCreateFailed() {

    }
}
