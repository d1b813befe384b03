/*
 * Gathers string keys, integer codes, regex patterns and float settings that the app's screens,
 * intents and notifications share, all held as static fields of one class. It has no methods and
 * no instance state. Other code reads these values so that both sides agree on a name, such as an
 * extra key written by a sender and read by a receiver, so changing a string here changes it for
 * both sides at once. Several groups reuse the same numbers, so a value alone does not tell which
 * group it came from.
 */
package world.rive.utils;

public class UIConstants {

    // Intent actions
    public static final String ACTION_UPDATE_MAP = "update_map";
    public static final String ACTION_SHOW_POST = "world.rive.action.show_post";
    public static final String ACTION_SHOW_MAP = "action_show_map";
    public static final String ACTION_SHOW_PROFILE = "user_profile";
    public static final String ACTION_OPEN_FAVORITES_MAPS = "open_favorites_maps";
    public static final String ACTION_SHOW_SEARCH = "show_search";
    public static final String ACTION_CONTEXT_DISPLAY_UPDATE = "context_display_update";

    /**
     * The capital R is part of the value, and intent action matching is case-sensitive, so senders
     * and receivers must use this constant rather than retype the string.
     */
    public static final String ACTION_FORCE_NOTIFICATION_REFRESH = "force_notification_Refresh";
    public static final String ACTION_MIXPANEL_NOTIFICATION = "action_mixpanel_notification";

    public static final String ACTION_TUTORIAL_FINISHED = "action_tutorial_finished";
    public static final String ACTION_TOKEN_RECEIVED = "action_token_received";

    public static final String ACTION_SEPARATOR = " - ";

    // Intent Extras
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_MEMBER_ID = "member_id";
    /**
     * This key is camel-cased, unlike most extras here, so writing it out by hand as "post_id"
     * would not find the extra.
     */
    public static final String EXTRA_POST_ID = "postID";
    public static final String EXTRA_POST_MINI = "post_mini";

    public static final String EXTRA_DISPLAY_MODE = "display_mode";
    public static final String EXTRA_SEARCH = "extra_search";
    public static final String EXTRA_FOLLOW_MODE = "follow_mode";
    public static final String EXTRA_FOLLOW_TYPE = "follow_type";

    public static final String EXTRA_CENTER_POINT = "extra_center_point";
    public static final String EXTRA_AREA = "extra_area";
    public static final String EXTRA_ZOOM = "extra_zoom";
    public static final String EXTRA_VIDEO_URL = "extra_video_url";
    public static final String EXTRA_SHOW_CITIES = "extra_show_cities";

    public static final String EXTRA_NOTIFICATION_MESSAGE = "notification_message";
    public static final String EXTRA_TOKEN = "extra_token";
    public static final String EXTRA_MIXPANEL_NOTIFICATION_TYPE = "mixpanel_notification_type";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_DATA_MAP = "data_map";
    public static final String EXTRA_BO_CITY_NAME = "bo_city_name";

    public static final String MX_NOTIFICATION_TAG = "mixpanel";
    /**
     * Two, which keeps it distinct from UA_NOTIFICATION_ID, which is one, when both serve as
     * notification ids.
     */
    public static final int MX_NOTIFICATION_BASE_ID = 2;
    public static final String MX_NOTIFICATION_TYPE_UNKNOWN = "unknown";

    // Constants for UA categories
    public static final int UA_NOTIFICATION_ID = 1;
    public static final int DATA_TYPE_INTERNAL_POST = 1;
    public static final int DATA_TYPE_NEW_FOLLOWER = 2;
    public static final int DATA_TYPE_NOTIFICATION_POST = 3;
    public static final int DATA_TYPE_NOTIFICATION_ACTION = 4;

    // UI constants
    public static final String MAIN_DISPLAY_MODE_LIST = "list";
    public static final String MAIN_DISPLAY_MODE_MAP = "map";

    /**
     * Alpha runs from 0 (transparent) to 1 (opaque), so 0.55 leaves a disabled button a little
     * over half visible, while the enabled value draws it fully.
     */
    public static final float DISABLED_BUTTON_ALPHA_VALUE = 0.55F;
    public static final float ENABLED_BUTTON_ALPHA_VALUE = 1.0F;

    // Share extra
    public static final String EXTRA_ADDRESS = "address";
    public static final String EXTRA_LATITUDE = "latitude";
    public static final String EXTRA_LONGITUDE = "longitude";
    public static final String EXTRA_LOCATION_NAME = "locality";

    // Fragments name
    public static final String FAVORITE_DIALOG_FRAGMENT_NAME = "favorite_dialog_fragment";
    public static final String SHARE_MAP_DIALOG_FRAGMENT_NAME = "share_map_dialog_fragment";
    public static final String FULL_SIZE_IMAGE_DIALOG_FRAGMENT_NAME = "full_size_image_fragment";
    public static final String POST_DIALOG_FRAGMENT_NAME = "post_dialog_fragment";
    public static final String FRAGMENT_TAG_POST_LIST = "tag_post_list_fragment";

    // Main activity fragments positions
    public static final int FAVORITES_FRAGMENT_POSITION = 0;
    public static final int SUGGESTIONS_FRAGMENT_POSITION = 1;
    public static final int PROFILE_FRAGMENT_POSITION = 2;
    /**
     * Reuses 0 and 1 from the favorites and suggestions positions above, so these two sets of
     * positions cannot index the same slots without clashing.
     */
    public static final int MAP_FRAGMENT_POSITION = 0;
    public static final int NEW_POST_FRAGMENT_POSITION = 1;
    /**
     * Equals the number of positions 0, 1 and 2 defined above for favorites, suggestions and
     * profile.
     */
    public static final int FRAGMENT_COUNT = 3;

