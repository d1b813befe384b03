/*
 * Holds the string constants for analytics: the Mixpanel profile field names with a lint-checked
 * @StringDef over them, property names, and groups named for event categories, screens, labels,
 * concatenation prefixes and actions. The group names match the category, action and label
 * parameters of RvTrackingInterface.trackEvent and the screen name of trackScreen. Every value is
 * a compile-time constant, so it is inlined into each class that reads it, and those classes must
 * be recompiled after a value changes. Strings compare exactly and case-sensitively, and some
 * groups share the same text.
 */
package world.rive.tracking;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * All tracking constants are here (SCREEN_*, EVENT_* ...)
 */

@SuppressWarnings("WeakerAccess")
public class RvTrackingConstants {
  /*
   * ********************************************************
   * set the properties that go to mixpanel under the differents fields
   * ********************************************************
   */
  public static final String MIXPANEL_PROFILE_FIELD_FIRST_NAME =
      "$first_name";
  /**
   * Both profile field names start with "$", the prefix Mixpanel reserves for its built-in people
   * properties; without it the value would be stored as an ordinary custom property.
   */
  public static final String MIXPANEL_PROFILE_FIELD_EMAIL =
      "$email";

  @StringDef({
                 MIXPANEL_PROFILE_FIELD_FIRST_NAME,
                 MIXPANEL_PROFILE_FIELD_EMAIL

             })
  @Retention(RetentionPolicy.SOURCE)
  @interface MixpanelProfileField {
  }

  /**
   * These are property names written in lowercase with underscores, without the reserved "$"
   * prefix used above, so they stay custom properties.
   */
  public static final String EVENT_SUPER_PROPERTY_USER_NAME = "user_name";
  public static final String EVENT_SUPER_PROPERTY_MEMBER_ID = "member_id";
  public static final String EVENT_SUPER_PROPERTY_LABEL_NO_SCREEN_NAME = "no_screen_name";
  public static final String EVENT_SUPER_PROPERTY_USER_SCREEN_NAME = "user_screen_name";
  public static final String EVENT_SUPER_PROPERTY_EMAIL = "email";


  /*
   * ********************************************************
   *  events categories
   * ********************************************************
   */
  public static final String EVENT_CATEGORY_APPLAUNCH = "AppLaunch";
  public static final String EVENT_CATEGORY_SEARCH = "Search";
  public static final String EVENT_CATEGORY_USER_POST = "UserPost";
  public static final String EVENT_CATEGORY_MAP = "Map";
  public static final String EVENT_CATEGORY_FOLLOW = "Follow";
  public static final String EVENT_CATEGORY_ACCOUNT = "Account";
  public static final String EVENT_CATEGORY_FEEDBACK = "Feedback";
  public static final String EVENT_CATEGORY_RATING = "Rating";
  public static final String EVENT_CATEGORY_NOTIFPUSH = "NotifPush";
  /**
   * Lowercase "pageview", unlike the capitalised categories around it; because strings compare
   * case-sensitively, the value must stay exactly as written.
   */
  public static final String EVENT_CATEGORY_PAGEVIEW = "pageview";
  public static final String EVENT_CATEGORY_SUGGESTION = "Suggestion";
  public static final String EVENT_CATEGORY_ERROR = "Error";
  public static final String EVENT_CATEGORY_ONBOARDING = "Onboarding";
  public static final String EVENT_CATEGORY_PROFILE = "Profile";

  /*
   * ********************************************************
   *  Screen name
   * ********************************************************
   */
  public static final String EVENT_SCREEN_USERWALL = "USERWALL";
  public static final String EVENT_SCREEN_MAIN = "MAIN";
  public static final String EVENT_SCREEN_LIST = "LIST";
  public static final String EVENT_SCREEN_NOTIFCENTER = "NOTIFCENTER";
  public static final String EVENT_SCREEN_TUTO_STEP1 = "TUTO_STEP1";
  public static final String EVENT_SCREEN_TUTO_STEP2 = "TUTO_STEP2";
  public static final String EVENT_SCREEN_ONBD_WELCOME = "ONBD_WELCOME";
  public static final String EVENT_SCREEN_ONBD_PICK_CITY = "ONBD_PICK_CITY";
  public static final String EVENT_SCREEN_ONBD_ADDRESS_OR_SUGG = "ONBD_ADDRESS_OR_SUGG";
  public static final String EVENT_SCREEN_RATE_APP = "RATE_APP";
  public static final String EVENT_SCREEN_RATE_APP_RATE = "RATE_APP_RATE";
  public static final String EVENT_SCREEN_FEEDBACK = "FEEDBACK";
  public static final String EVENT_SCREEN_SUGGESTIONS = "SUGGESTIONS";
  /**
   * Unlike the other screen names it ends in an underscore, so it is a stem that further text is
   * appended to, not a complete screen name.
   */
  public static final String EVENT_SCREEN_SUGG_PREFIX = "SUGG_";
  public static final String EVENT_SCREEN_SEARCH = "SEARCH";
  public static final String EVENT_SCREEN_CREATE_ACCOUNT = "CREATE_ACCOUNT";
  public static final String EVENT_SCREEN_MYPROFILE = "MYPROFILE";
  public static final String EVENT_SCREEN_EDITPROFILE = "EDITPROFILE";
  public static final String EVENT_SCREEN_SAVEDMAPS = "SAVEDMAPS";
  public static final String EVENT_SCREEN_POSTDETAIL_FROMLIST = "POSTDETAIL_FROMLIST";
  public static final String EVENT_SCREEN_POSTDETAIL_FROMDEEPLINK = "POSTDETAIL_FROMDEEPLINK";
  public static final String EVENT_SCREEN_POSTDETAIL_FROMMAP = "POSTDETAIL_FROMMAP";
  public static final String EVENT_SCREEN_POSTDETAIL_FROMPROFILE = "POSTDETAIL_FROMPROFILE";
  public static final String EVENT_SCREEN_POSTDETAIL_FROMNOTIFCENTER = "POSTDETAIL_FROMNOTIFCENTER";
  public static final String EVENT_SCREEN_WRITENEWPOST = "WRITENEWPOST";
  public static final String EVENT_SCREEN_NEWCOMMENT = "NEWCOMMENT";
  public static final String EVENT_SCREEN_FOLLOWING = "FOLLOWING";
  public static final String EVENT_SCREEN_FOLLOWERS = "FOLLOWERS";
  public static final String EVENT_SCREEN_SHAREMAP = "SHAREMAP";
  public static final String EVENT_SCREEN_LANDINGSCREEN = "LANDINGSCREEN";

