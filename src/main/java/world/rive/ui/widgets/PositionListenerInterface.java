package world.rive.ui.widgets;

import com.google.android.gms.maps.model.LatLng;

/**
 * Callbacks for moving to the device position and reporting whether it was found.
 */
public interface PositionListenerInterface {
    void onGoToCurrentPosition();

    /**
     * Callback to be used after a redirection to current device location
     *
     * @param latLng the LatLng coordinate of the device current position
     */
    void onGotCurrentPosition(LatLng latLng);

    /**
     * Called when no device position can be obtained.
     */
    void onCurrentPositionNotFound();
}
