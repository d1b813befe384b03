/*
 * Forwards tracking calls to Mixpanel, renaming the app's action and label pairs into lower-case
 * event names and, for many actions, bumping a people-profile counter named "nb_" plus the event.
 * Start-up registers a "mobile" super property and a local receiver for the push token. The token
 * and the user identity can arrive in either order: the receiver stores the token and uploads it
 * only once identifyUser has run, and identifyUser uploads any token already stored.
 */
package world.rive.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import world.rive.R;
import world.rive.utils.Logger;

/**
 * Helper for mixpanel
 */

public class MixpanelTrackingManager implements RvTrackingInterface {

    private static final String TAG = MixpanelTrackingManager.class.getSimpleName();
    private Context mContext;
    private MixpanelAPI mMixpanelAPI;
    /**
     * Set by identifyUser and never cleared; gates the token upload in the receiver and the
     * pageview counter.
     */
    private boolean mIsIdentify = false;
    private BroadcastReceiver mTokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Logger.v(TAG, "onReceive() called with: " + "context = [" + context + "], intent = [" + intent + "]");
            // Stored even before identification, so identifyUser can upload it later.
            mToken = intent.getStringExtra("extra_token");

            if (mIsIdentify && mToken != null && !mToken.isEmpty()) {
                Logger.d(TAG, "onTokenUpdated: setPushRegistrationId");
                mMixpanelAPI.getPeople().setPushRegistrationId(mToken);
                flush();
                // After one upload the receiver unregisters itself, so later token broadcasts no
                // longer reach this manager.
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mTokenReceiver);
            }
        }
    };
    private String mToken;

    public MixpanelTrackingManager(Context context) {

        Logger.i(TAG, "MixpanelTrackingManager: ");
        initTracker(context);

    }


    @Override
    public void initTracker(Context context) {

        mContext = context;
        // Register to receive the push token
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mTokenReceiver,
                new IntentFilter("action_token_received"));

        Logger.i(TAG, "initTracker ");

        // The Mixpanel instance and the "mobile" super property are set up only on the first call.
        if (mMixpanelAPI == null) {
            String projectToken = context.getString(R.string.mixpanel_token);
            mMixpanelAPI = MixpanelAPI.getInstance(context, projectToken);

            // Register mobile property so that it is present on all events.
            addPersistentProperty("mobile", "Android");
        }
    }

    /**
     * add behaviour for this event : update mixpanel user profile and values
     *
     * @param category category of the event
     * @param action   action of the event
     * @param label    label of the event
     */
    @Override
    public void trackEvent(String category, String action, String label) {

        Logger.v(TAG, "trackEvent() called with: category = [" + category + "], action = [" + action + "], label = [" + label + "]");
        // Actions are matched exactly and case-sensitively; "SeeLocation", "Search_GotoSearch" and
        // "edit_picture" send nothing.
        switch (action) {
            case "AppLaunch":
                track(action);
                break;
            case "SeeLocation":
            case "Search_GotoSearch":
            case "edit_picture":
                break;// do nothing

            case "SaveMap":
                manageEventSaveMap(action, label);
                break;

            case "Follow":
                manageEventFollow(label);
                break;

            case "Login":
                // The label is lower-cased first, e.g. "Email" is sent as type "email" on event
                // "login", and "nb_login" goes up.
                manageEventLogin(action, label.toLowerCase());
                break;

            case "account_created":
            case "notif_clicked":

                // These two send only the event, with the lower-cased label as "type", and update
                // no counter.
                track(action.toLowerCase(), "type", label.toLowerCase());
                break;
            case "hashtag_inpost":
                manageEventHashtagInPost(label);
                break;

            case "trends":
            case "Search_Query":
                manageEventSearchQueryTrends(action, label);
                break;

            case "NewPost_Send":

                manageEventNewPostSend();
                break;

            case "SplashScreen_Error":
                manageEventSplashScreenError("Splash_Screen_Error", label);
                break;

            case "rate_app":
                manageRateAppEvent(action, label);
                break;
            case "rate_app_rate":
                manageRateAppRateEvent(action, label);
                break;

            case "feedbacksent":
                manageFeedbackEvent();
                break;

            case "onbd_picked_city":
                manageEventPickedCity(action, label);
                break;

            case "SeeSuggestions":
                manageEventSuggClicked(action, label);
                break;

            default:
                // Actions starting with "Sugg_List_", such as "Sugg_List_Paris", go to
                // manageEventSuggList; anything else is sent lower-cased with a matching counter,
                // e.g. "Share" gives event "share" and counter "nb_share".
                if (action.startsWith("Sugg_List_")) {

                    manageEventSuggList(category, action, label);

                }
                else {
                    track(action.toLowerCase());
                    incrementField(action.toLowerCase());
                }

                break;

        }
    }

    /**
     * Copies every map entry into the event properties; a null map is logged and nothing is sent.
     */
    public void trackEvents(String action, Map<String, String> properties) {
        if (properties == null) {
            Logger.d(TAG, "trackEvents: properties is null");
        } else {
            try {
                JSONObject props = new JSONObject();
                Set<String> keyAction = properties.keySet();
                for (String key : keyAction) {

                    props.put(key, properties.get(key));
                }
                mMixpanelAPI.track(action, props);
            } catch (JSONException e) {
                Log.e(TAG, "Unable to add properties to JSONObject", e);
            }
        }
    }

    /**
     * @param category   category of the event
     * @param action     actionName of the event
     * @param properties properties of the action.
     */

    @Override
    public void trackEvents(String category, String action, Map<String, String> properties) {
        Logger.v(TAG, "trackEvents() called with: category = [" + category + "], action = [" + action + "], properties = [" + properties + "]");
        // Only two actions are handled. For "Sugg_List_" the event name depends on the category:
        // "Onboarding" gives "onbd_sugg_list", "Suggestion" gives "sugg_sugg_list", and any other
        // category sends nothing.
        switch (action) {
            case "onbd_picked_city_picked_nbh":
                trackEvents(action, properties);
                break;
            case "Sugg_List_":
                String finalActionName;
                if ("Onboarding".equals(category)) {
                    finalActionName = "onbd_" + "Sugg_List".toLowerCase();
                    trackEvents(finalActionName, properties);
                } else if ("Suggestion".equals(category)) {
                    finalActionName = "sugg_" + "Sugg_List".toLowerCase();
                    trackEvents(finalActionName, properties);

                }
                break;
            default:
                Logger.d(TAG, "trackEvents: no case found for action " + action);
                break;
        }
    }

    private void manageFeedbackEvent() {

        track("feedback_sent".toLowerCase());
        incrementField("feedback_sent".toLowerCase());
    }

    private void manageRateAppEvent(String action, String label) {
        Logger.v(TAG, "manageRateAppEvent() called with: action = [" + action + "], label = [" + label + "]");
        track(action.toLowerCase(), "value", label);
        incrementField(action.toLowerCase());
    }

    private void manageEventPickedCity(String action, String label) {
        Logger.d(TAG, "manageEventPickedCity: ");
        track(action.toLowerCase(), "city", label);
        incrementField(action.toLowerCase());
    }

    private void manageRateAppRateEvent(String action, String label) {
        Logger.v(TAG, "manageRateAppRateEvent() called with: action = [" + action + "], label = [" + label + "]");
        // Two labels are shortened before sending, e.g. "rate_android_store" becomes value
        // "rate_onstore" on event "rate_app_rate"; other labels pass unchanged.
        switch (label) {
            case "rate_later_android":
                label = "rate_later";
                break;
            case "rate_android_store":
                label = "rate_onstore";
                break;

            default:
                break;
        }

        track(action.toLowerCase(), "value", label);
        incrementField(action.toLowerCase());
    }

    private void manageEventSuggClicked(String action, String label) {

        Logger.v(TAG, "manageEventSuggClicked() called with: action = [" + action + "], label = [" + label + "]");
        // The incoming action and label are ignored; every call sends "goto_suggestions" and bumps
        // "nb_goto_suggestions".
        action = "goto_suggestions";
        track(action.toLowerCase());
        incrementField(action.toLowerCase());
    }


    public void manageEventSuggList(String category, String action, String label) {
        Logger.v(TAG, "manageEventSuggList() called with: category = [" + category + "], action = [" + action + "], label = [" + label + "]");
        // E.g. "Sugg_List_Paris" becomes "sugg_list_paris", and with category "Onboarding" the
        // event is "onbd_sugg_list_paris". The label is sent as a property name with an empty
        // value.
        action = action.toLowerCase();
        // prefix the event according to its source

        if ("Onboarding".equals(category)) {
            action = "onbd_" + action;
            track(action, label, "");
            incrementField(action);
        } else if ("Suggestion".equals(category)) {
            // For "Suggestion" the action is replaced by a fixed mixed-case name, so the specific
            // list name is not kept; other categories send nothing.
            action = "sugg_Sugg_List";
            track(action, label, "");
            incrementField(action);

        }
    }

    /**
     * The caller passes "Splash_Screen_Error", so the event is "splash_screen_error" with the
     * label as "value".
     */
    private void manageEventSplashScreenError(String action, String label) {
        track(action.toLowerCase(), "value", label);
        incrementField(action.toLowerCase());
    }

    private void manageEventNewPostSend() {
        String action = "post_create";
        track(action.toLowerCase());
        incrementField(action.toLowerCase());
    }

    private void manageEventSearchQueryTrends(String action, String label) {

        // "trends" becomes "search_trends". Both actions count in the shared "nb_search" as well
        // as in their own counter, e.g. "Search_Query" bumps "nb_search" and "nb_search_query".
        if (action.equalsIgnoreCase("trends")) {
            action = "search_trends";
        }
        track(action.toLowerCase(), "value", label.toLowerCase());
        incrementField("Search".toLowerCase());
        incrementField(action.toLowerCase());
    }

    private void manageEventHashtagInPost(String label) {
        String action = "Search_hashtag_inpost";
        track(action.toLowerCase(), "value", label.toLowerCase());
        incrementField("Search".toLowerCase());
        incrementField(action.toLowerCase());

    }

    private void manageEventLogin(String action, String label) {

        track(action.toLowerCase(), "type", label);
        incrementField(action.toLowerCase());
    }

    private void manageEventFollow(String label) {
        String action = "following";
        // The "following" event is sent for any label; only "follow" and "unfollow" move
        // "nb_following", by +1 or -1.
        track(action.toLowerCase());
        if (label.equals("unfollow")) {
            decrementField(action.toLowerCase());
        } else if (label.equals("follow")) {
            incrementField(action.toLowerCase());
        }

    }

    private void manageEventSaveMap(String action, String label) {
        Logger.v(TAG, "manageEventSaveMap() called with: action = [" + action + "], label = [" + label + "]");

        // "set_as_home" and "load_favmap" use the label as event and counter name. "del_map" sends
        // a "del_map" event but lowers "nb_savemap", the counter the save labels raise.
        // "clicked_save" and the two list labels send "savemap". Other labels are only logged.
        switch (label) {

            case "set_as_home":
            case "load_favmap":
                track(label.toLowerCase());
                incrementField(label.toLowerCase());
                break;

            case "del_map":
                track(label.toLowerCase());
                decrementField(action.toLowerCase());

                break;

            case "clicked_save":

                track(action.toLowerCase());
                incrementField(action.toLowerCase());
                break;

            case "savemap_fromlist_onbd":
            case "savemap_fromlist_sugg":

                track(action.toLowerCase());
                incrementField(action.toLowerCase());
                break;
            default:
                Logger.v(TAG, "do nothing for: " + "action = [" + action + "], label = [" + label + "]");
                break;
        }
    }

    /**
     * Sends a one-entry property object {label1: label2}.
     */
    private void track(String action, String label1, String label2) {
        try {
            JSONObject props = new JSONObject();
            props.put(label1, label2);
            mMixpanelAPI.track(action, props);
        } catch (JSONException e) {
            Log.e(TAG, "Unable to add properties to JSONObject", e);
        }
    }

    private void track(String action) {

        mMixpanelAPI.track(action, null);

    }

    @Override
    public void flush() {
        mMixpanelAPI.flush();
    }

    @Override
    public void trackScreen(String screen) {
        // Every screen sends a generic "pageview" event and a per-screen one, e.g. "VIEW_Home";
        // the "nb_pageview" counter moves only after identifyUser.
        track("pageview");
        track("VIEW_" + screen);
        if (mIsIdentify) {
            incrementField("pageview");
        }

    }

    private void incrementField(String field) {
        incrementField(field, 1);
    }

    private void decrementField(String field) {
        incrementField(field, -1);
    }

    protected void incrementField(String field, int value) {
        // The counter name is "nb_" plus the field, e.g. decrementField("savemap") calls
        // increment("nb_savemap", -1).
        mMixpanelAPI.getPeople().increment("nb_" + field, value);
    }

    @Override
    public void addPersistentProperty(String action, String label) {
        try {
            JSONObject props = new JSONObject();
            props.put(action, label);
            // Super properties are attached to every later event this instance tracks.
            mMixpanelAPI.registerSuperProperties(props);
        } catch (JSONException e) {
            Log.e(TAG, "Unable to add properties to JSONObject", e);
        }
    }

    @Override
    public void unregisterPersistentProperty(String name) {
        mMixpanelAPI.unregisterSuperProperty(name);
    }

    @Override
    public void identifyUser(String memberId) {

        mIsIdentify = true;
        // The id is prefixed with "_", e.g. member 42 becomes "_42", both for the people profile
        // and for events.
        mMixpanelAPI.getPeople().identify("_" + memberId);
        mMixpanelAPI.identify("_" + memberId);

        if (mToken != null && !mToken.isEmpty()) {
            Logger.d(TAG, "identifyUser: setPushRegistrationId");
            mMixpanelAPI.getPeople().setPushRegistrationId(mToken);
        }
        // Flushes at once, so the identity and token are sent without waiting for the next batch.
        flush();

    }

    @Override
    public void setProfileFieldValue(@RvTrackingConstants.MixpanelProfileField String field, String value) {
        // The field name is used as given, without the "nb_" prefix, and flushed at once.
        mMixpanelAPI.getPeople().set(field, value);
        flush();
    }

    /**
     * Campaign data is ignored by this implementation.
     */
    @Override
    public void trackCampaignData(String campaignData) {

    }


}