  public static final String EVENT_SCREEN_PINPOINT_POST = "PINPOINT_POST";

  /*
   * ********************************************************
   *  events labels
   * ********************************************************
   */
  public static final String EVENT_LABEL_MAPVIEW_BUTTON = "mapview_button";
  public static final String EVENT_LABEL_AUTOLOGIN = "autologin";
  public static final String EVENT_LABEL_FB = "fb";
  public static final String EVENT_LABEL_FB_ACCOUNT = "FbAccount";
  public static final String EVENT_LABEL_EMAIL_ACCOUNT = "EmailAccount";

  public static final String EVENT_LABEL_TYPE = "type";
  public static final String EVENT_LABEL_CLICKED_BUTTON = "clicked_button";
  public static final String EVENT_LABEL_VALUE = "value";
  public static final String EVENT_LABEL_CITY = "city";
  public static final String EVENT_LABEL_NEIGHBORHOOD = "nbh";

  public static final String EVENT_LABEL_POSITIF = "positif";
  public static final String EVENT_LABEL_IMPROVE = "improve";

  public static final String EVENT_LABEL_FACEBOOK = "facebook";
  public static final String EVENT_LABEL_TWITTER = "twitter";
  public static final String EVENT_LABEL_WHATSAPP = "whatsapp";

  public static final String EVENT_LABEL_LOAD_FAV_MAP = "load_favmap";
  /**
   * Holds "Android", while EVENT_ACTION_MOBILE holds "mobile"; the names pair up but the values
   * differ.
   */
  public static final String EVENT_LABEL_MOBILE = "Android";

  public static final String EVENT_LABEL_GOTO_SUGGESTIONS = "goto_suggestions";
  public static final String EVENT_LABEL_CLICKED_SAVE = "clicked_save";
  public static final String EVENT_LABEL_EDITED_PROFILE_PICTURE = "edited_profile_picture";
  public static final String EVENT_LABEL_EDITED_BANNER_PICTURE = "edited_banner_picture";
  public static final String EVENT_LABEL_FOLLOW = "follow";
  public static final String EVENT_LABEL_UNFOLLOW = "unfollow";
  public static final String EVENT_LABEL_SEARCH_DEL_MAP = "del_map";
  /**
   * The value is "user"; anything keyed on this text must use "user", whatever the constant's name
   * suggests.
   */
  public static final String EVENT_LABEL_SEARCH_QUERY_PERSON = "user";

  public static final String EVENT_LABEL_RIVE = "rive";

  public static final String EVENT_LABEL_ONBD_GOTO_MYLOCATION = "goto_mylocation";

  public static final String EVENT_LABEL_SAVEMAP_FROMLIST_SUGG = "savemap_fromlist_sugg";
  public static final String EVENT_LABEL_SAVEMAP_FROMLIST_ONBD = "savemap_fromlist_onbd";
  public static final String EVENT_LABEL_RATE_ONSTORE = "rate_onstore";
  public static final String EVENT_LABEL_RATE_LATER = "rate_later";
  public static final String EVENT_LABEL_RATE_ANDROID_STORE = "rate_android_store";
  public static final String EVENT_LABEL_RATE_LATER_ANDROID = "rate_later_android";

  /**
   * Unlike the other labels, this one is a phrase with spaces and capitals, so it cannot be built
   * from the underscore-joined pieces below.
   */
  public static final String EVENT_LABEL_URBAN_AIRSHIP_NOTIF_OPENED =
      "Urban Airship notification opened";
  public static final String EVENT_LABEL_SET_AS_HOME = "set_as_home";

