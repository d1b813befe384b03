/*
 * Stores the signed-in member's session data and assorted app flags in one private
 * SharedPreferences file, which every preference accessor here opens by the same name with
 * MODE_PRIVATE. Most writers get an editor from getEditor, finish with a blocking commit and
 * return its result, and with a null context they log and return false, null, an empty string or
 * the given default. Structured values such as the preferred area, suggestions, onboarding
 * previews and the notification list are stored as Gson JSON strings and parsed back on read.
 * Session id, salt and member hash saved here feed getEncodedDataPath, removeLoginInfo and
 * clearAllUserInfo wipe that state, and the nested listener classes observe changes to the same
 * file.
 */
package world.rive.network.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.facebook.login.LoginManager;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import world.rive.R;
import world.rive.network.model.base.Area;
import world.rive.network.model.neighborhoods_suggestions.Country;
import world.rive.network.model.onboarding.OnbdPreviews;
import world.rive.ui.BaseActivity;
import world.rive.utils.Logger;

public class SessionUtil {
    public static final int INVALID_INDEX = -1;
    public static final String PATH_SEPARATOR = "/";
    /**
     * Returned by getString both for a null context and for an absent key, so callers such as
     * isSessionAvailable and getUANotificationList test for emptiness rather than for null.
     */
    public static final String DEFAULT_STRING_VALUE = "";
    private static final String TAG = SessionUtil.class.getSimpleName();

    /**
     * Both values go through one editor, so the single commit stores id and salt together;
     * isSessionAvailable needs both to be non-empty.
     */
    public static boolean saveSession(@Nullable Context context, @NonNull final String session_id, @NonNull final String session_salt) {
        SharedPreferences.Editor editor = getEditor(context);
        if (editor == null) {
            Logger.w(TAG, "saveSession: editor is null");
            return false;
        }

        editor.putString("session_id", session_id);
        editor.putString("session_salt", session_salt);
        // commit writes synchronously and reports whether the write reached storage, which is the
        // boolean callers receive; apply, used in other methods, returns nothing.
        return editor.commit();
    }

    public static boolean saveMemberHash(@Nullable Context context, @NonNull String member_hash) {
        SharedPreferences.Editor editor = getEditor(context);
        if (editor == null) {
            Logger.w(TAG, "saveMemberHash: editor is null");
            return false;
        }

        editor.putString("member_hash", member_hash);
        return editor.commit();
    }

    public static boolean saveUserName(@Nullable Context context, @NonNull String username) {
        SharedPreferences.Editor editor = getEditor(context);
        if (editor == null) {
            Logger.w(TAG, "saveUserName: editor is null");
            return false;
        }

        editor.putString("username", username);
        return editor.commit();
    }

    public static boolean saveMemberId(@Nullable Context context, @NonNull String member_id) {
        SharedPreferences.Editor editor = getEditor(context);
        if (editor == null) {
            Logger.w(TAG, "saveMemberId: editor is null");
            return false;
        }

        editor.putString("member_id", member_id);
        return editor.commit();
    }

    public static boolean saveLoginProtocol(@Nullable Context context, @NetworkConstants.LoginProtocol String loginProtocol) {
        SharedPreferences.Editor editor = getEditor(context);
        if (editor == null) {
            Logger.w(TAG, "saveLoginProtocol: editor is null");
            return false;
        }

        editor.putString("login_protocol", loginProtocol);
        return editor.commit();
    }

    /**
     * SharedPreferences has no double type, so both coordinates are narrowed to float, keeping
     * about seven significant digits; a latitude of 48.8566143 can read back as 48.856613 or
     * similar.
     */
    public static boolean saveLastLocation(@Nullable Context context, @NonNull LatLng lastLocation) {
        if (context == null) {
            Logger.w(TAG, "saveLastLocation: context is null");
            return false;
        }

        SharedPreferences prefs = context.getSharedPreferences("world.rive", Context.MODE_PRIVATE);
        Logger.d(TAG, "saveLastLocation: " + lastLocation.toString());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat("last_location_lat", (float) lastLocation.latitude);
        editor.putFloat("last_location_lng", (float) lastLocation.longitude);
        return editor.commit();
    }

