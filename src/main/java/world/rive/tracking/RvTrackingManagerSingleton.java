/*
 * Sends each analytics call to several tracking backends through one shared instance. The first
 * getInstance call builds it, and the constructor registers GoogleAnalyticsTrackingManager,
 * MixpanelTrackingManager and CrashlyticsTrackingManager in mTrackers. Each public method logs its
 * arguments, except setProfileFieldValue, then calls the matching RvTrackingInterface method on
 * every tracker, in the order they were added.
 */
package world.rive.tracking;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import world.rive.utils.Logger;

/**
 * Tracking manager for all Tracking software
 */

public class RvTrackingManagerSingleton {
  private static final String
      TAG =
      RvTrackingManagerSingleton.class.getSimpleName();

  /**
   * Created lazily and never reset, so the trackers registered at first creation stay for the life
   * of the process.
   */
  private static RvTrackingManagerSingleton mRvTrackingManagerSingleton;

  private List<RvTrackingInterface> mTrackers;


  /*
   * singleton
   */
  private RvTrackingManagerSingleton(Context context) {

    // The instance sits in a static field, so it keeps only the application context, which lives
    // as long as the process.
    Context applicationContext = context.getApplicationContext();

    // Must exist before the addTracker calls below, because addTracker ignores trackers while the
    // list is null.
    mTrackers = new ArrayList<>();

    addTracker(new GoogleAnalyticsTrackingManager(applicationContext));
    addTracker(new MixpanelTrackingManager(applicationContext));
    addTracker(new CrashlyticsTrackingManager(applicationContext));

  }

  public static RvTrackingManagerSingleton getInstance(Context context) {
    Logger.i(TAG, "getInstance ");

    // Only the first call's context is used; later calls return the existing instance and ignore
    // their argument.
    if (mRvTrackingManagerSingleton == null) {
      mRvTrackingManagerSingleton = new RvTrackingManagerSingleton(context);
    }
    return mRvTrackingManagerSingleton;
  }

  /*
   * manage the different trackers
   */

  public void addTracker(@NonNull RvTrackingInterface tracker) {
    if (mTrackers == null) {
      return;
    }
    // contains compares with equals, so the same object is never added twice; whether two separate
    // instances count as duplicates depends on the tracker class's equals.
    if (!mTrackers.contains(tracker)) {
      mTrackers.add(tracker);
    } else {
      Logger.d(TAG, "addTracker: tracker already exists");
    }
  }

  public void track(
      String category,
      String action,
      String label) {

    Log.d(TAG, "trackEvent() called with: category = [" + category + "], action = [" + action
               + "], label = [" + label + "]");
    // Trackers run synchronously, one after another; if one throws, the trackers after it are
    // skipped for that call.
    for (RvTrackingInterface tracker : mTrackers) {
      tracker.trackEvent(category, action, label);
    }
  }

  public void trackEvents(
      @NonNull String category,
      @NonNull String action,
      @NonNull Map<String, String> properties) {
    Logger.v(TAG, "trackEvents() called with: category = [" + category + "], properties = ["
                  + properties + "]");
    for (RvTrackingInterface tracker : mTrackers) {
      tracker.trackEvents(category, action, properties);
    }
  }

  public void flushTrackers() {
    Logger.v(TAG, "flushTrackers() called with: ");
    for (RvTrackingInterface tracker : mTrackers) {
      tracker.flush();
    }
  }

  public void trackScreen(
      String screenName) {
    Logger.v(TAG, "trackScreen() called with: screen = [" + screenName + "]");
    for (RvTrackingInterface tracker : mTrackers) {
      tracker.trackScreen(screenName);
    }
  }

  public void addPersistentProperty(String name, String value) {
    Logger.v(TAG, "addPersistentProperty() called with: action = [" + name + "], label = ["
                  + value + "]");

    for (RvTrackingInterface tracker : mTrackers) {
      tracker.addPersistentProperty(name, value);
    }

  }

  public void unregisterPersistentProperty(String name) {
    Logger.v(TAG, "addPersistentProperty() called with: name = [" + name + "]");

    for (RvTrackingInterface tracker : mTrackers) {
      tracker.unregisterPersistentProperty(name);
    }

  }

  public void identifyUser(String distinctId) {
    Logger.v(TAG, "identifyUser() called with: memberId = [" + distinctId + "]");
    for (RvTrackingInterface tracker : mTrackers) {
      tracker.identifyUser(distinctId);
    }
  }

  public void setProfileFieldValue(String profileField, String value) {
    for (RvTrackingInterface tracker : mTrackers) {
      tracker.setProfileFieldValue(profileField, value);
    }
  }

  public void trackCampaignData(String params) {
    Logger.v(TAG, "trackCampaignData() called with: data = [" + params + "]");
    for (RvTrackingInterface tracker : mTrackers) {
      tracker.trackCampaignData(params);
    }
  }

}