  /*
   *  incremented prefix in tracking
   */
  public static final String ONBD_PREFIX = "onbd_";
  /**
   * Begins with ONBD_PREFIX, so ONBD_PREFIX + SUGG_PREFIX yields the same "onbd_sugg_"; if either
   * one changes, the other must change with it.
   */
  public static final String ONBD_SUGG_PREFIX = "onbd_sugg_";
  public static final String SUGG_PREFIX = "sugg_";
  /**
   * Capitalised to match the search actions below: SEARCH_PREFIX + "Query" gives "Search_Query",
   * which equals EVENT_ACTION_SEARCH_QUERY.
   */
  public static final String SEARCH_PREFIX = "Search_";

  public static final String VIEW_PREFIX = "VIEW_";

  /*
   * events actions
   */
  public static final String EVENT_ACTION_APP_VERSION = "appVersion";
  public static final String EVENT_ACTION_PAGE = "page";
  public static final String EVENT_ACTION_TRENDS = "trends";
  public static final String EVENT_ACTION_HASHTAG_INPOST = "hashtag_inpost";
  public static final String EVENT_ACTION_FEEDBACKSENT = "feedbacksent";
  public static final String EVENT_ACTION_SEARCH_TRENDS = "search_trends";

  public static final String EVENT_ACTION_ONBD_MY_LOCATION = "onbd_my_location";
  public static final String EVENT_ACTION_ONBD_PICKED_CITY = "onbd_picked_city";
  public static final String EVENT_ACTION_ONBD_PICKED_CITY_PICKED_NBH = "onbd_picked_city_picked_nbh";
  public static final String EVENT_ACTION_SUGG_LIST = "Sugg_List";
  /**
   * Equals EVENT_ACTION_SUGG_LIST + UNDERSCORE; the trailing underscore makes it a stem for
   * appended text rather than a complete action.
   */
  public static final String EVENT_ACTION_SUGG_LIST_ = "Sugg_List_";

  public static final String EVENT_ACTION_SEARCH_GO_TO_SEARCH = "Search_GotoSearch";
  public static final String EVENT_ACTION_SEARCH_QUERY = "Search_Query";

  public static final String EVENT_ACTION_SEESUGGESTIONS = "SeeSuggestions";
  public static final String EVENT_ACTION_SEE_LOCATION = "SeeLocation";

  /**
   * Same text as EVENT_CATEGORY_APPLAUNCH, just as EVENT_ACTION_FOLLOW below shares "Follow" with
   * EVENT_CATEGORY_FOLLOW. They are separate constants, so changing one leaves the other as it is.
   */
  public static final String EVENT_ACTION_APPLAUNCH = "AppLaunch";
  public static final String EVENT_ACTION_LOGIN = "Login";
  public static final String EVENT_ACTION_LOGOUT = "Logout";

  public static final String EVENT_ACTION_FOLLOW = "Follow";
  public static final String EVENT_ACTION_FOLLOWING = "following";

  public static final String EVENT_ACTION_NEW_POST_SEND = "NewPost_Send";

  public static final String EVENT_ACTION_LIKE = "Like";
  public static final String EVENT_ACTION_FAB_CLICKED = "fab_clicked";
  public static final String EVENT_ACTION_POST_COMMENT = "post_comment";
  public static final String EVENT_ACTION_POST_CREATE = "post_create";

  public static final String EVENT_ACTION_SPLASHSCREEN_ERROR = "SplashScreen_Error";
  public static final String EVENT_ACTION_ACCOUNT_CREATED = "account_created";
  public static final String EVENT_ACTION_EDIT_PICTURE = "edit_picture";
  public static final String EVENT_ACTION_FEEDBACK_SENT = "feedback_sent";
  public static final String EVENT_ACTION_NOTIFCLICK = "notif_clicked";
  /**
   * Differs from EVENT_ACTION_SPLASHSCREEN_ERROR only by the underscore inside "Splash_Screen", so
   * the two are distinct strings.
   */
  public static final String EVENT_ACTION_SPLASH_SCREEN_ERROR = "Splash_Screen_Error";

  public static final String EVENT_ACTION_RATE_APP = "rate_app";
  public static final String EVENT_ACTION_RATE_APP_RATE = "rate_app_rate";

  public static final String EVENT_ACTION_SAVE_MAP = "SaveMap";
  public static final String EVENT_ACTION_SHAREMAP = "ShareMap";
  public static final String EVENT_ACTION_MOBILE = "mobile";
  /**
   * "load_favmap" equals EVENT_LABEL_LOAD_FAV_MAP, and "del_map" in the next line equals
   * EVENT_LABEL_SEARCH_DEL_MAP, so the same text can appear as either an action or a label.
   */
  public static final String EVENT_ACTION_LOAD_FAV_MAP = "load_favmap";
  public static final String EVENT_ACTION_SEARCH_DEL_MAP = "del_map";

  public static final String UNDERSCORE = "_";
  /**
   * Joined with another constant it forms a derived name, e.g. INCREMENT_PREFIX +
   * EVENT_LABEL_FOLLOW gives "nb_follow".
   */
  public static final String INCREMENT_PREFIX = "nb_";

}
