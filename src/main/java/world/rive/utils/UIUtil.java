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
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import world.rive.R;
import world.rive.geometrics.models.RVLatLng;
import world.rive.manager.RvDeepLinkManager;
import world.rive.network.model.RvInternalDataInterface;
import world.rive.network.model.base.Area;
import world.rive.network.model.base.ContextRequestParam;
import world.rive.network.model.base.SearchRequestParam;
import world.rive.network.utils.NetworkConstants;
import world.rive.network.utils.SessionUtil;
import world.rive.tracking.RvTrackingManagerSingleton;
import world.rive.ui.ActionsDialogFragment;
import world.rive.ui.ChooseAuthenticationActivity;
import world.rive.ui.ChooseNeighborhoodActivity;
import world.rive.ui.EditProfileActivity;
import world.rive.ui.SuggestionsActivity;
import world.rive.ui.WelcomeActivity;
import world.rive.ui.fragments.EditProfileFieldDialogFragment;
import world.rive.ui.fragments.FavoritesFragment;
import world.rive.ui.fragments.PostDialogFragment;
import world.rive.ui.fragments.RvVideoActivity;
import world.rive.ui.fragments.ShareMapDialogFragment;
import world.rive.ui.widgets.TutorialDialogFragment;

/**
 * Navigation between screens, dialogs, local broadcasts, device facts and the card display
 * attributes read from layouts, which the screens share.
 */
public class UIUtil {

    private static final String TAG = UIUtil.class.getSimpleName();

