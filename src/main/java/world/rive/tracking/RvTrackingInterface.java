/*
 * Declares what each tracking backend provides: events with a single label or a property map,
 * persistent properties added and removed by name, screen and campaign tracking, user identity and
 * profile fields, flushing, and setup from an application Context.
 */
package world.rive.tracking;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.Map;

public interface RvTrackingInterface {

  void trackEvent(
      String category,
      String action,
      String label);

  void trackEvents(
      @NonNull String category,
      @NonNull String action,
      @NonNull Map<String, String> properties);

  void addPersistentProperty(String name, String value);

  void unregisterPersistentProperty(String name);

  void flush();

  void trackScreen(
      String screenName);

  void setProfileFieldValue(
      String profileField,
      String value);

  void identifyUser(
      String distinctId);

  void trackCampaignData(
      String params);

  void initTracker(
      Context applicationContext);
}
