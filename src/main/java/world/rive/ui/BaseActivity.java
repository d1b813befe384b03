/*
 * Base activity for the app's screens. It locks portrait orientation, owns a shared progress
 * dialog and message dialog, and watches connectivity. onResume registers a connectivity receiver
 * only when a connection exists; otherwise it shows a toast at once, and onPause unregisters the
 * receiver if it was registered. The Facebook app-events logger is activated and deactivated in
 * step with resume and pause. onDestroy dismisses a showing progress dialog and flushes the
 * tracking singleton. Subclasses use the progress and message helpers, which act on the dialogs
 * built in onCreate.
 */
package world.rive.ui;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;

import world.rive.R;
import world.rive.network.utils.NetworkUtil;
import world.rive.tracking.RvTrackingManagerSingleton;
import world.rive.ui.dialogs.RvMessageDialog;
import world.rive.utils.Logger;

public class BaseActivity extends AppCompatActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Static field holding the tracker singleton obtained in onCreate and flushed in onDestroy.
     * The lint warning about a static field holding a context is suppressed.
     */
    @SuppressWarnings("StaticFieldLeak")
    public static RvTrackingManagerSingleton mRVTracker;
    /**
     * Reacts to connectivity broadcasts only when the device has lost its connection, and then
     * shows the same toast as notifyConnectionError.
     */
    private final BroadcastReceiver mConnectivityChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) &&
                    !NetworkUtil.checkInternetConnection(context)) {
                notifyConnectionError();
            }
        }
    };
    public static RvTrackingManagerSingleton mRvTrackingManagerSingleton;
    private ProgressDialog mProgressDialog;
    private RvMessageDialog mMessageDialog;
    /**
     * Records whether onResume registered the receiver, so that onPause unregisters it only in
     * that case.
     */
    private boolean mIsListeningToConnectyChange = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Created once here and reused by every showProgressDialog overload, each of which resets
        // the message and cancelability.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);

        setUpMessageDialog();

        Log.d(TAG, "Log level 3");

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mRVTracker = RvTrackingManagerSingleton.getInstance(this);
    }

    private void setUpMessageDialog() {
        mMessageDialog = new RvMessageDialog(this);

    }

    /**
     * Every overload funnels into showProgressDialog(String, boolean). Those without a flag pass
     * false, so the user cannot dismiss the dialog.
     */
    public void showProgressDialog(int resId) {
        showProgressDialog(getString(resId), false);
    }

    public void showProgressDialog(String message) {
        showProgressDialog(message, false);
    }

    public void showProgressDialog(String message, boolean isCancelable) {
        mProgressDialog.setCancelable(isCancelable);
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    public void showProgressDialog() {
        showProgressDialog(false);
    }

    public void showProgressDialog(boolean isCancelable) {
        showProgressDialog(getString(R.string.progress_dialog_message), isCancelable);
    }

    public void hideProgressDialog() {
        // The dialog is dismissed only while it is showing, so repeated calls do nothing.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void showDialogMessage(@StringRes int resId) {
        String message = getResources().getString(resId);
        showDialogMessage(message);
    }

    public void showDialogMessage(String message) {
        // If the message dialog was never built, the message is dropped without any error.
        if (mMessageDialog != null) {
            mMessageDialog.setmContentText(message);
            mMessageDialog.show();
        }
    }

    public void dismissDialogMessage() {
        if (mMessageDialog != null) {
            mMessageDialog.dismiss();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // When the device is offline at resume, no receiver is registered and the toast is shown
        // immediately.
        if (NetworkUtil.checkInternetConnection(this)) {
            registerReceiver(mConnectivityChangeReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            mIsListeningToConnectyChange = true;
        } else {
            notifyConnectionError();
        }
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
		if (mIsListeningToConnectyChange) {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; that case is logged so onPause carries on.
			try {
				unregisterReceiver(mConnectivityChangeReceiver);
			} catch (IllegalArgumentException exception) {
				Logger.e(TAG, "onPause: unregisterReceiver ", exception);
			}
		}
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onDestroy() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
        // Pending tracking data is flushed before super.onDestroy tears the activity down.
        mRVTracker.flushTrackers();
        super.onDestroy();
    }

    protected void notifyConnectionError() {
        Toast.makeText(this, R.string.error_connection_try_again, Toast.LENGTH_SHORT).show();
    }

}
