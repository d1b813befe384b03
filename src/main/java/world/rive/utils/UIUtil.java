package world.rive.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import world.rive.R;
import world.rive.network.model.RvInternalDataInterface;
import world.rive.tracking.RvTrackingManagerSingleton;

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

    //region Card display attributes

    /**
     * @return the display mode set by the "display_mode" attribute, {@link UIConstants#RIVE_DISPLAY_DEFAULT} when absent
     */
    public static int getDisplayMode(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RvCardDisplay);
        try {
            return a.getInt(R.styleable.RvCardDisplay_display_mode, UIConstants.RIVE_DISPLAY_DEFAULT);
        } finally {
            a.recycle();
        }
    }

    /**
     * @return the number of columns set by the "column_count" attribute, at least 1
     */
    public static int getColumnCount(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RvCardDisplay);
        try {
            return Math.max(1, a.getInt(R.styleable.RvCardDisplay_column_count, UIConstants.RIVE_COLUMN_DEFAULT));
        } finally {
            a.recycle();
        }
    }

    /**
     * @return whether the post position shows on the card, false unless "position_visible" is set
     */
    public static boolean isPositionVisibile(Context context, AttributeSet attrs) {
        return getBoolean(context, attrs, R.styleable.RvCardDisplay_position_visible, false);
    }

    /**
     * @return whether the card header shows, true unless "header_visible" is false
     */
    public static boolean isHeaderVisible(Context context, AttributeSet attrs) {
        return getBoolean(context, attrs, R.styleable.RvCardDisplay_header_visible, true);
    }

    /**
     * @return whether the card actions show, true unless "actions_visible" is false
     */
    public static boolean areActionsvisible(Context context, AttributeSet attrs) {
        return getBoolean(context, attrs, R.styleable.RvCardDisplay_actions_visible, true);
    }

    private static boolean getBoolean(Context context, AttributeSet attrs, int index, boolean defaultValue) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RvCardDisplay);
        try {
            return a.getBoolean(index, defaultValue);
        } finally {
            a.recycle();
        }
    }
    //endregion

    /**
     * @return the id of every item, in the list's order
     */
    public static ArrayList<String> getKeys(String tag, List<? extends RvInternalDataInterface> list) {
        ArrayList<String> keys = new ArrayList<>(list.size());
        for (RvInternalDataInterface item : list) {
            keys.add(item.getId());
        }
        return keys;
    }

    /**
     * Shows the styled text, e.g. a name in R.style.OrangeMediumTextStyle.
     */
    public static SpannableString formatString(Context context, String text, @StyleRes int style) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new TextAppearanceSpan(context, style), 0, spannableString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    //region Dialogs, menus, broadcasts

    /**
     * Pops up the choice between the gallery and the camera under the anchor view.
     */
    public static void openMenuPhotoSource(Context context, View anchor, PopupMenu.OnMenuItemClickListener listener) {
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        popupMenu.inflate(R.menu.menu_photo_source);
        popupMenu.setOnMenuItemClickListener(listener);
        popupMenu.show();
    }

    /**
     * Sends the action to the receivers registered in this process.
     */
    public static void notifyLocalReceivers(Context context, String action) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }
    //endregion

    /**
     * Records that the screen was shown.
     */
    public static void trackScreen(Context context, String screen) {
        RvTrackingManagerSingleton.getInstance(context).trackScreen(screen);
    }

    //region Navigation and dialogs of the feed

    /**
     * Opens the profile of the member.
     */
    public static void goToProfile(String tag, Activity activity, String memberId) {
        Logger.v(tag, "goToProfile() called with: memberId = [" + memberId + "]");
        Intent intent = new Intent().setClassName(activity, "world.rive.ui.ProfileActivity");
        intent.putExtra(UIConstants.EXTRA_MEMBER_ID, memberId);
        activity.startActivity(intent);
    }

    /**
     * Opens the post alone in PostActivity.
     */
    public static void goToPost(String tag, Activity activity, String postId) {
        Logger.v(tag, "goToPost() called with: postId = [" + postId + "]");
        Intent intent = new Intent().setClassName(activity, "world.rive.ui.PostActivity");
        intent.setAction(UIConstants.ACTION_SHOW_POST);
        intent.putExtra(UIConstants.EXTRA_POST_ID, postId);
        activity.startActivity(intent);
    }

    /**
     * Opens the screen to write a new post.
     */
    public static void goToNewPost(String tag, Activity activity) {
        Logger.v(tag, "goToNewPost() called");
        activity.startActivity(new Intent().setClassName(activity, "world.rive.ui.NewPostActivity"));
    }

    /**
     * Goes back to the main screen already running, closing the screens above it.
     */
    public static void goToMainActivity(Activity activity) {
        activity.startActivity(getMainActivityIntent(activity));
    }

    /**
     * Goes back to the main screen already running, which then handles the action.
     */
    public static void goToMainActivity(Activity activity, String action) {
        Intent intent = getMainActivityIntent(activity);
        intent.setAction(action);
        activity.startActivity(intent);
    }

    private static Intent getMainActivityIntent(Activity activity) {
        Intent intent = new Intent().setClassName(activity, "world.rive.ui.MainActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Plays the video full screen.
     */
    public static void showVideo(String tag, Context context, String url) {
        Logger.v(tag, "showVideo() called with: url = [" + url + "]");
        Intent intent = new Intent().setClassName(context, "world.rive.ui.fragments.RvVideoActivity");
        intent.putExtra(UIConstants.EXTRA_VIDEO_URL, url);
        context.startActivity(intent);
    }

    //endregion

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
