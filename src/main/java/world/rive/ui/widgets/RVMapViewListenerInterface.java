/*
 * Callbacks a map view sends to its owner about readiness, loading, navigation, camera changes,
 * screenshots, selected posts or profiles, and a missing current location.
 */
package world.rive.ui.widgets;

import android.graphics.Bitmap;

public interface RVMapViewListenerInterface {
    void onMapReady();

    void onScreenshotReady(Bitmap screenshot);

    void onCurrentLocationNotFound();

    void onRVCameraChanged();

    void onPostSelected(String postId, double latitude, double longitude);

    void onProfileRequested(String memberId);

    void onMapLoaded();

    void onNavigationReady();
}
