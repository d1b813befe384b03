/*
 * Holds the shared string keys, numeric defaults and fixed coordinates used for intent extras,
 * stored session fields, API verbs and image handling. Several groups are tied together by
 * position or value: the *_POSITION indices pick entries from sAvailableArea and
 * sAvailableAreaName, and the @StringDef annotations list which constants a String may take. Other
 * classes read these values directly, for example ModelUtil for intent extras and MstoreUtil for
 * the maps key.
 */
package world.rive.network.utils;

import android.support.annotation.StringDef;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import world.rive.geometrics.models.RVLatLng;

/**
 * Network related constants
 * <p/>
 * Extra constants used in different application are transmitted using {@link android.content.Intent}
 */
@SuppressWarnings("ALL")
public class NetworkConstants {


    //BEGIN mixpanel notification keys
    public static final String MIXPANEL_NOTIFICATION_MESSAGE = "mp_message";
    public static final String MIXPANEL_NOTIFICATION_DEEPLINK = "deeplink";
    public static final String MIXPANEL_NOTIFICATION_TYPE = "notif_type";

    //BEGIN global API conventions
    public static final String STATE_DEPRECATED = "DEPRECATED";
    public static final String STATE_CURRENT = "CURRENT";
    public static final String STATE_UNRELEASED = "UNRELEASED";
    public static final String STATE_OUTDATED = "OUTDATED";
    public static final String STATE_DEAD = "DEAD";


    /**
     * Indices into sAvailableArea and sAvailableAreaName: 0 selects PARIS_LAT_LNG and "PARIS", 1
     * selects NYC_LAT_LNG and "NEW YORK".
     */
    public static final int PARIS_POSITION = 0;
    public static final int NYC_POSITION = 1;

    //Mstores
    public static final String MSTORES_KEY_HAS_SEEN_TUTO = "hasSeenTuto";
    public static final String MSTORES_KEY_LIKES = "likes";
    /**
     * MstoreUtil.getMaps looks up this key before parsing its value as a map.
     */
    public static final String MSTORES_KEY_MAP = "maps";
    public static final String MSTORES_KEY_NOTIFICATIONS = "notifications";

    //Notification_data
    public static final String NOTIFICATION_TYPE_FOLLOWING = "following_action";
    public static final String NOTIFICATION_TYPE_ACTION_MY_POST = "action_my_post";
    public static final String NOTIFICATION_TYPE_NEW_FOLLOWER = "new_follower";
    public static final String NOTIFICATION_TYPE_NEW_CITATION = "new_citation";

    //EXTRAS
    public static final String EXTRA_ACTION="extra_action";
    /**
     * EXTRA_ACTION_ID, EXTRA_COMMENT_TEXT and EXTRA_POST_ID are the three extras that
     * ModelUtil.convertIntentToComment needs; if the sender uses a different string for any of
     * them, that method returns null.
     */
    public static final String EXTRA_ACTION_ID="extra_action_id";
    public static final String EXTRA_COMMENT_TEXT="extra_comment_text";
    public static final String EXTRA_CONTEXT_INDEX="context_index";
    public static final String EXTRA_DIALOG_HEIGHT="extra_dialog_height";
    public static final String EXTRA_EDIT_PROFILE_FIELD_TYPE="edit_profile_field_type";
    public static final String EXTRA_EDIT_PROFILE_FIELD_VALUE="edit_profile_field_value";
    public static final String EXTRA_FORCE_UPDATE = "force_update";
    public static final String EXTRA_POST_ID="post_id";
    public static final String EXTRA_SESSION="session";
    public static final String EXTRA_SIMPLE_ERROR = "simple_error";
    public static final String EXTRA_HASHTAG = "hashtag";

    public static final String WORLD_RIVE_PREFERENCES = "world.rive";

    // BEGIN links
    public static final String LOCATION_ETHICS_LINK = "<a href=\"http://app.example/location/\">Location &amp; private ethics</a>";
    public static final String TERMS_PRIVACY_LINK = "<a href=\"http://app.example/terms/\">Terms &amp; privacy</a>";
    public static final String ABOUT_US_LINK = "<a href=\"http://app.example/about/\">About us</a>";

    // Default ranges for API calls
    public static final int PLACES_LIMIT = 10;
    public static final int PLACES_SKIP = 0;