    /**
     * Returns false without logging when the context is null; the zoom is kept as a float and only
     * truncated when getLastZoom reads it.
     */
    public static boolean saveLastZoom(@Nullable Context context, @NonNull float zoom) {
        SharedPreferences.Editor editor = getEditor(context);
        if (editor == null) {
            return false;
        }

        editor.putFloat("last_camera_zoom", zoom);
        return editor.commit();
    }

    /**
     * Returns null only for a null context; with nothing saved both reads fall back to 0, so the
     * result is LatLng(0, 0) and callers cannot tell that apart from a stored point at that spot.
     */
    public static LatLng getLastLocation(@Nullable Context context) {
        if (context == null) {
            Logger.w(TAG, "getLastLocation: context is null");
            return null;
        }

        SharedPreferences prefs = context.getSharedPreferences("world.rive", Context.MODE_PRIVATE);
        // getFloat returns a primitive that is boxed into Float here and unboxed and widened to
        // double by the LatLng constructor.
        Float lat = prefs.getFloat("last_location_lat", 0);
        Float lngValue = prefs.getFloat("last_location_lng", 0);
        Logger.d(TAG, "getLastLocation: " + lat + " : " + lngValue);

        return new LatLng(lat, lngValue);
    }

    /**
     * Shared reader behind the string getters; SharedPreferences.getString throws
     * ClassCastException if the key holds a non-string value, which the JSON parsers below catch
     * themselves.
     */
    private static String getString(@Nullable Context context, @NonNull String fieldName) {
        if (context == null) {
            Logger.w(TAG, "getString: context is null");
            return DEFAULT_STRING_VALUE;
        }
        SharedPreferences prefs = context.getSharedPreferences("world.rive", Context.MODE_PRIVATE);
        return prefs.getString(fieldName, DEFAULT_STRING_VALUE);
    }

    /**
     * Dereferences the context with no null check, so callers must pass a non-null one; the
     * fallback comes from an integer resource.
     */
    public static int getLastZoom(@Nullable Context context) {
        int defaultZoom = context.getResources().getInteger(R.integer.default_zoom_level);
        // saveLastZoom stores the zoom as a float
        SharedPreferences prefs = context.getSharedPreferences("world.rive", Context.MODE_PRIVATE);
        // The int default is widened to float for getFloat, and the cast back truncates toward
        // zero, so a saved zoom of 15.7 returns 15.
        return (int) prefs.getFloat("last_camera_zoom", defaultZoom);
    }

    /**
     * Backs getLoadMapCalls; a null context yields the caller's default instead of a read.
     */
    private static int getInt(@Nullable Context context, @NonNull String fieldName, int defaultValue) {
        if (context == null) {
            Logger.w(TAG, "getInt: context is null");
            return defaultValue;
        }

        SharedPreferences prefs = context.getSharedPreferences("world.rive", Context.MODE_PRIVATE);
        return prefs.getInt(fieldName, defaultValue);
    }

    /**
     * A null context returns the caller's default, so isAppFirstLaunch reports true and the other
     * flag readers report false.
     */
    private static boolean getBoolean(@Nullable Context context, @NonNull String fieldName, boolean defvalue) {
        if (context == null) {
            Logger.w(TAG, "getBoolean: context is null");
            return defvalue;
        }

        SharedPreferences prefs = context.getSharedPreferences("world.rive", Context.MODE_PRIVATE);
        return prefs.getBoolean(fieldName, defvalue);
    }

    /**
     * Defaults to false, so flags read through this overload are unset until explicitly written.
     */
    private static boolean getBoolean(@Nullable Context context, @NonNull String fieldName) {
        return getBoolean(context, fieldName, false);
    }

    public static String getSessionId(@Nullable Context context) {
        return getString(context, "session_id");
    }

    public static String getUserName(@Nullable Context context) {
        return getString(context, "username");
    }

    public static String getSessionSalt(@Nullable Context context) {
        return getString(context, "session_salt");
    }

    public static String getMemberHash(@Nullable Context context) {
        return getString(context, "member_hash");
    }

    public static String getMemberId(@Nullable Context context) {
        return getString(context, "member_id");
    }

