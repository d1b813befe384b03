/*
 * Shows a dialog that takes an e-mail address and hands it to the presenter, and gets the outcome
 * back through the two listener callbacks it implements. The send button is disabled while a
 * request runs and enabled again on failure. On success the message shows the address used, and
 * the field and the button are hidden. Each callback first checks that the view still exists,
 * since a reply can arrive after it is gone.
 */
package world.rive.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import world.rive.R;
import world.rive.presenters.ResetPasswordPresenter;
import world.rive.utils.Logger;

/**
 * Dialog of the login screen that takes an e-mail address and asks the server to send the
 * password reset mail through {@link ResetPasswordPresenter}, then shows the result in place of
 * its explanation.
 */
public class ResetPasswordFragment extends DialogFragment implements ResetPasswordPresenter.ResetPasswordListener {
    private static final String TAG = ResetPasswordFragment.class.getSimpleName();

    private ResetPasswordPresenter mResetPasswordPresenter;
    private TextView mMessageTextView;
    private EditText mEmailEditText;
    private Button mSendButton;

    /**
     * @return a new reset dialog, to be shown with {@link #show}
     */
    public static ResetPasswordFragment newInstance() {
        return new ResetPasswordFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // The presenter gets the application context rather than the activity, and this fragment
        // as its listener; it is built in onCreate, so a new view does not create a new presenter.
        mResetPasswordPresenter = new ResetPasswordPresenter(getActivity().getApplicationContext(), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_reset_password, container, false);
        mMessageTextView = (TextView) root.findViewById(R.id.reset_password_message);
        mEmailEditText = (EditText) root.findViewById(R.id.reset_password_email_edittext);
        mSendButton = (Button) root.findViewById(R.id.reset_password_send_button);

        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled while a request runs; an empty address is refused and
                // told on the field.
                if (mResetPasswordPresenter.submitRequest(mEmailEditText.getText().toString().trim())) {
                    mSendButton.setEnabled(false);
                } else {
                    mEmailEditText.setError(getString(R.string.error_invalid_email));
                }
            }
        });
        root.findViewById(R.id.reset_password_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return root;
    }

    @Override
    public void onRequestPasswordResetSuccess(String email) {
        Logger.d(TAG, "onRequestPasswordResetSuccess: ");
        // A reply can come after onDestroyView, when the view fields still point at widgets that
        // are no longer shown; the result is then dropped.
        if (getView() == null) {
            return;
        }
        // The message's format string takes the address as its one argument.
        mMessageTextView.setText(getString(R.string.reset_password_sent, email));
        mEmailEditText.setVisibility(View.GONE);
        mSendButton.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPasswordResetFailure(@StringRes int messageId) {
        Logger.d(TAG, "onRequestPasswordResetFailure: " + messageId);
        if (getView() == null) {
            return;
        }
        mMessageTextView.setText(messageId);
        // Sending is allowed again, so the member can correct the address and retry.
        mSendButton.setEnabled(true);
    }
}