    public static final int MSTORES_DEFAULT_NUM_PER_PAGE=10;
    public static final int ACTIONS_LIST_LIMIT = 10;
    public static final int NEW_POST_PHOTO_SIZE = 900;
    /**
     * The cover dimensions keep a 3:1 ratio, 1500 by 500, while avatar and post photos each use a
     * single size value.
     */
    public static final int COVER_PHOTO_WIDTH = 1500;
    public static final int COVER_PHOTO_HEIGHT = 500;
    public static final int AVATAR_PHOTO_SIZE = 400;
    public static final int QUALITY_AVATAR_PHOTO = 60;
    public static final int QUALITY_COVER_PHOTO = 60;
    public static final int QUALITY_NEW_POST_PHOTO = 60;

    public static final String USERNAME = "username";

    ///api version
    static final public int API_VERSION_PROFILES_FIND = 2;
    static final public int CONTEXT_REQUEST_PARAM_VERSION = 2;

    public static final int PROFILES_FIND_LIMIT = 50;

    /**
     * ACTION_POST_CREATE has the same value as ACTION_TYPE_POST_CREATE, and ACTION_PROFILE_UPDATE
     * matches the verb in ProfilesUpdateRequest, so string comparisons cannot tell these pairs
     * apart.
     */
    public static final String ACTION_POST_CREATE = "post_create";
    public static final String ACTION_PROFILE_UPDATE = "profile_update";
    public static final String ACTION_USER_RECONNECTED = "user_reconnected";
    public static final String ACTION_USER_RECONNECTED_FAILED = "user_reconnected_failed";
    public static final String ACTION_NOTIFICATIONS_PUSH_RECEIVED = "notifications_push_received";
    public static final String ACTION_NOTIFICATIONS_TOKENS_ADD = "notifications_tokens_add";
    public static final String ACTION_CONTEXT_UPDATE = "context_update";
    public static final String ACTION_PROFILE_FIELD_UPDATED = "action_profile_edited";
    public static final String ACTION_POST_DELETED = "action_post_deleted";

    // Items of the onboarding process
    public static final String SESSION_APP_VERSION = "app_version";
    public static final String SESSION_EMAIL = "session_email";
    public static final String SESSION_SCREEN_NAME = "session_screen_name";
    /**
     * SESSION_ID, SESSION_SALT, SESSION_MEMBER_ID and SESSION_MEMBER_SALT share their values with
     * the field names of SessionCreateResponseParam.
     */
    public static final String SESSION_ID = "session_id";
    public static final String SESSION_SALT = "session_salt";
    public static final String SESSION_MEMBER_HASH = "member_hash";
    public static final String SESSION_MEMBER_ID = "member_id";
    public static final String SESSION_MEMBER_SALT = "member_salt";
    public static final String SESSION_IS_ONBOARDING_COMPLETE = "isOnboardingComplete";
    public static final String SESSION_IS_RATING_REFUSED = "isRatingRefused";
    public static final String SESSION_ONBOARDING_PREVIEWS = "onboarding_previews";
    public static final String SESSION_UA_NOTIFICATION = "notification_count";
    public static final String SESSION_LOAD_MAP_CALLS = "loadAppCalls";

    // New session items
    public static final String SESSION_PREFERRED_AREA = "prefered_area";
    public static final String SESSION_SUGGESTIONS = "suggestions";
    public static final String SESSION_LOGIN_PROTOCOL = "login_protocol";
    public static final String SESSION_IS_TUTORIAL_COMPLETE = "is_tutorial_complete";
    public static final String APP_LAUNCH_DATE = "app_launch_timestamp";

    static public final int SESSION_MEMBER_SALT_SIZE = 64;

    // Geolocation constants
    public static final String LAST_CAMERA_ZOOM = "last_camera_zoom";
    public static final String LAST_LOCATION_LAT = "last_location_lat";
    public static final String LAST_LOCATION_LNG = "last_location_lng";

    // origin timestamp : 2010-01-01 at midnight in seconds
    public final static long ORIGIN_TIMESTAMP = 1262304000;

    @interface FeedType {}

