/*
 * Contract for a map view, which its host drives through camera moves and zoom, lifecycle and
 * instance-state calls, markers, posts and places, screenshots, and switches for gestures,
 * camera-change events and marker clicks. Results and events go back through the listeners
 * registered with setRVMapViewListener and setPositionListener.
 */
package world.rive.ui.widgets;

import android.os.Bundle;
import android.support.annotation.UiThread;

import com.google.android.gms.maps.model.VisibleRegion;

import java.util.List;

import world.rive.geometrics.models.RVLatLng;
import world.rive.network.model.base.ZoneRequestParam;
import world.rive.network.model.internal.RvPostMini;
import world.rive.network.model.map.TilesResponse;
import world.rive.network.model.places.Place;

public interface RVMapViewInterface {

    float getZoom();

    RVLatLng getCenterPoint();

    VisibleRegion getVisibleRegion();

    void goTo(float latitude, float longitude, int zoom);

    /**
     * Unlike the float overload, this one takes no zoom level and, like addMarker, is marked to be
     * called on the main thread.
     */
    @UiThread
    void goTo(double latitude, double longitude);

    void restoreInstance(Bundle savedInstanceState);

    void onStart();

    void onStop();

    ZoneRequestParam getVisibleZone();

    boolean isReady();

    void saveInstance(Bundle outState);

    void onRestoreLastPositionFailed();

    void pinPoint(float latitude, float longitude, int zoomLevel);

    void zoomTo(int zoomLevel);

    @UiThread
    void addMarker(RvPostMini rvPostRead);

    void setMyLocationEnabled(boolean enabled);

    void addPostToRVMapView(TilesResponse tilesResponse);

    void requestScreenshot();

    boolean hasCurrentLocation();

    void goToCurrentLocation(float zoom);

    void enableGesture(boolean enable);

    void enableCameraChangeListener(boolean enable);

    void enableMarkerOnClick(boolean enable);

    void clearMap();

    void addPlacesToMap(List<Place> places);

    void setRVMapViewListener(RVMapViewListenerInterface rvMapViewListener);

    void setPositionListener(PositionListenerInterface positionListener);
}
