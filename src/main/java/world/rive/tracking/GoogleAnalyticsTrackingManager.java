/*
 * Sends app tracking calls to Google Analytics through one Tracker, created from an XML
 * configuration when the manager is built. Single events go out as event hits with category,
 * action and label. Property-map events are sent only for two known actions, which reduce the map
 * to one label. Screen views set the tracker's screen name before sending, and campaign referrer
 * data goes out as a screen view hit. Profile, user and persistent-property calls do nothing here.
 */
package world.rive.tracking;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

import world.rive.R;
import world.rive.utils.Logger;

/**
 * Helper for Google Analytics
 */

public class GoogleAnalyticsTrackingManager implements RvTrackingInterface {

    private static final String TAG = GoogleAnalyticsTrackingManager.class.getSimpleName();
    /**
     * Created by initTracker from the constructor; every send method assumes it is non-null.
     */
    private Tracker mGATracker;

    public GoogleAnalyticsTrackingManager(Context context) {
        Logger.i(TAG, "GoogleAnalyticsTrackingManager: ");
        initTracker(context);

    }


    @Override
    public synchronized void initTracker(Context context) {


        Logger.i(TAG, "getGoogleAnalyticsTracker: ");

        // The null check, under the method's lock, means repeated calls keep the first tracker
        // instead of creating another.
        if (mGATracker == null) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            mGATracker = analytics.newTracker(R.xml.rv_global_tracker);

        }
    }

    /**
     * send this event to Google Analytics
     *
     * @param category category of the event
     * @param action   action of the event
     * @param label    label of the event
     */
    @Override
    public void trackEvent(String category, String action, String label) {

        // The two save-map labels take a separate path that only adds a log line, so every label
        // ends up as the same event hit.
        switch (label) {

            case "savemap_fromlist_onbd":
            case "savemap_fromlist_sugg":
                manageEventSaveMapFromListAddressBar(category, action, label);
                break;
              default:
                trackGAEvent(category, action, label);
                break;

        }

    }

    private void trackGAEvent(String category, String action, String label) {

        Logger.v(TAG, "trackGAEvent() called with: category = [" + category + "], action = [" + action + "], label = [" + label + "]");
        mGATracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

    private void manageEventSaveMapFromListAddressBar(String category, String action, String label) {
        Logger.v(TAG, "manageEventSaveMapFromListAddressBar() called with: category = [" + category + "], action = [" + action + "], label = [" + label + "]");
        trackGAEvent(category, action, label);
    }

    @Override
    public void trackEvents(String category, String action, Map<String, String> properties) {

        Logger.v(TAG, "trackEvents() called with: category = [" + category + "], action = [" + action + "], properties = [" + properties + "]");

        // Any other action is logged and nothing is sent.
        switch (action) {
            case "Sugg_List_":
                manageEventSuggList_(category, action, properties);
                break;
            case "onbd_picked_city_picked_nbh":
                manageEventOnbdPickedCityPickedNbh(category, action, properties);
                break;
            default:
                Logger.d(TAG, "trackEvents: no case found for action: " + action);
                break;
        }

    }

    private void manageEventOnbdPickedCityPickedNbh(String category, String action, Map<String, String> properties) {

        if (properties == null) {
            Logger.w(TAG, "manageEventOnbdPickedCityPickedNbh: Properties is null. Return called.");
        } else {
            // The label is the map's "nbh" value, null if that key is absent; other entries are
            // ignored.
            trackGAEvent(category, action, properties.get("nbh"));
        }
    }

    public void manageEventSuggList_(String category, String action, Map<String, String> properties) {
        // Exactly two entries are required. The hit's action becomes the action with the "city"
        // value appended, e.g. "Sugg_List_" with city "Lyon" gives "Sugg_List_Lyon", and the "nbh"
        // value is the label.
        if (properties == null || properties.size() != 2) {
            Logger.w(TAG, "manageEventSuggList_: Properties is null. Return called.");
        } else {
            trackGAEvent(category, action + properties.get("city"), properties.get("nbh"));

        }

    }


    @Override
    public void flush() {

    }

    @Override
    public void trackScreen(String screen) {

        // The screen name stays set on the tracker, so later hits from it also carry this name.
        mGATracker.setScreenName(screen);
        mGATracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    public void addPersistentProperty(String action, String labe) {

    }

    @Override
    public void unregisterPersistentProperty(String name) {

    }

    @Override
    public void identifyUser(String memberId) {

    }

    @Override
    public void setProfileFieldValue(String field, String value) {

    }

    @Override
    public void trackCampaignData(String campaignData) {
        Logger.v(TAG, "trackCampaignData() called with: campaignData = [" + campaignData + "]");
        // The referrer string is parsed for URL campaign parameters and sent as a screen view,
        // attributed to whatever screen name the tracker currently holds.
        Map<String, String> screenViewBuilder = new HitBuilders.ScreenViewBuilder()
                .setCampaignParamsFromUrl(campaignData)
                .build();
        mGATracker.send(screenViewBuilder);
    }
}