    @StringDef({ACTION_TYPE_POST_COMMENT, ACTION_TYPE_POST_CREATE, ACTION_TYPE_LIKE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionType {}
    public static final String ACTION_TYPE_POST_COMMENT = "post_comment";
    public static final String ACTION_TYPE_POST_CREATE = "post_create";
    public static final String ACTION_TYPE_LIKE = "like";

    public static final String AUTHOR_KIND_RIVE = "member";
    public static final String AUTHOR_KIND_FACEBOOK = "fb";
    public static final String AUTHOR_KIND_TWITTER = "tw";
    public static final String AUTHOR_KIND_INSTAGRAM = "ig";
    public static final String AUTHOR_KIND_SNAPCHAT = "sc";
    public static final String AUTHOR_KIND_PLACE = "place";

    @StringDef({DATA_FORMAT_LARGE, DATA_FORMAT_SMALL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DataFormat {}
    public static final String DATA_FORMAT_LARGE = "large";
    public static final String DATA_FORMAT_SMALL = "small";

    /**
     * LOGIN_PROTOCOL_DEFAULT is an alias of LOGIN_PROTOCOL_RIVE, so this list holds that value
     * twice, and a stored default compares equal to the Rive protocol.
     */
    @StringDef({
                LOGIN_PROTOCOL_FACEBOOK, LOGIN_PROTOCOL_RIVE, LOGIN_PROTOCOL_TWITTER, LOGIN_PROTOCOL_DEFAULT }
            )
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoginProtocol {}
    public static final String LOGIN_PROTOCOL_FACEBOOK = "login_protocol_facebook";
    public static final String LOGIN_PROTOCOL_RIVE = "login_protocol_rive";
    public static final String LOGIN_PROTOCOL_TWITTER = "login_protocol_twitter";
    public static final String LOGIN_PROTOCOL_DEFAULT = LOGIN_PROTOCOL_RIVE;


    /**
     * Groups the five STATE_ constants declared at the top of the class as the allowed values of a
     * mobile version state.
     */
    @StringDef({
               STATE_DEAD, STATE_DEPRECATED, STATE_OUTDATED, STATE_UNRELEASED, STATE_CURRENT
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface MobileVersionState {}

    public static final String IS_FACEBOOK_LOGIN = "isFacebookLogin";

    public static final String APP_FIRST_LAUNCH = "app_first_launch";

    public static final String APP_DEVICE_ANDROID = "device_android";


    /**
     * Allows both the push-received action and ACTION_CREATE_SESSION as notification format
     * values.
     */
    @StringDef({ACTION_NOTIFICATIONS_PUSH_RECEIVED,
                ACTION_CREATE_SESSION
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface NotificationFormat {}
    public static final String ACTION_CREATE_SESSION = "create_session";


    /** available cities */
    public static final RVLatLng PARIS_LAT_LNG =new RVLatLng(48.856613f, 2.352000f);
    public static final RVLatLng NYC_LAT_LNG = new RVLatLng(40.751900f, -73.984510f);
    /**
     * Neither array is final, so other code can replace them; their order must stay aligned with
     * each other and with the *_POSITION indices.
     */
    public static RVLatLng[] sAvailableArea={PARIS_LAT_LNG,NYC_LAT_LNG};
    public static String[] sAvailableAreaName = { "PARIS", "NEW YORK" };

    /**
     * The two codes are distinct, 1 and 2, so comparing a returned code tells the notification
     * list and the post list apart.
     */
    public static final int REQUEST_NEW_COMMENT_NOTIF_LIST = 1;
    public static final int REQUEST_NEW_COMMENT_POST_LIST = 2;

    /**
     * The order in this array sets the alternation order of the regexp below, and this array must
     * be declared first, because static initializers run in textual order and the one below reads
     * it.
     */
    public static final String[] IMAGE_FORBIDDEN_SUFFIX = new String[]
            {"thumb", "small", "medium", "large"};
    /**
     * Joins the suffixes with | into (thumb|small|medium|large)$, which finds a match when a
     * string ends in any of them, for example "photo_large"; TextUtils.join runs at class
     * initialization, so this is not a compile-time constant.
     */
    public static final String IMAGE_FORBIDDEN_SUFFIX_REGEXP =
            "(" + TextUtils.join("|", IMAGE_FORBIDDEN_SUFFIX) + ")$";

}