    /**
     * Builds the encoded REST path for signed data in the format
     * <p>
     * {session_id}/{sign}
     * <p>
     * where sign is the SHA-256 of session salt + member hash + data.
     *
     * @param data    the data to sign.
     * @param context can be activity or service context.
     * @return the encoded path.
     */
    public static String getEncodedDataPath(String data, Context context) {
        String mSessionID = SessionUtil.getSessionId(context);
        String mSessionSalt = SessionUtil.getSessionSalt(context);
        String mMemberHash = SessionUtil.getMemberHash(context);
        // Order is salt, then member hash, then data; reordering changes the digest. Missing
        // values read as empty strings, so with no session stored the digest covers only the data,
        // e.g. salt "s", hash "h", data "42" signs "sh42".
        String sign = mSessionSalt + mMemberHash + data;
        String signSHA256 = NetworkUtil.encryptStringToSHA256(sign);

        // Passing "/" as the allowed character keeps the separator literal while other reserved
        // characters are percent-encoded, e.g. session id "a b" becomes "a%20b/" followed by the
        // digest.
        return Uri.encode(mSessionID + PATH_SEPARATOR + signSHA256, PATH_SEPARATOR);
    }

    /**
     * Builds the encoded REST path for a session id: {session_id}/
     *
     * @param context   can be activity or service context.
     * @param sessionId the session id to encode.
     * @return the encoded path.
     */
    public static String getEncodedSessionIdPath(Context context, String sessionId) {
        // The result always ends with the separator, e.g. session id "abc" encodes to "abc/".
        return Uri.encode(sessionId + PATH_SEPARATOR, PATH_SEPARATOR);
    }

    /**
     * Removes fifteen keys in one commit: member, session and login fields plus the cached area,
     * notification list, onboarding, rating and tutorial flags, call counter, app version, email
     * and screen name. The launch timestamp, first-launch flag, last location and zoom,
     * suggestions and onboarding previews are kept, so they survive logout.
     */
    public static boolean removeLoginInfo(@Nullable Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        if (editor == null) {
            Logger.w(TAG, "removeLoginInfo: editor is null");
            return false;
        }

        editor.remove("member_id");
        editor.remove("member_hash");
        editor.remove("username");
        editor.remove("session_id");
        editor.remove("session_salt");
        editor.remove("prefered_area");
        editor.remove("notification_count");
        editor.remove("isOnboardingComplete");
        editor.remove("loadAppCalls");
        editor.remove("isRatingRefused");
        editor.remove("app_version");
        editor.remove("is_tutorial_complete");
        editor.remove("session_email");
        editor.remove("session_screen_name");
        editor.remove("login_protocol");

        Logger.d(TAG, "removeLoginInfo: Removed all user information from Shared Preferences");
        return editor.commit();
    }

    /**
     * Writes the same value that getSessionLoginProtocol returns when the key is absent, so
     * reading afterwards gives the same result as after removeLoginInfo.
     */
    public static boolean resetLoginProtocol(@Nullable Context context) {
        Logger.d(TAG, "resetLoginProtocol");

        SharedPreferences.Editor editor = getEditor(context);
        if (editor == null) {
            Logger.w(TAG, "resetLoginProtocol: editor is null");
            return false;
        }

        editor.putString("login_protocol", "login_protocol_rive");
        return editor.commit();
    }

    /**
     * Each call creates a fresh editor, so values written by separate save methods are committed
     * independently rather than batched.
     */
    private static SharedPreferences.Editor getEditor(@Nullable Context context) {
        if (context == null) {
            Logger.w(TAG, "getEditor: context is null");
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences("world.rive", Context.MODE_PRIVATE);
        return prefs.edit();
    }

    /**
     * True only when member id, username and member hash are all present; it checks presence, not
     * content, so empty strings still count, and session id and salt are not checked here.
     */
    public static boolean containsUserInfo(@Nullable Context context) {
        if (context == null) {
            Logger.w(TAG, "containsUserInfo: context is null");
            return false;
        }

        SharedPreferences prefs = context.getSharedPreferences("world.rive", Context.MODE_PRIVATE);
        if (prefs.contains("member_id")) {
            Logger.d(TAG, "containsUserInfo: member_id");
            if (prefs.contains("username")) {
                Logger.d(TAG, "containsUserInfo: username");
                if (prefs.contains("member_hash")) {
                    Logger.d(TAG, "containsUserInfo: member_hash");
                    return true;
                }
            }
        }
        Logger.d(TAG, "containsUserInfo: NONE");
        return false;
    }

    /**
     * Presence of the legacy key alone selects the Facebook protocol, whatever boolean it held;
     * removing the key in the same edit keeps repeated calls from rewriting the value. apply
     * returns before the write reaches storage.
     */
    public static void upgradeLoginProtocol(@NonNull Context context) {
        SharedPreferences prefs = context.getSharedPreferences("world.rive", Context.MODE_PRIVATE);
        if (prefs.contains("isFacebookLogin")) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.remove("isFacebookLogin");
            edit.putString("login_protocol", "login_protocol_facebook");
            edit.apply();
        }
    }