    // Intent types
    public static final String TYPE_IMAGE = "image/*";

    public static final String HOST_FACEBOOK = "www.facebook.com";
    public static final String HOST_TWITTER = "www.twitter.com";
    public static final String HOST_INSTAGRAM = "www.instagram.com";

    public static final String LANGUAGE_EN = "EN";
    public static final String LANGUAGE_FR = "FR";
    public static String[] sAvailableLanguages = new String[]{LANGUAGE_EN, LANGUAGE_FR};

    public static final String HASHTAG_PREFIX = "#";
    public static final String PROFILE_PREFIX = "@";
    /**
     * Prefixes "#" to a class of letters, digits, combining marks, underscore and hyphen repeated
     * at least twice, so "#été_2" matches and "#a" does not. The pattern has no anchors, so it can
     * match inside longer text.
     */
    public static final String HASH_TAG_PATTERN = HASHTAG_PREFIX + "[\\p{L}\\p{N}\\p{M}_\\-]{2,}";
    /**
     * Matches a bracketed tag such as "[rtitle|Summer]". The title part may not contain "|", so
     * "[rtitle|a|b]" fails.
     */
    public static final String RTITLE_METATAG_PATTERN = "\\[rtitle\\|[^|]+\\]";
    /**
     * Needs exactly two non-empty fields after "rlink", as in "[rlink|one|two]". An empty field or
     * a third "|" part does not match.
     */
    public static final String RLINK_METATAG_PATTERN = "\\[rlink\\|[^|]+\\|[^|]+\\]";

    public static final String EMAIL_FORMAT_PATTERN =
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";
    /**
     * Holds two %s slots that are filled in order, so String.format(A_HREF_PATTERN, url, text)
     * yields "<a href='url'>text</a>".
     */
    public static final String A_HREF_PATTERN = "<a href='%s'>%s</a>";

    public static final String CITY_PARIS = "PARIS";
    public static final String CITY_NYC = "NEW YORK";
    public static final String CITY_NONE = "no city";

    /**
     * Holds only the Paris and New York values. CITY_NONE is not in the array.
     */
    public static final String[] sAvailableCities = new String[]{CITY_PARIS, CITY_NYC};

    public static final int RIVE_DISPLAY_DEFAULT = 0;
    /**
     * Shares 0 with RIVE_DISPLAY_DEFAULT, so the default and full mode are the same int and cannot
     * be told apart when compared.
     */
    public static final int RIVE_DISPLAY_MODE_FULL = 0;
    public static final int RIVE_DISPLAY_MODE_LIGHT = 1;
    public static final int RIVE_DISPLAY_MODE_CROP = 2;

    public static final int RIVE_COLUMN_DEFAULT = 1;

    public static final int ZONES_PAGES_COUNT = 2;

    public static final float FLOAT_DELTA = 0.000001F;

    public static final int NO_RESOURCE_ID = -1;

    // Options indexes
    public static final int OPTIONS_ABOUT_POSITION = 0;
    public static final int OPTIONS_LOGOUT_POSITION = 1;

    public static final String TYPE_FOLLOWERS_PLACE = "followers_place";
    public static final String TYPE_FOLLOWERS_USER = "followers_user";
    public static final String TYPE_FOLLOWING_PLACE = "following_place";
    public static final String TYPE_FOLLOWING_USER = "following_user";

    public static final String FOLLOW_TYPE_FOLLOWINGS = "Following";
    public static final String FOLLOW_TYPE_FOLLOWERS = "Followers";
    public static final String OPTION_EDIT_PROFILE = "option_edit_profile";
    public static final String OPTION_FOLLOW_USER = "option_follow_user";
    public static final String OPTION_UNFOLLOW_USER = "option_unfollow_user";

    // Constants for dialog editing profile
    public static final String EDIT_PROFILE_FIELD_DESCRIPTION = "field_description";
    public static final String EDIT_PROFILE_FIELD_NAME = "field_name";
    public static final String EDIT_PROFILE_FIELD_SCREEN_NAME = "field_screen_name";
    public static final String EDIT_PROFILE_FIELD_EMAIL = "field_email";

    public static final float DEFAULT_MARKER_ALPHA = 0.7F;
    public static final float VIDEO_RATIO = 0.5626F;

    /**
     * Holds the same "@" value as PROFILE_PREFIX.
     */
    public static final String PROFILE_NAME_AT = "@";
    public static final int DEFAULT_HOT_TAGS_COUNT = 500;
    public static final int POST_LIST_HOT_TAGS_COUNT = 10;

    /**
     * Declares no members and no retention, so Java's default class retention applies and
     * reflection cannot read it at runtime. The compiler does not tie the int constants to it.
     */
    public @interface RiveDisplayMode {
    }

    public @interface MainDisplayMode {
    }

    // Response codes
    public static final int RESULT_OK = 1;
    public static final int RESULT_FAILED = -1;
    public static final int RESULT_CANCEL = 2;

    public @interface FollowMode {
    }
    public static final int FOLLOW_MODE_DEFAULT = 0;
    /**
     * Shares 0 with FOLLOW_MODE_DEFAULT, so a default follow mode is absolute mode.
     */
    public static final int FOLLOW_MODE_ABSOLUTE = 0;
    public static final int FOLLOW_MODE_RELATIVE = 1;
    public static final int FOLLOW_MODE_RELATIVE_THRESHOLD = 99;

    public static final String EXTRA_COORD_N = "n";
    public static final String EXTRA_COORD_S = "s";
    public static final String EXTRA_COORD_E = "e";
    public static final String EXTRA_COORD_W = "w";

}
