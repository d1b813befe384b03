/*
 * Shows a two-step rating dialog and tells a weakly held listener once when the flow ends. The
 * opinion screen's right button opens the ask-rate screen, and its left button opens
 * FeedbackFragment. On the ask-rate screen, either button, a cancel or a dismiss ends the flow
 * through notifyRateFinished. That call is guarded by mRateFinishedNotified, which each
 * showRateAppDialog call resets. Each button click is also sent to RvTrackingManagerSingleton.
 */
package world.rive.utils;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import world.rive.R;
import world.rive.RiveApplication;
import world.rive.network.utils.SessionUtil;
import world.rive.tracking.RvTrackingManagerSingleton;
import world.rive.ui.fragments.FeedbackFragment;

public class RateAppUtil implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    public static final String RATE_APP_SCREEN_OPINION = "rate_app_screen_opinion";
    public static final String RATE_APP_SCREEN_ASK_RATE = "rate_app_screen_ask_rate";
    private static String TAG = RateAppUtil.class.getSimpleName();
    RvTrackingManagerSingleton mTracker;
    private Context mContext;
    private String mUserName;
    /**
     * Held weakly so this helper does not keep the listener alive; notifyRateFinished skips the
     * call if the listener has been collected.
     */
    private final WeakReference<IRateAppUtil> mListener;
    private AlertDialog mAlertDialog;
    /**
     * onCancel, onDismiss and the button paths can all reach notifyRateFinished, and this flag
     * keeps it to one listener call per shown dialog.
     */
    private boolean mRateFinishedNotified;

    public RateAppUtil(Context context, IRateAppUtil listener) {
        mContext = context;
        // Read once at construction; only the opinion screen's title uses it.
        mUserName = SessionUtil.getUserName(mContext);

        mListener = new WeakReference<>(listener);
    }

    /**
     * screen should be one of the two RATE_APP_SCREEN constants. A null value throws from the
     * string switch, and any other value is logged and shows the layout's own texts.
     */
    public void showRateAppDialog(final String screen) {
        View rateAppView;
        // Each new dialog starts a fresh flow, so the listener can be notified again for it.
        mRateFinishedNotified = false;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        rateAppView = inflater.inflate(R.layout.layout_rate_app,
                null);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(true);

        TextView rateAppIcon = (TextView) rateAppView.findViewById(R.id.rate_app_icon);
        TextView rateAppTitle = (TextView) rateAppView.findViewById(R.id.rate_app_title);
        TextView rateAppMessage = (TextView) rateAppView.findViewById(R.id.rate_app_message_content);
        final Button rateAppButtonLeft = (Button) rateAppView.findViewById(R.id.rate_app_left_button);
        final Button rateAppButtonRight = (Button) rateAppView.findViewById(R.id.rate_app_right_button);

        RvFontUtil.markAsIconContainer(rateAppIcon, RiveApplication.mFontAwesomeTypeFace);

        // The cancel listener is set for both screens, so backing out of either dialog ends the
        // flow.
        builder.setOnCancelListener(this);

        switch (screen) {
            case RATE_APP_SCREEN_OPINION:
                rateAppIcon.setText(mContext.getText(R.string.fa_heart));
                rateAppIcon.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                rateAppTitle.setText(mContext.getString(R.string.RATING_VIEW_OPINION_TITLE_TEXT,
                        mUserName));
                rateAppMessage.setText(mContext.getString(R.string.RATING_VIEW_OPINION_SUBTITLE_TEXT));
                rateAppButtonLeft.setText(mContext
                        .getString(R.string.RATING_VIEW_OPINION_LEFT_BUTTON_TEXT));
                rateAppButtonRight.setText(mContext
                        .getString(R.string.RATING_VIEW_OPINION_RIGHT_BUTTON_TEXT));

                UIUtil.trackScreen(mContext, "RATE_APP");
                break;
            case RATE_APP_SCREEN_ASK_RATE:
                rateAppIcon.setText(mContext.getText(R.string.fa_star));
                rateAppIcon.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                rateAppTitle.setText(mContext
                        .getString(R.string.RATING_VIEW_ASK_RATE_TITLE_TEXT));
                rateAppMessage.setText(mContext
                        .getString(R.string.RATING_VIEW_ASK_RATE_SUBTITLE_TEXT));
                rateAppButtonLeft.setText(mContext
                        .getString(R.string.RATING_VIEW_ASK_RATE_LEFT_BUTTON_TEXT));
                rateAppButtonRight.setText(mContext
                        .getString(R.string.RATING_VIEW_ASK_RATE_RIGHT_BUTTON_TEXT));
                UIUtil.trackScreen(mContext, "RATE_APP_RATE");

                // Only the ask-rate dialog gets a dismiss listener. Dismissing the opinion dialog
                // to move on to the next screen or to feedback therefore does not end the flow.
                builder.setOnDismissListener(this);

                break;
            default:
                Logger.d(TAG, "showRateAppDialog: No case found");
                break;
        }
        // Both handlers capture screen, so each click branches on the screen this dialog was built
        // for.
        rateAppButtonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftButtonClicked(screen);
            }
        });
        rateAppButtonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightButtonClicked(screen);
            }
        });
        // Kept so the button handlers can dismiss this dialog before acting.
        mAlertDialog = builder.setView(rateAppView).show();

        mTracker = RvTrackingManagerSingleton.getInstance(mContext);
    }

    private void onLeftButtonClicked(String screen) {
        // Dismiss first, then act. On the ask-rate screen this dismiss fires onDismiss and so ends
        // the flow.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }

        switch (screen) {
            case RATE_APP_SCREEN_OPINION:
                // Precondition: mContext must be an Activity, since goToFeedback casts it to reach
                // the fragment manager.
                goToFeedback();

                RvTrackingManagerSingleton.getInstance(mContext).track("Rating",
                        "rate_app",
                        "improve");
                break;
            case RATE_APP_SCREEN_ASK_RATE:
                Logger.d(TAG, "onLeftButtonClicked: dismiss dialog");
                RvTrackingManagerSingleton.getInstance(mContext).track("Rating",
                        "rate_app_rate",
                        "rate_later_android");
                break;
            default:
                Logger.d(TAG, "onLeftButtonClicked: no match found");
                break;
        }
    }

    private void goToFeedback() {
        DialogFragment feedbackFragment = new FeedbackFragment(this);
        feedbackFragment.show(((Activity) mContext).getFragmentManager(), TAG);
    }

    private void onRightButtonClicked(String screen) {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }

        switch (screen) {
            case RATE_APP_SCREEN_OPINION:
                // mAlertDialog now refers to the new ask-rate dialog, and showRateAppDialog has
                // reset the notified flag.
                showRateAppDialog(RATE_APP_SCREEN_ASK_RATE);

                RvTrackingManagerSingleton.getInstance(mContext).track("Rating",
                        "rate_app",
                        "positif");
                break;
            case RATE_APP_SCREEN_ASK_RATE:
                // Passes a fixed version string to SessionUtil before the listener is notified and
                // the store page is opened.
                SessionUtil.saveAppVersion(mContext, "1.3.8");
                // The listener is notified only once, here or by onDismiss from the earlier dismiss.
                notifyRateFinished();
                UIUtil.goToGooglePlay(mContext);

                RvTrackingManagerSingleton.getInstance(mContext).track("Rating",
                        "rate_app_rate",
                        "rate_android_store");
                break;
            default:
                Logger.d(TAG, "onRightButtonClicked: no match found");
                // An unknown screen's dialog has no dismiss listener, so the flow is ended here
                // directly.
                notifyRateFinished();
                break;
        }
    }

    /**
     * The first caller sets the flag and later callers return at once, until the next
     * showRateAppDialog.
     */
    private void notifyRateFinished() {
        if (mRateFinishedNotified) {
            return;
        }
        mRateFinishedNotified = true;
        IRateAppUtil listener = mListener.get();
        Logger.d(TAG, "notifyRateFinished: " + listener);
        if (listener != null) {
            listener.onRateAppFinished();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Logger.d(TAG, "onCancel: ");

        notifyRateFinished();
    }

    /**
     * Registered only for the ask-rate dialog. It fires for button dismisses as well as cancels,
     * and the flag keeps this to a single notification.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        Logger.d(TAG, "onDismiss: ");

        notifyRateFinished();
    }

    public interface IRateAppUtil {
        void onRateAppFinished();
    }
}