    /**
     * A null context and an absent key both fall back to the same protocol string.
     */
    @NetworkConstants.LoginProtocol
    public static String getSessionLoginProtocol(@Nullable Context context) {
        if (context == null) {
            Logger.w(TAG, "getSessionLoginProtocol: context is null");
            return "login_protocol_rive";
        }

        SharedPreferences prefs = context.getSharedPreferences("world.rive", Context.MODE_PRIVATE);
        return prefs.getString("login_protocol", "login_protocol_rive");
    }

    /**
     * The date is stored as whatever string the caller passes; nothing here parses or validates
     * it.
     */
    public static boolean saveAppLaunchDate(Context context, String date) {
        SharedPreferences.Editor editor = getEditor(context);
        if (editor == null) {
            Logger.w(TAG, "saveAppLaunchDate: editor is null");
            return false;
        }

        editor.putString("app_launch_timestamp", date);
        return editor.commit();
    }

    public static String getAppLaunchDate(Context context, String defvalue) {
        if (context == null) {
            Logger.w(TAG, "getAppLaunchDate: context is null");
            return defvalue;
        }

        SharedPreferences prefs = context.getSharedPreferences("world.rive", Context.MODE_PRIVATE);
        return prefs.getString("app_launch_timestamp", defvalue);
    }

    /**
     * removeLoginInfo does not clear this flag, so a value written here survives logout.
     */
    public static boolean saveAppFirstLaunch(Context context, boolean isFirstLaunch) {
        SharedPreferences.Editor editor = getEditor(context);
        if (editor == null) {
            Logger.w(TAG, "saveAppFirstLaunch: editor is null");
            return false;
        }

        editor.putBoolean("app_first_launch", isFirstLaunch);

        return editor.commit();
    }

    /**
     * Serialized with Gson against Area.class, so only fields Gson maps on Area are kept;
     * getPreferredArea reads it back.
     */
    public static boolean savePreferredArea(Context context, Area area) {
        Logger.v(TAG, "savePreferredArea() called with: context = [" + context + "], area = [" + area + "]");

        SharedPreferences.Editor editor = getEditor(context);
        if (editor == null) {
            Logger.w(TAG, "savePreferredArea: editor is null");
            return false;
        }

        Gson gson = new Gson();
        String preferredArea = gson.toJson(area, Area.class);
        editor.putString("prefered_area", preferredArea);
        return editor.commit();
    }

    /**
     * Defaults to true, so every launch counts as the first until saveAppFirstLaunch(context,
     * false) has been committed.
     */
    public static boolean isAppFirstLaunch(Context context) {
        return getBoolean(context,
                "app_first_launch",
                true
        );
    }

