/*
 * Stand-in for Google Maps' GoogleMap (com.google.android.gms.maps): keeps the camera, the markers
 * and the polygons that its MapView draws, and calls the listeners the app sets.
 */
package com.google.android.gms.maps;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a {@link MapView}. Call it on the main thread.
 */
public class GoogleMap {

    private static final float MIN_ZOOM = 2;
    private static final float MAX_ZOOM = 21;

    private final MapView mView;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Polygon> mPolygons = new ArrayList<>();
    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private boolean mMyLocationEnabled;

    private OnCameraChangeListener mOnCameraChangeListener;
    private OnMapClickListener mOnMapClickListener;
    private OnMapLongClickListener mOnMapLongClickListener;
    private OnMarkerClickListener mOnMarkerClickListener;

    GoogleMap(MapView view) {
        mView = view;
    }

    /**
     * The stand-in has nothing to load: the callback runs once the view has been laid out.
     */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        mView.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    /**
     * @param listener told after each move of the camera; null for none
     */
    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mOnMapLongClickListener = listener;
    }

    /**
     * Moves the camera at once; the camera change listener hears of it afterwards.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update.applyTo(mCameraPosition));
        onCameraMoved();
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    /**
     * @return the projection for the current camera and the view's size
     */
    public Projection getProjection() {
        return new Projection(mCameraPosition, mView.getWidth(), mView.getHeight());
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, mMarkers, mView);
        mMarkers.add(marker);
        mView.invalidate();
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, mPolygons, mView);
        mPolygons.add(polygon);
        mView.invalidate();
        return polygon;
    }

    /**
     * Removes every marker and polygon.
     */
    public void clear() {
        mMarkers.clear();
        mPolygons.clear();
        mView.invalidate();
    }

    /**
     * Hands a picture of the map, as the view draws it, to the callback.
     */
    public void snapshot(final SnapshotReadyCallback callback) {
        mView.post(new Runnable() {
            @Override
            public void run() {
                callback.onSnapshotReady(mView.drawToBitmap());
            }
        });
    }

    /**
     * The stand-in keeps the flag; it draws no location dot.
     */
    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    List<Marker> getMarkers() {
        return mMarkers;
    }

    List<Polygon> getPolygons() {
        return mPolygons;
    }

    void moveCamera(CameraPosition position) {
        mCameraPosition = new CameraPosition(position.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom)));
        mView.invalidate();
    }

    /**
     * Tells the camera change listener, after the current work, that the camera has moved.
     */
    void onCameraMoved() {
        mView.post(new Runnable() {
            @Override
            public void run() {
                if (mOnCameraChangeListener != null) {
                    mOnCameraChangeListener.onCameraChange(mCameraPosition);
                }
            }
        });
    }

    /**
     * A tap at the pixel: on a marker it goes to the marker click listener, elsewhere to the map
     * click listener.
     */
    void click(float x, float y) {
        Marker marker = mView.markerAt(x, y);
        if (marker != null) {
            if (mOnMarkerClickListener != null) {
                mOnMarkerClickListener.onMarkerClick(marker);
            }
        } else if (mOnMapClickListener != null) {
            mOnMapClickListener.onMapClick(getProjection().fromScreenLocation(x, y));
        }
    }

    void longClick(float x, float y) {
        if (mOnMapLongClickListener != null) {
            mOnMapLongClickListener.onMapLongClick(getProjection().fromScreenLocation(x, y));
        }
    }

    /**
     * Told after the camera has moved.
     */
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    /**
     * Told of a tap on the map away from the markers.
     */
    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    /**
     * Told of a long press on the map.
     */
    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    /**
     * Told of a tap on a marker.
     */
    public interface OnMarkerClickListener {
        /**
         * @return true when the tap was handled
         */
        boolean onMarkerClick(Marker marker);
    }

    /**
     * Told when the map has been drawn.
     */
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    /**
     * Receives a picture of the map.
     */
    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }
}