    /**
     * Opens the screen a logged-in member lands on: the map, brought back when it runs already.
     * The caller finishes itself.
     */
    public static void goToDefaultActivity(Activity activity) {
        Logger.d(TAG, "goToDefaultActivity: ");
        activity.startActivity(new Intent().setClassName(activity, "world.rive.ui.MainActivity")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /**
     * Opens the onboarding: the welcome page, then the choice of a city and of a neighbourhood.
     */
    public static void startOnboarding(Activity activity) {
        Logger.d(TAG, "startOnboarding: ");
        activity.startActivity(new Intent(activity, WelcomeActivity.class));
    }

    /**
     * Opens the choice of a city, with the current location as the other way.
     */
    public static void goToSuggestionActivity(Activity activity) {
        Logger.d(TAG, "goToSuggestionActivity: ");
        activity.startActivity(new Intent(activity, SuggestionsActivity.class)
                .putExtra(UIConstants.EXTRA_SHOW_CITIES, true));
    }

    /**
     * Opens the choice of a neighbourhood of the city.
     *
     * @param boCityName the city's bo_city_name
     */
    public static void goToChooseNeighborhood(Activity activity, String boCityName) {
        Logger.d(TAG, "goToChooseNeighborhood: " + boCityName);
        activity.startActivity(new Intent(activity, ChooseNeighborhoodActivity.class)
                .putExtra(UIConstants.EXTRA_BO_CITY_NAME, boCityName)
                .putExtra(UIConstants.EXTRA_SHOW_CITIES, false));
    }

    /**
     * Opens the map on the area, in the display mode ("map" or "list"); without an area the map
     * opens where it was. It starts on a cleared task, so no onboarding screen stays under it.
     */
    public static void goToMap(Activity activity, String displayMode, @Nullable Area area) {
        Logger.d(TAG, "goToMap: " + displayMode + " " + area);
        Intent intent = new Intent().setClassName(activity, "world.rive.ui.MainActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (area != null) {
            intent.setAction(UIConstants.ACTION_SHOW_SEARCH)
                    .putExtra(UIConstants.EXTRA_DISPLAY_MODE, displayMode)
                    .putExtra(UIConstants.EXTRA_DATA_MAP, area);
        }
        activity.startActivity(intent);
    }

    /**
     * Opens the authentication chooser in a new task, so nothing of the previous session stays
     * behind it.
     *
     * @param extras handed on to the chooser, which hands them to the login and sign-up screens
     */
    public static void goToChoseAuthentication(String tag, Activity activity, @Nullable Bundle extras) {
        Logger.d(tag, "goToChoseAuthentication: ");
        Intent intent = new Intent(activity, ChooseAuthenticationActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    /**
     * Takes a member who just logged in or signed up on: the link he opened while logged out,
     * else the onboarding when he has not chosen his area yet, else the map. Finishes the
     * authentication screen.
     */
    public static void postLoginRedirect(Activity activity) {
        if (!new RvDeepLinkManager(activity).restore(activity)) {
            if (SessionUtil.isOnboardingComplete(activity)) {
                goToDefaultActivity(activity);
            } else {
                startOnboarding(activity);
            }
        }
        activity.finish();
    }

    /**
     * Tracks that the screen was shown, on every tracker.
     */
    public static void trackScreen(Context context, String screenName) {
        RvTrackingManagerSingleton.getInstance(context).trackScreen(screenName);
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

    /**
     * The search of a context as the search bar and the map title show it: each tag as "#tag",
     * each alternative tag as "#tag" too, and the author as "@id".
     *
     * @param defaultValue returned when there is no search or it is empty
     * @return the search text, never null when defaultValue is not
     */
    public static String getSearchFormatted(ContextRequestParam contextRequestParam, String defaultValue) {
        SearchRequestParam search = contextRequestParam != null ? contextRequestParam.getSearch() : null;
        if (search == null || search.isEmpty()) {
            return defaultValue;
        }
        List<String> words = new ArrayList<>();
        for (String tag : search.getTags()) {
            words.add("#" + tag);
        }
        if (search.getOr_tags() != null) {
            for (String tag : search.getOr_tags()) {
                words.add("#" + tag);
            }
        }
        if (search.getAuthor_id() != null && !search.getAuthor_id().isEmpty()) {
            words.add("@" + search.getAuthor_id());
        }
        return TextUtils.join(" ", words);
    }

    /**
     * Opens the favourite maps dialog over the map, to save the map at this centre and zoom.
     */
    public static void showFavoritesDialog(String tag, RVLatLng center, int zoom, FragmentManager fm) {
        Logger.d(tag, "showFavoritesDialog: " + center + " " + zoom);
        ((DialogFragment) FavoritesFragment.newInstance(center, zoom)).show(fm, UIConstants.FAVORITE_DIALOG_FRAGMENT_NAME);
    }

    /**
     * Closes the favourite maps dialog if it is shown.
     */
    public static void hideFavoritesDialog(String tag, FragmentManager fm) {
        Fragment fragment = fm.findFragmentByTag(UIConstants.FAVORITE_DIALOG_FRAGMENT_NAME);
        if (fragment instanceof DialogFragment) {
            Logger.d(tag, "hideFavoritesDialog: ");
            ((DialogFragment) fragment).dismiss();
        }
    }

    /**
     * Asks the main screen to show the area on the map.
     */
    public static void goToMapRequest(FragmentActivity activity, Area area) {
        Logger.d(TAG, "goToMapRequest: " + area);
        activity.startActivity(new Intent().setClassName(activity, "world.rive.ui.MainActivity")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .setAction(UIConstants.ACTION_SHOW_MAP)
                .putExtra(UIConstants.EXTRA_DATA_MAP, area));
    }

    /**
     * Opens the dialog that shares the area's map link.
     *
     * @param isNew whether the map was just saved (picks the dialog's title and message)
     */
    public static void showShareMapDialog(String tag, FragmentManager fm, Area area, boolean isNew) {
        Logger.d(tag, "showShareMapDialog: " + area);
        ShareMapDialogFragment.newInstance(area, isNew).show(fm, UIConstants.SHARE_MAP_DIALOG_FRAGMENT_NAME);
    }

    /**
     * Offers the text to the apps that share plain text, through the system chooser.
     */
    public static void showShareTextActivity(Context context, @StringRes int chooserTitle, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, context.getString(chooserTitle)));
    }

    //region Notifications, push and links

    /**
     * Opens the notification centre.
     */
    public static void goToNotification(String tag, Activity activity) {
        Logger.d(tag, "goToNotification: ");
        activity.startActivity(new Intent().setClassName(activity, "world.rive.ui.NotificationActivity"));
    }

    /**
     * Opens the member's profile.
     */
    public static void goToProfile(String tag, Activity activity, String memberId) {
        Logger.d(tag, "goToProfile: " + memberId);
        activity.startActivity(new Intent().setClassName(activity, "world.rive.ui.ProfileActivity")
                .putExtra(UIConstants.EXTRA_MEMBER_ID, memberId));
    }

    /**
     * Opens the logged member's own profile.
     */
    public static void goToProfile(String tag, Activity activity) {
        goToProfile(tag, activity, SessionUtil.getMemberId(activity));
    }

    /**
     * Opens the post on its own screen.
     */
    public static void goToPost(String tag, Activity activity, String postId) {
        Logger.d(tag, "goToPost: " + postId);
        activity.startActivity(new Intent(UIConstants.ACTION_SHOW_POST)
                .setClassName(activity, "world.rive.ui.PostActivity")
                .putExtra(UIConstants.EXTRA_POST_ID, postId));
    }

    /**
     * Opens the map on the search, in the display mode ("tag").
     */
    public static void goToMap(Activity activity, String displayMode, SearchRequestParam search) {
        Logger.d(TAG, "goToMap: " + displayMode + " " + search);
        activity.startActivity(new Intent().setClassName(activity, "world.rive.ui.MainActivity")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .setAction(UIConstants.ACTION_SHOW_SEARCH)
                .putExtra(UIConstants.EXTRA_DISPLAY_MODE, displayMode)
                .putExtra(UIConstants.EXTRA_SEARCH, search));
    }

    /**
     * Shows the post over the current screen and tracks the screen it was opened from.
     */
    public static void showPostDialog(String tag, FragmentManager fm, String postId, Context context, String screenName) {
        Logger.d(tag, "showPostDialog: " + postId);
        PostDialogFragment postDialogFragment = PostDialogFragment.newInstance(postId);
        if (postDialogFragment != null) {
            postDialogFragment.show(fm, UIConstants.POST_DIALOG_FRAGMENT_NAME);
            trackScreen(context, screenName);
        }
    }

    /**
     * Shows the likes and comments of the post.
     */
    public static void showActionsDialogFragment(String tag, Activity activity, String postId) {
        Logger.d(tag, "showActionsDialogFragment: " + postId);
        ActionsDialogFragment.newInstance(postId).show(activity.getFragmentManager(), tag);
    }

    /**
     * Plays the video at the address on its own screen.
     */
    public static void showVideo(String tag, Context context, String url) {
        Logger.d(tag, "showVideo: " + url);
        context.startActivity(new Intent(context, RvVideoActivity.class).putExtra(UIConstants.EXTRA_VIDEO_URL, url));
    }

    /**
     * Goes back to the main screen, which handles the action (e.g. "action_show_map").
     */
    public static void goToMainActivity(Activity activity, String action) {
        activity.startActivity(new Intent(action).setClassName(activity, "world.rive.ui.MainActivity")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /**
     * Goes back to the main screen already running, closing the screens above it; its map reloads
     * (the broadcasts of a post made meanwhile reach it only while it is in front).
     */
    public static void goToMainActivity(Activity activity) {
        activity.startActivity(new Intent("action_show_map").setClassName(activity, "world.rive.ui.MainActivity")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /**
     * Opens the screen to write a new post.
     */
    public static void goToNewPost(String tag, Activity activity) {
        Logger.d(tag, "goToNewPost: ");
        activity.startActivity(new Intent().setClassName(activity, "world.rive.ui.NewPostActivity"));
    }
    //endregion

    /**
     * Opens the search screen (tags, places, members); it reads no extras.
     */
    public static void goToSearchActivity(String tag, Activity activity) {
        Logger.d(tag, "goToSearchActivity: ");
        activity.startActivity(new Intent().setClassName(activity, "world.rive.ui.SearchActivity"));
    }

    /**
     * Shows the first-use tutorial over the host fragment's screen.
     *
     * @param height height in pixels of the tutorial's step panel
     */
    public static void showTutorialDialog(String tag, Fragment host, int height) {
        Logger.d(tag, "showTutorialDialog: " + height);
        TutorialDialogFragment.newInstance(height).show(host.getFragmentManager(), TutorialDialogFragment.TAG);
    }
    //region Profiles
    /**
     * Opens the edit screen of the logged member's profile.
     */
    public static void goToEditProfile(String tag, FragmentActivity activity) {
        Logger.d(tag, "goToEditProfile");
        activity.startActivity(new Intent(activity, EditProfileActivity.class));
    }

    /**
     * Shows the dialog that edits one field of the logged member's profile.
     */
    public static void showEditProfileFieldDialogFragment(String tag, Activity activity, String fieldType,
            String value) {
        EditProfileFieldDialogFragment.newInstance(fieldType, value)
                .show(activity.getFragmentManager(), tag);
    }

    /**
     * Shows the about dialog with its links.
     */
    public static void showAboutView(Context context) {
        Spanned message = Html.fromHtml(NetworkConstants.ABOUT_US_LINK + "<br/><br/>"
                + NetworkConstants.TERMS_PRIVACY_LINK + "<br/><br/>"
                + NetworkConstants.LOCATION_ETHICS_LINK);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
        if (messageView != null) {
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
    //endregion
}