    /**
     * Every area read back has its type set to 1 before it is returned, whatever type was saved.
     * An absent key yields an empty string, for which Gson's fromJson returns null, so this
     * returns null both for a null context and for nothing saved.
     */
    public static Area getPreferredArea(Context context) {
        if (context == null) {
            Logger.w(TAG, "getString: context is null");
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences("world.rive", Context.MODE_PRIVATE);
        Area area = parsePreferredArea(context, prefs);
        if (area != null) {
            area.setType(1);
        }

        return area;
    }

    @Nullable
    private static Area parsePreferredArea(Context context, SharedPreferences prefs) {
        String json = null;
        try {
            json = prefs.getString("prefered_area", DEFAULT_STRING_VALUE);
        } catch (ClassCastException exception) {
            Logger.e(TAG, "getString: class cast exception ", exception);

            // PreferredAreaListener passes a null context, so in that path the bad value is logged
            // but left in place.
            if (context != null) {
                SharedPreferences.Editor editor = getEditor(context);
                if (editor != null) {
                    editor.remove("prefered_area");
                    editor.apply();
                }
            }
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(json, Area.class);
    }

    /**
     * An empty string, from an absent key or a null context, gives a new mutable empty list;
     * otherwise the stored JSON array is parsed, e.g. ["a","b"] gives a two-element list.
     */
    public static List<String> getUANotificationList(Context context) {
        String notifications = SessionUtil.getString(context, "notification_count");

        List<String> notificationList;

        if (!notifications.isEmpty()) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass captures List<String> at runtime despite type
            // erasure, so Gson builds a list of strings rather than raw objects.
            Type token = new TypeToken<List<String>>() {
            }.getType();
            notificationList = gson.fromJson(notifications, token);
        } else {

            notificationList = new ArrayList<>();
        }

        return notificationList;
    }

    /**
     * The list goes under the "notification_count" key as a JSON array; the count is the list's
     * size, not a separate number.
     */
    public static boolean setUANotifications(Context context, List<String> notificationList) {
        SharedPreferences.Editor editor = getEditor(context);
        if (editor == null) {
            Logger.w(TAG, "setUANotifications: editor is null");
            return false;
        }

        Gson gson = new Gson();
        String notifications = gson.toJson(notificationList);
        editor.putString("notification_count", notifications);
        return editor.commit();
    }

    /**
     * Cancels only the notification posted with id 1, then stores an empty list; the context must
     * be non-null because getSystemService is called on it directly.
     */
    public static void resetNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(1);
        }
        // Stores "[]", which getUANotificationList parses back into an empty list rather than
        // taking its empty-string branch.
        SessionUtil.setUANotifications(context, new ArrayList<String>());
    }

    public static boolean isOnboardingComplete(Context applicationContext) {
        return getBoolean(applicationContext, "isOnboardingComplete", false);
    }

    public static boolean setIsOnBoardingComplete(Context context, boolean setComplete) {
        SharedPreferences.Editor editor = getEditor(context);
        if (editor == null) {
            Logger.w(TAG, "setIsOnBoardingComplete: editor is null");
            return false;
        }

        editor.putBoolean("isOnboardingComplete", setComplete);

        return editor.commit();
    }

    /**
     * Order: social login is logged out and the protocol reset, every notification is cancelled,
     * then removeLoginInfo deletes the stored fields, including the protocol just written, so
     * later reads get the default. The context must be non-null for getSystemService.
     */
    public static void clearAllUserInfo(final Context context) {
        if (LoginManager.getInstance() != null) {

            LoginManager.getInstance().logOut();
            SessionUtil.resetLoginProtocol(context);
        }

        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Unlike resetNotifications, this cancels all of the app's notifications, not only id 1.
        notificationManager.cancelAll();

        removeLoginInfo(context);

        // Unregisters the four persistent user properties held by the tracker shared through
        // BaseActivity, matching the user fields removed above.
        BaseActivity.mRVTracker.unregisterPersistentProperty("user_name");
        BaseActivity.mRVTracker.unregisterPersistentProperty("user_screen_name");
        BaseActivity.mRVTracker.unregisterPersistentProperty("member_id");
        BaseActivity.mRVTracker.unregisterPersistentProperty("email");
    }

    /**
     * SharedPreferences keeps only a weak reference to registered listeners, so the caller must
     * hold a strong reference or callbacks can stop; unregister with the same instance.
     */
    public static void registerListener(Context context, SessionChangeListener listener) {
        Logger.v(TAG, "registerListener() called with: context = [" + context + "], listener = [" + listener + "]");

        SharedPreferences prefs = context.getSharedPreferences("world.rive", Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterListener(Context context, SessionChangeListener listener) {
        Logger.v(TAG, "unregisterListener() called with: context = [" + context + "], listener = [" + listener + "]");

        SharedPreferences prefs = context.getSharedPreferences("world.rive", Context.MODE_PRIVATE);
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Cleared by removeLoginInfo, so the refusal applies only until the next logout.
     */
    public static boolean setIsRatingRefused(Context context, boolean isRatingRefused) {
        SharedPreferences.Editor editor = getEditor(context);
        if (editor == null) {
            Logger.w(TAG, "setIsRatingRefused: editor is null");
            return false;
        }

        editor.putBoolean("isRatingRefused", isRatingRefused);

        return editor.commit();
    }

    /**
     * Reads false until setIsRatingRefused has stored a value.
     */
    public static boolean getIsRatingRefused(Context context) {
        return getBoolean(context, "isRatingRefused");
    }

    /**
     * Stored under the "loadAppCalls" key, which removeLoginInfo deletes, so the counter restarts
     * at 0 after logout.
     */
    public static boolean setLoadMapCalls(Context context, int rateAppCalls) {
        SharedPreferences.Editor editor = getEditor(context);
        if (editor == null) {
            Logger.w(TAG, "setLoadMapCalls: editor is null");
            return false;
        }

        editor.putInt("loadAppCalls", rateAppCalls);

        return editor.commit();
    }

    /**
     * Returns 0 for a null context or when no count is stored.
     */
    public static int getLoadMapCalls(Context context) {
        return getInt(context, "loadAppCalls", 0);
    }

    /**
     * The stored version is removed at logout, so getAppVersion then returns an empty string.
     */
    public static boolean saveAppVersion(Context context, String appVersion) {
        SharedPreferences.Editor editor = getEditor(context);

        if (editor == null) {
            Logger.w(TAG, "setLoadMapCalls: editor is null");
            return false;
        }

        editor.putString("app_version", appVersion);

        return editor.commit();
    }

    public static String getAppVersion(Context context) {
        return getString(context, "app_version");
    }

    /**
     * Returns null for a null context, an absent key (Gson yields null for an empty string), a
     * non-string value, or malformed JSON caught in parseSuggestions.
     */
    public static List<Country> getSuggestions(Context context) {
        if (context == null) {
            Logger.w(TAG, "getString: context is null");
            return null;
        }

        SharedPreferences prefs = context.getSharedPreferences("world.rive", Context.MODE_PRIVATE);
        return parseSuggestions(context, prefs);
    }

    @Nullable
    private static List<Country> parseSuggestions(Context context, SharedPreferences prefs) {
        Logger.v(TAG, "parseSuggestions() called with: context = [" + context + "], prefs = [" + prefs + "]");
        String json;
        try {
            json = prefs.getString("suggestions", DEFAULT_STRING_VALUE);
        } catch (ClassCastException exception) {
            Logger.e(TAG, "parseSuggestions get json: class cast exception ", exception);
            return null;
        }

        Gson gson = new Gson();
        List<Country> result = null;

        try {
            Type listType = new TypeToken<List<Country>>() {
            }.getType();

            result = gson.fromJson(json, listType);
        } catch (JsonSyntaxException e) {
            Logger.e(TAG, "parseSuggestions: ", e);
        }

        return result;
    }

    /**
     * Suggestions are not among the keys removeLoginInfo deletes, so they persist across logins.
     */
    public static boolean saveSuggestions(Context context, List<Country> value) {
        Logger.v(TAG, "saveSuggestions() called with: context = [" + context + "], countries = [" + value + "]");

        SharedPreferences.Editor editor = getEditor(context);
        if (editor == null) {
            Logger.w(TAG, "savePreferredArea: editor is null");
            return false;
        }


        Gson gson = new Gson();
        editor.putString("suggestions", gson.toJson(value));
        return editor.commit();
    }

    /**
     * False until setIsTutorialComplete stores true; removeLoginInfo deletes the key, so it reads
     * false again after logout.
     */
    public static boolean isTutorialComplete(Context context) {
        return getBoolean(context, "is_tutorial_complete");
    }

    public static boolean setIsTutorialComplete(Context context, boolean value) {
        Logger.v(TAG, "setIsTutorialComplete() called with: context = [" + context + "], value = [" + value + "]");

        SharedPreferences.Editor editor = getEditor(context);
        if (editor == null) {
            Logger.w(TAG, "savePreferredArea: editor is null");
            return false;
        }

        editor.putBoolean("is_tutorial_complete", value);
        return editor.commit();
    }

    /**
     * Serialized with Gson; the key is not removed at logout, so previews persist across sessions.
     */
    public static boolean saveOnboardingPreviews(Context context, OnbdPreviews dataResponse) {
        Logger.v(TAG, "saveOnboardingPreviews() called with: context = [" + context + "], dataResponse = [" + dataResponse + "]");

        SharedPreferences.Editor editor = getEditor(context);
        if (editor == null) {
            Logger.w(TAG, "savePreferredArea: editor is null");
            return false;
        }

        Gson gson = new Gson();
        editor.putString("onboarding_previews", gson.toJson(dataResponse));
        return editor.commit();
    }

    @Nullable
    private static OnbdPreviews parseOnboardingPreviews(Context context, SharedPreferences prefs) {
        Logger.v(TAG, "parseOnboardingPreviews() called with: context = [" + context + "], prefs = [" + prefs + "]");

        String json;
        try {
            json = prefs.getString("onboarding_previews", DEFAULT_STRING_VALUE);
        } catch (ClassCastException exception) {
            Logger.e(TAG, "parseOnboardingPreviews get json: class cast exception ", exception);
            return null;
        }

        Gson gson = new Gson();
        return gson.fromJson(json, OnbdPreviews.class);
    }

    /**
     * Returns null for a null context or nothing stored, otherwise the Gson-parsed previews.
     */
    public static OnbdPreviews getOnboardingPreviews(Context context) {
        if (context == null) {
            Logger.w(TAG, "getOnboardingPreviews: context is null");
            return null;
        }

        SharedPreferences prefs = context.getSharedPreferences("world.rive", Context.MODE_PRIVATE);
        return parseOnboardingPreviews(context, prefs);
    }

    /**
     * Stored under "session_email", which removeLoginInfo deletes at logout.
     */
    public static boolean saveEmail(Context context, String email) {
        Logger.d(TAG, "saveEmail: ");

        SharedPreferences.Editor editor = getEditor(context);
        if (editor == null) {
            Logger.w(TAG, "saveEmail: editor is null");
            return false;
        }
        editor.putString("session_email", email);
        return editor.commit();
    }

    public static String getEmail(Context context) {
        return getString(context, "session_email");
    }

    /**
     * Needs both id and salt to be non-empty; member fields are not checked, which
     * containsUserInfo covers.
     */
    public static boolean isSessionAvailable(Context mContext) {
        String sessionID = getSessionId(mContext);
        String sessionSalt = getSessionSalt(mContext);

        return (sessionID != null
                && !sessionID.isEmpty()
                && sessionSalt != null
                && !sessionSalt.isEmpty()
        );
    }

    /**
     * Stored under "session_screen_name", removed at logout together with the email.
     */
    public static boolean saveScreenName(Context context, String screenName) {
        Logger.d(TAG, "saveScreenName: ");

        SharedPreferences.Editor editor = getEditor(context);
        if (editor == null) {
            Logger.w(TAG, "saveScreenName: editor is null");
            return false;
        }
        editor.putString("session_screen_name", screenName);
        return editor.commit();
    }

    public static String getScreenName(Context context) {
        return getString(context, "session_screen_name");
    }

    /**
     * Reacts only to changes of the preferred-area key and delivers a freshly parsed Area. It
     * skips the setType(1) applied by getPreferredArea, and when logout removes the key the empty
     * value parses to null.
     */
    public static abstract class PreferredAreaListener extends SessionChangeListener {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

            if ("prefered_area".equals(key)) {
                onValueChanged(parsePreferredArea(null, sharedPreferences));
            }
        }

        /**
         * Receives null when the area was removed or stored with a non-string type.
         */
        protected abstract void onValueChanged(Area preferredArea);
    }

    /**
     * Base type accepted by registerListener and unregisterListener, so only subclasses of it can
     * be attached to this preference file; subclasses supply the change handling.
     */
    public static abstract class SessionChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

        protected SessionChangeListener() {}

        @Override
        public abstract void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key);
    }
}
