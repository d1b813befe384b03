/*
 * Implements the tracking interface for Crashlytics with a single effective operation:
 * identifyUser attaches the member id to later crash reports as the user identifier. The
 * constructor and every other method ignore their arguments and do nothing, so events, screens,
 * properties and campaign data sent through this implementation are dropped.
 */
package world.rive.tracking;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import java.util.Map;

/**
 * Helper for crashlytics
 */

public class CrashlyticsTrackingManager implements RvTrackingInterface {

    public CrashlyticsTrackingManager(Context context) {

    }

    @Override
    public void initTracker(Context context) {

    }

    @Override
    public void trackEvent(String category, String action, String label) {

    }

    @Override
    public void trackEvents(String category, String action, Map<String, String> properties) {

    }

    @Override
    public void flush() {

    }

    @Override
    public void trackScreen(String screen) {

    }

    @Override
    public void addPersistentProperty(String action, String labe) {

    }

    @Override
    public void unregisterPersistentProperty(String name) {

    }

    @Override
    public void identifyUser(String memberId) {
        Crashlytics.setUserIdentifier(memberId);
    }

    @Override
    public void setProfileFieldValue(String field, String value) {

    }

    @Override
    public void trackCampaignData(String campaignData) {

    }
}
