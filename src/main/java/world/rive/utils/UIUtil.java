package world.rive.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import java.util.Locale;

/**
 * Navigation between screens, dialogs and device facts the screens share.
 */
public class UIUtil {

    private static final String TAG = UIUtil.class.getSimpleName();

    /**
     * Opens the screen a logged-in member lands on: the map. The caller finishes itself.
     */
    public static void goToDefaultActivity(Activity activity) {
        Logger.d(TAG, "goToDefaultActivity: ");
        activity.startActivity(new Intent().setClassName(activity, "world.rive.ui.MainActivity"));
    }

    /**
     * Opens the onboarding: the choice of a city, then of a neighbourhood.
     */
    public static void startOnboarding(Activity activity) {
        Logger.d(TAG, "startOnboarding: ");
        activity.startActivity(new Intent().setClassName(activity, "world.rive.ui.SuggestionsActivity")
                .putExtra("extra_show_cities", true));
    }

    /**
     * Opens the authentication chooser in a new task, so nothing of the previous session stays
     * behind it.
     *
     * @param extras handed on to the chooser, which hands them to the login and sign-up screens
     */
    public static void goToChoseAuthentication(String tag, Activity activity, @Nullable Bundle extras) {
        Logger.d(tag, "goToChoseAuthentication: ");
        Intent intent = new Intent().setClassName(activity, "world.rive.ui.ChooseAuthenticationActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    /**
     * Opens the app's page in the store app, or in the browser when no store app is there.
     */
    public static void goToGooglePlay(Context context) {
        String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Shows a dialog that must be answered: a title, a message and one OK button.
     *
     * @param onOk called when OK is tapped
     */
    public static void showGlobalErrorMessage(Activity activity, String title, String message,
                                              DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, onOk)
                .show();
    }

    /**
     * @return whether the app may read the precise position
     */
    public static boolean isAccessFineLocationPermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @return the device's language code, e.g. "en"
     */
    public static String getPhoneLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * @return the device's country code, e.g. "FR"
     */
    public static String getCountryCode(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    /**
     * @return true when a and b differ by at most {@link UIConstants#FLOAT_DELTA}
     */
    public static boolean areFloatEqual(String tag, float a, float b) {
        return areFloatEqual(tag, a, b, 1f);
    }

    /**
     * @param ratio how many times {@link UIConstants#FLOAT_DELTA} a and b may differ by; the
     *              larger, the looser
     * @return true when a and b differ by at most FLOAT_DELTA times ratio
     */
    public static boolean areFloatEqual(String tag, float a, float b, float ratio) {
        return Math.abs(a - b) <= UIConstants.FLOAT_DELTA * ratio;
    }
}
