/*
 * Wraps a Google map view for showing post and place markers, moving the camera and finding the
 * device's position. Each constructor asks for the map asynchronously, and onMapReady then sets up
 * the UI, marker click routing, the icons and the location client, marks the view ready and
 * notifies the listener. Post and place lists are emitted on a computation thread, then filtered
 * and mapped on the main thread against the region visible when the call was made and against
 * positions already pinned, and each resulting marker is added to the map and kept in one of two
 * synchronized lists. onStart and onStop connect and disconnect the location client, saving and
 * restoring the my-location layer around it, and listeners are held only weakly.
 */
package world.rive.ui.widgets;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import world.rive.R;
import world.rive.geometrics.drawer.RVDrawer;
import world.rive.geometrics.models.RVHelper;
import world.rive.geometrics.models.RVLatLng;
import world.rive.geometrics.models.RVMosaic;
import world.rive.geometrics.models.RVPoint;
import world.rive.geometrics.models.RVTile;
import world.rive.geometrics.test.ITileCallback;
import world.rive.geometrics.utils.RVConstants;
import world.rive.network.model.base.Position;
import world.rive.network.model.base.ZoneRequestParam;
import world.rive.network.model.internal.RvPostMini;
import world.rive.network.model.map.ActionTileResponseParam;
import world.rive.network.model.map.TilesResponse;
import world.rive.network.model.places.Place;
import world.rive.utils.Logger;
import world.rive.utils.MapUtil;
import world.rive.utils.UIConstants;

public class RVMapView extends MapView implements OnMapReadyCallback,
        RVMapViewInterface,
        GoogleMap.OnCameraChangeListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        GoogleMap.OnMapLongClickListener,
        GoogleMap.OnMapClickListener,
        GoogleMap.SnapshotReadyCallback,
        GoogleMap.OnMapLoadedCallback {
    private static final String TAG = RVMapView.class.getSimpleName();
    /**
     * Marker snippets containing this sequence are routed to onProfileRequested by the click
     * handler; every other snippet is handled as a post id.
     */
    private static final CharSequence IDENTIFIER_PLACE = "(pl)";

    /**
     * Null until onMapReady runs; many methods below dereference it without a check, so they must
     * only be called once isReady() returns true.
     */
    private GoogleMap mMap;
    /**
     * Created in onMapReady, so markers built before that would get a null icon.
     */
    private BitmapDescriptor mPostIcon;
    private BitmapDescriptor mPlaceIcon;
    private BitmapDescriptor mPositionIcon;

    private boolean mIsReady = false;
    /**
     * Set by enableMarkerOnClick and read only by onMapClick; long clicks create a marker whatever
     * its value.
     */
    private boolean mIsCreateMarkerOnClickEnabled = false;

    /**
     * Built in onMapReady, so a connectApi call from onStart before the map is ready does nothing.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Last non-null fix seen by goToCurrentLocation, used as its fallback when no fresh location
     * can be read.
     */
    private Location mLastLocation;
    /**
     * Written by saveMyLocationState when stopping and read by restoreMyLocationState when the
     * client connects again.
     */
    private boolean mMyLocationWasEnabled;

    /**
     * Weak references do not keep the listeners alive; the caller must hold its own strong
     * reference, and get() may return null at any callback.
     */
    private WeakReference<RVMapViewListenerInterface> mRVMapViewListener;
    private WeakReference<PositionListenerInterface> mPositionListener;

    /**
     * Marker lists are wrapped for synchronized single calls, but iterating them still needs a
     * synchronized block on the list itself, as removeMarkers and removePostFromPosition do.
     */
    private final List<Marker> mMarkerPostList = Collections.synchronizedList(new ArrayList<Marker>());
    private final List<Marker> mMarkerPlaceList = Collections.synchronizedList(new ArrayList<Marker>());

    /**
     * Application context, used only to reach the location system service; other calls use
     * getContext().
     */
    private Context mContext;
    private RVDrawer mRvDrawer;
    /**
     * Subscription of the latest place load; starting a new load cancels the one still running
     * here.
     */
    private Subscription mPlaceSubscriber;
    private Subscription mPostSubscriber;

    public RVMapView(Context context) {
        super(context);
        init(context);
    }

    public RVMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RVMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public RVMapView(Context context, GoogleMapOptions options) {
        super(context, options);
        init(context);
    }

    /**
     * getMapAsync only registers this view, and onMapReady arrives later, so mContext is set
     * before the map can call back.
     */
    private void init(Context context) {
        getMapAsync(this);
        mContext = context.getApplicationContext();
    }


    /*=============================================
     =            Interface implementation            =
     =============================================*/

    @Override
    public void setRVMapViewListener(RVMapViewListenerInterface rvMapViewListener) {
        // The listener is read again at each callback through get(); it must be set before
        // onMapReady fires, since that and other callbacks dereference this field without a null
        // check.
        mRVMapViewListener = new WeakReference<>(rvMapViewListener);
    }

    @Override
    public void setPositionListener(PositionListenerInterface positionListener) {
        mPositionListener = new WeakReference<>(positionListener);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        Logger.d(TAG, "onMapReady: ");
        mMap = map;

        // Lets onMapLoaded forward the fully rendered event to the listener.
        mMap.setOnMapLoadedCallback(this);

        UiSettings uiSettings = mMap.getUiSettings();
        /* Disable gestures */
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);

        /* Disable buttons */
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setMapToolbarEnabled(false);

        // Read once here; the marker click handler keeps this reference, so a listener set after
        // the map is ready is not used for marker clicks.
        final RVMapViewListenerInterface rvMapViewListener = mRVMapViewListener.get();


        // setting on marker click listener
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The snippet carries the id given when the marker was built: a place id for place
                // markers, a post id for post markers.
                String id = marker.getSnippet();
                Logger.v(TAG, "onMarkerClick " + id);

                if (rvMapViewListener != null && id != null) {
                    if (id.contains(IDENTIFIER_PLACE)) {
                        Logger.d(TAG, "onMarkerClick: place");
                        rvMapViewListener.onProfileRequested(id);
                    } else {
                        Logger.d(TAG, "onMarkerClick: post");
                        LatLng latLng = marker.getPosition();
                        rvMapViewListener.onPostSelected(id, latLng.latitude, latLng.longitude);
                    }
                }

                // Returning true consumes the click, so the map does not center on the marker or
                // open its info window.
                return true;
            }
        });

        mPostIcon = BitmapDescriptorFactory.fromResource(R.drawable.marker_orange);
        mPlaceIcon = BitmapDescriptorFactory.fromResource(R.drawable.marker_pink);
        mPositionIcon = BitmapDescriptorFactory.fromResource(R.drawable.marker_place_orange);

        // The client must exist before connectApi, which skips a null client; onConnected follows
        // once the connection succeeds.
        buildGoogleApiClient();

        connectApi();

        // Set before the listener is told, so isReady() already returns true inside its
        // onMapReady.
        mIsReady = true;

        if (rvMapViewListener != null) {
            rvMapViewListener.onMapReady();
        }
    }

    @Override
    public void enableCameraChangeListener(boolean enable) {
        Logger.v(TAG, "enableCameraChangeListener() called with: enable = [" + enable + "]");
        // Passing null removes the listener, so onCameraChange stops firing until it is enabled
        // again.
        mMap.setOnCameraChangeListener(!enable ? null : this);
    }

    @Override
    public void zoomTo(int zoomTo) {
        // Animates to an absolute zoom level, keeping the current center.
        mMap.animateCamera(CameraUpdateFactory.zoomTo(zoomTo));
    }

    @Override
    public void addPlacesToMap(final List<Place> places) {
        Logger.v(TAG, "addPlacesToMap() called with: places = [" + places + "]");

        if (mMap == null) {
            Logger.e(TAG, "addPlacesToMap: map is null");
        } else if (places != null && places.size() > 0) {

            // store the current bounds
            final VisibleRegion visibleRegion = getVisibleRegion();

            // Cancels a place load still in progress; markers it already added stay on the map and
            // in mMarkerPlaceList.
            resetPlaceSubscriber();

            // Places an overlapping earlier load already pinned are not pinned twice.
            Observable<MarkerOptions> markerOptionsObservable = parsePlacesObserver(places, visibleRegion, mPlaceIcon, new ArrayList<>(mMarkerPlaceList));

            mPlaceSubscriber = markerOptionsObservable.subscribe(new Subscriber<MarkerOptions>() {
                // Counts markers actually added, so onCompleted logs for example 3/5 when two of
                // five places were filtered out.
                int mCount = 0;

                @Override
                public void onCompleted() {
                    Logger.d(TAG, "call: addPlacesToMap " + mCount + "/" + places.size());
                }

                @Override
                public void onError(Throwable e) {
                    Logger.w(TAG, "onError: " + e.getMessage());
                }

                @Override
                public void onNext(MarkerOptions marker) {
                    mCount++;
                    // The marker returned by the map is kept so clearMap can remove it later.
                    mMarkerPlaceList.add(mMap.addMarker(marker));
                }
            });
        } else {
            Logger.d(TAG, "addPlacesToMap: places is null or empty");
        }
    }


    /**
     * Builds a cold observable: nothing runs until it is subscribed. Places are emitted on a
     * computation thread, then observeOn moves the filters and the map step to the main thread,
     * where marker positions may be read.
     */
    @NonNull
    private Observable<MarkerOptions> parsePlacesObserver(final List<Place> places, final VisibleRegion visibleRegion, final BitmapDescriptor placeIcon, final List<Marker> shownPlaces) {
        return Observable.from(places)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<Place, Boolean>() {
                    @Override
                    public Boolean call(Place place) {
                        // Drops places without a position before the next filter dereferences it.
                        return place.getPosition() != null;
                    }
                })
                .filter(new Func1<Place, Boolean>() {
                    @Override
                    public Boolean call(Place place) {
                        Position pos = place.getPosition();
                        // A place is kept only if it lies inside the captured bounds and no marker
                        // in shownPlaces sits at the exact same LatLng; a place just outside the
                        // bounds at call time is skipped even if the camera has since moved over
                        // it.
                        return (isVisible(pos.getLat(), pos.getLng(), visibleRegion))
                                && isPositionAvailable(shownPlaces, new LatLng(pos.getLat(), pos.getLng()));
                    }
                })
                .map(new Func1<Place, MarkerOptions>() {
                    @Override
                    public MarkerOptions call(Place place) {
                        Position pos = place.getPosition();

                        LatLng latLng = new LatLng(pos.getLat(), pos.getLng());

                        return new MarkerOptions()
                                .position(latLng)
                                .icon(placeIcon)
                                .alpha(UIConstants.DEFAULT_MARKER_ALPHA)
                                .snippet(place.getId());
                    }
                });
    }

    /**
     * Only an active subscription is cancelled; a completed or already cancelled one is left
     * alone.
     */
    private void resetPlaceSubscriber() {
        if (mPlaceSubscriber != null && !mPlaceSubscriber.isUnsubscribed()) {
            Logger.d(TAG, "resetPlaceSubscriber: unsubscribe");
            mPlaceSubscriber.unsubscribe();
        }
    }

    /**
     * Removes every post marker sitting exactly at the given position, from the map and from the
     * list.
     */
    private void removePostFromPosition(LatLng latLng) {
        if (mMarkerPostList == null || mMarkerPostList.isEmpty()) {
            Logger.d(TAG, "removePostFromPosition: marker post list is null or empty");
        } else {
            // Matches are collected first and removed after the loop, since removing from the list
            // while iterating it would throw a ConcurrentModificationException.
            List<Marker> markerToBeRemove = Collections.synchronizedList(new ArrayList<Marker>());

            synchronized (mMarkerPostList) {
                for (Marker marker : mMarkerPostList) {
                    if (marker.getPosition().equals(latLng)) {
                        marker.remove();
                        markerToBeRemove.add(marker);
                    }
                }
            }

            synchronized (mMarkerPostList) {
                mMarkerPostList.removeAll(markerToBeRemove);
            }

            markerToBeRemove.clear();
        }
    }

    @Override
    public boolean hasCurrentLocation() {
        Location location = getLocation();
        return location != null;
    }


    @Override
    public void clearMap() {

        // The cast requires the view to have been created with an Activity context. Removal is
        // posted to the UI thread, where markers must be changed.
        if (getContext() != null) {

            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only tracked markers are removed; those added by pinPoint, addMarker or
                    // createMarker stay on the map.
                    removeMarkers(mMarkerPlaceList);
                    removeMarkers(mMarkerPostList);
                }
            });
        }
    }

    @Override
    public void pinPoint(float latitude, float longitude, int zoom) {
        // clear() removes every marker, so both lists are emptied too, keeping them from holding
        // markers no longer on the map.
        mMap.clear();
        mMarkerPlaceList.clear();
        mMarkerPostList.clear();
        goTo(latitude, longitude, zoom);
        // This marker uses the default icon and is not tracked, so clearMap will not remove it.
        mMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)));
    }

    @Override
    public void enableGesture(boolean isEnabled) {
        // Enabling all gestures also turns rotate and tilt back on, which onMapReady disabled.
        mMap.getUiSettings().setAllGesturesEnabled(isEnabled);
    }

    @Override
    public void requestScreenshot() {
        // The snapshot is taken asynchronously and delivered to onSnapshotReady.
        mMap.snapshot(this);
    }

    private void connectApi() {
        Logger.d(TAG, "connectApi: ");

        // Skipped for a null client and while already connected or connecting, so repeated calls
        // from onStart and onMapReady are harmless.
        if (mGoogleApiClient != null && !mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
            Logger.d(TAG, "connectApi:  connect ");
            mGoogleApiClient.connect();
        }
    }


    @Override
    public void setMyLocationEnabled(boolean isEnabled) {
        // Checks fine location only; without it the request is just logged and the layer is
        // unchanged.
        if (isLocationPermissionGranted()) {
            mMap.setMyLocationEnabled(isEnabled);
        } else {
            Logger.w(TAG, "setMyLocationEnabled: permission not granted");
        }
    }

    private boolean isLocationPermissionGranted() {
        return ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Registers this view for connection callbacks and adds the location API used by getLocation;
     * each call replaces the previous client.
     */
    protected synchronized void buildGoogleApiClient() {
        Logger.v(TAG, "buildAndConnectGoogleApiClient");

        mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void addPostToRVMapView(final TilesResponse action) {


        if (mMap == null) {
            Logger.e(TAG, "addPostToRVMapView: map is null");
        } else {

            // The response and its action list must be non-null, as the list size is read without
            // a check.
            final List<ActionTileResponseParam> actions = action.getActions();

            Logger.v(TAG, "addPostToRVMapView " + actions.size());

            final VisibleRegion visibleRegion = getVisibleRegion();

            // An empty list is only logged; the load still runs and completes with zero markers.
            if (actions.size() == 0) {
                Log.w(TAG, "addPostToRVMapView: no marker to create");
            }

            // Cancels a post load still running; its markers already added remain.
            resetPostSubscriber();

            // A copy of the place and post markers is taken so the filter, which runs later,
            // iterates a list that does not change while new markers are added.
            List<Marker> arrayList = new ArrayList<>(mMarkerPlaceList);
            arrayList.addAll(mMarkerPostList);
            // Posts placed at exactly the same position as an existing place marker, or as a post
            // an overlapping earlier load already pinned, are left out so the markers do not stack.
            final Observable<MarkerOptions> markerOptionsObservable = parseActions(actions, visibleRegion, arrayList);

            mPostSubscriber = markerOptionsObservable.subscribe(new Subscriber<MarkerOptions>() {
                int mCount = 0;

                @Override
                public void onCompleted() {
                    Logger.d(TAG, "call: addPostToRVMapView" + " " + mCount + "/" + actions.size());
                }

                @Override
                public void onError(Throwable e) {
                    Logger.w(TAG, "onError: " + e.getMessage());
                }

                @Override
                public void onNext(MarkerOptions marker) {
                    mCount++;
                    // Post markers are tracked, so they count as taken positions for later loads
                    // and are removed by clearMap.
                    mMarkerPostList.add(mMap.addMarker(marker));
                }
            });
        }
    }

    /**
     * Same pipeline as parsePlacesObserver, without a null-position filter since coordinates are
     * read directly. The mPostIcon field is read when each item is mapped, so this must run after
     * onMapReady.
     */
    @NonNull
    private Observable<MarkerOptions> parseActions(final List<ActionTileResponseParam> actionParams,
                                                   final VisibleRegion visibleRegion,
                                                   final List<Marker> forbiddenList) {
        return Observable.from(actionParams)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<ActionTileResponseParam, Boolean>() {
                            @Override
                            public Boolean call(ActionTileResponseParam actionTileResponseParam) {
                                final LatLng latLng = new LatLng(actionTileResponseParam.getLat(), actionTileResponseParam.getLng());
                                // A post is kept only if it is inside the captured bounds and no
                                // place or post marker in forbiddenList has exactly the same
                                // position.
                                return (isVisible(actionTileResponseParam.getLat(),
                                        actionTileResponseParam.getLng(),
                                        visibleRegion) &&
                                        isPositionAvailable(forbiddenList, latLng));
                            }
                        }
                )
                .map(new Func1<ActionTileResponseParam, MarkerOptions>() {
                    @Override
                    public MarkerOptions call(ActionTileResponseParam actionTileResponseParam) {
                        final LatLng latLng = new LatLng(actionTileResponseParam.getLat(), actionTileResponseParam.getLng());

                        return new MarkerOptions()
                                .position(latLng)
                                .icon(mPostIcon)
                                .alpha(UIConstants.DEFAULT_MARKER_ALPHA)
                                .snippet(actionTileResponseParam.getPost_id());
                    }
                });
    }

    private void resetPostSubscriber() {
        if (mPostSubscriber != null && !mPostSubscriber.isUnsubscribed()) {
            Logger.d(TAG, "resetPostSubscriber: unsubscribe");
            mPostSubscriber.unsubscribe();
        }
    }

    /**
     * Linear scan using exact LatLng equality: with a marker at (45.0, 5.0), a candidate at (45.0,
     * 5.0) returns false while (45.0, 5.0000001) returns true. A null or empty list returns true.
     */
    private static boolean isPositionAvailable(final List<Marker> forbiddenList, final LatLng latLng) {
        boolean result = true;

        if (forbiddenList == null || forbiddenList.isEmpty()) {
            Logger.v(TAG, "isPositionAvailable: place marker list null or empty "
                    + forbiddenList);
        } else {
            for (Marker forbiddenMarker : forbiddenList) {
                if (forbiddenMarker.getPosition().equals(latLng)) {
                    Logger.v(TAG, "isPositionAvailable: position not available");
                    result = false;
                    break;
                }
            }
        }

        return result;
    }


    /**
     * Marker removal is done while holding the list lock, as iteration of a synchronized list
     * requires; clear() then empties it.
     */
    private void removeMarkers(final List<Marker> markerList) {
        if (markerList == null || markerList.isEmpty()) {
            Logger.d(TAG, "removeMarkers: markers list is null or empty");
        } else {

            synchronized (markerList) {
                for (Marker marker : markerList) {
                    marker.remove();
                }
            }

            markerList.clear();
        }
    }


    /**
     * Bounds are inclusive: with southwest (10, 20) and northeast (11, 21), points (10.5, 20.5)
     * and (11, 21) are visible while (11.1, 20.5) is not.
     */
    private static boolean isVisible(float lat, float lng, VisibleRegion visibleRegion) {
        LatLng ne = visibleRegion.latLngBounds.northeast;
        LatLng sw = visibleRegion.latLngBounds.southwest;

        return (sw.latitude <= lat && lat <= ne.latitude)
                && (sw.longitude <= lng && lng <= ne.longitude);
    }

    @Override
    public VisibleRegion getVisibleRegion() {
        // Returns null before the map is ready; callers of isVisible check mMap first so they
        // never pass null.
        return mMap != null ? mMap.getProjection().getVisibleRegion() : null;
    }

    /**
     * Runs the MapView onCreate and onResume lifecycle steps, so the host should call this where
     * it would call those.
     */
    @Override
    public void restoreInstance(Bundle savedInstanceState) {
        // A bad parcel in the saved state is logged, and the map is created again and resumed with
        // a fresh state.
        try {
            onCreate(savedInstanceState);
        } catch (BadParcelableException e) {
            Logger.w(TAG, "restoreInstance: ", e);
            onCreate(null);
        }

        onResume();
    }

    /**
     * The map is cleared only when a position listener has been set, whether or not it is still
     * alive.
     */
    @Override
    public void goToCurrentLocation(float zoom) {
        Logger.d(TAG, "goToPosition: ");

        if (mPositionListener != null) {
            mMap.clear();
            mMarkerPlaceList.clear();
            mMarkerPostList.clear();
        }

        Location location = getLocation();
        LatLng latLng = null;

        // A fresh fix is preferred and cached; otherwise the cached fix from an earlier call is
        // used.
        if (location != null) {
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
            mLastLocation = location;
        } else if (mLastLocation != null) {
            latLng = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
        }

        if (latLng != null) {

            Logger.d(TAG, "goToPosition: " + latLng);

            // map goes on location
            goTo((float) latLng.latitude, (float) latLng.longitude, (int) zoom);

            if (mPositionListener != null) {
                PositionListenerInterface positionListener = mPositionListener.get();

                if (positionListener != null) {
                    positionListener.onGotCurrentPosition(latLng);
                }
            }
        } else {
            Logger.w(TAG, "Location not found");
            // Both listeners are told when neither a fresh nor a cached location exists.
            onCurrentPositionNotFound();
        }
    }

    @Nullable
    private Location getLocation() {
        Location location = null;

        if (isLocationPermissionGranted() && mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            Logger.d(TAG, "getLocation: location permission granted, trying to get most accurate position");
            location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

            if (location == null) {
                Logger.d(TAG, "getLocation: unable to get accurate position, fall back to approximative position");
                LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } else {
            Logger.w(TAG, "getLocation: location permission not granted");
        }

        Logger.d(TAG, "getLocation() returned: " + location);

        return location;
    }

    private void onCurrentPositionNotFound() {

        // Dereferenced without a null check, so setRVMapViewListener must have been called.
        RVMapViewListenerInterface rvMapViewListener = mRVMapViewListener.get();

        if (rvMapViewListener != null) {
            rvMapViewListener.onCurrentLocationNotFound();
        }

        if (mPositionListener != null) {
            PositionListenerInterface positionListener = mPositionListener.get();
            if (positionListener != null) {
                positionListener.onCurrentPositionNotFound();
            }
        }
    }

    @Override
    public void saveInstance(Bundle outState) {
        // Pairs with restoreInstance, which passes the saved bundle back to onCreate.
        onSaveInstanceState(outState);
    }

    /**
     * Animates to the point while keeping the current zoom.
     */
    @Override
    public void goTo(double lat, double lng) {
        Logger.v(TAG, "goTo() called with: latitude = [" + lat + "], longitude = [" + lng + "]");
        LatLng latLng = new LatLng(lat, lng);
        goTo(latLng);
    }

    /**
     * Coordinates are float, so they carry float precision once widened into the LatLng.
     */
    @Override
    public void goTo(float latitude, float longitude, int zoom) {
        Logger.v(TAG, "goTo() called with: lat = [" + latitude + "], lng = [" + longitude + "], zoom = [" + zoom + "]");
        LatLng latLng = new LatLng(latitude, longitude);
        goTo(latLng, zoom);
    }

    /**
     * Returns null before the map is ready; the camera target is narrowed to float.
     */
    @Override
    public RVLatLng getCenterPoint() {

        RVLatLng rvCenterPoint = null;

        if (mMap != null) {
            LatLng center = mMap.getCameraPosition().target;

            rvCenterPoint = new RVLatLng((float) center.latitude, (float) center.longitude);
        }

        return rvCenterPoint;
    }

    @Override
    public float getZoom() {
        // Returns 0 when the map is not ready.
        return mMap != null ? mMap.getCameraPosition().zoom : 0;
    }

    @Override
    public void enableMarkerOnClick(boolean enable) {
        mIsCreateMarkerOnClickEnabled = enable;
    }

    /**
     * Loads are cancelled first so no marker is added after stopping. A non-null client implies
     * onMapReady ran, so saveMyLocationState can read mMap before disconnecting.
     */
    @Override
    public void onStop() {
        Logger.d(TAG, "onStop: ");

        resetPlaceSubscriber();
        resetPostSubscriber();

        if (mGoogleApiClient != null) {
            Logger.d(TAG, "onStop: Google Api Client disconnect call " );
            saveMyLocationState();
            mGoogleApiClient.disconnect();
        }

    }

    /**
     * The logged value is the previous one, since the field is updated after logging. The layer is
     * turned off while the client is disconnected and turned back on in onConnected.
     */
    private void saveMyLocationState() {
        Logger.d(TAG, "saveMyLocationState: mMyLocationWasEnabled " +  mMyLocationWasEnabled);
        mMyLocationWasEnabled = mMap.isMyLocationEnabled();
        if (mMyLocationWasEnabled) {
            setMyLocationEnabled(false);
        }
    }

    private void restoreMyLocationState() {
        Logger.d(TAG, "restoreMyLocationState: mMyLocationWasEnabled " +  mMyLocationWasEnabled);

        // Re-enables only if the layer was on when stopping and is off now.
        if (mMyLocationWasEnabled && !mMap.isMyLocationEnabled()) {
            setMyLocationEnabled(true);
        }
    }

    @Override
    public void onStart() {
        Logger.d(TAG, "onStart: ");
        // Reconnects a client built earlier; before onMapReady this does nothing and onMapReady
        // connects it instead.
        connectApi();
    }

    @Override
    public void onRestoreLastPositionFailed() {
        // Reuses the not-found path so both listeners are notified.
        onCurrentPositionNotFound();
    }

    @Override
    public ZoneRequestParam getVisibleZone() {
        ZoneRequestParam zone = null;

        if (mMap != null) {
         // Converts the current visible region through MapUtil; null is returned before the map is
         // ready.
         zone = MapUtil.convertToZone(mMap.getProjection().getVisibleRegion());
        } else {
            Logger.w(TAG, "getVisibleZone: map is not ready");
        }

        return zone;
    }

    @Override
    public boolean isReady() {
        return mIsReady;
    }

    /**
     * The marker uses the default icon and is not tracked, so clearMap does not remove it; mMap
     * must be ready.
     */
    @Override
    public void addMarker(RvPostMini rvPostMini) {
        if (rvPostMini == null) {
            Log.w(TAG, "addMarker: rvPostMini is null");
        } else {
            RVLatLng rvLatLng = rvPostMini.getmRvLatLng();
            mMap.addMarker(new MarkerOptions()
            .position(new LatLng(rvLatLng.getLat(), rvLatLng.getLng())));
        }
    }

    public void goTo(LatLng latLng) {

        Logger.e(TAG, "goTo() called with: latLng = [" + latLng + "])");

        // Animates to the point keeping the current zoom.
        mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
    }

    private void goTo(LatLng latLng, int zoom) {
        Logger.e(TAG, "goTo() called with: latLng = [" + latLng + "], zoom = [" + zoom + "]");
        // Animates to the point and sets the zoom in one step.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Fires only after enableCameraChangeListener(true).
        Logger.v(TAG, "onCameraChange() called with: cameraPosition = [" + cameraPosition + "]");
        RVMapViewListenerInterface rvMapViewListener = mRVMapViewListener.get();

        if (rvMapViewListener != null) {
            rvMapViewListener.onRVCameraChanged();
        }
    }

    /**
     * Uses the far-left and near-right corners of the visible region as the two points of a box,
     * splits it into a mosaic of DEFAULT_TILES_NUMBER tiles and gives the mosaic a callback that
     * hands each tile to mRvDrawer. The callback is set before getAllTiles is called.
     */
    private void constructMapDraws() {

        VisibleRegion visibleRegion = mMap.getProjection().getVisibleRegion();
        RVLatLng rvFarLeft = new RVLatLng((float) visibleRegion.farLeft.latitude, (float) visibleRegion.farLeft.longitude);
        RVLatLng rvNearRight = new RVLatLng((float) visibleRegion.nearRight.latitude, (float) visibleRegion.nearRight.longitude);

        RVPoint north = RVHelper.createPointFromLatLng(rvFarLeft.getLat(), rvFarLeft.getLng());
        RVPoint south = RVHelper.createPointFromLatLng(rvNearRight.getLat(), rvNearRight.getLng());

        RVMosaic rvMosaic = RVHelper.createBox(north, south).createMosaicFromTilesNumber(RVConstants.DEFAULT_TILES_NUMBER);

        rvMosaic.setTileCallback(new ITileCallback() {
            @Override
            public void drawTile(RVTile tile) {
                mRvDrawer.drawTile(tile);
            }
        });

        rvMosaic.getAllTiles();

    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Logger.d(TAG, "onConnected :");
        // Restores the my-location layer turned off by onStop before notifying the listener.
        restoreMyLocationState();
        RVMapViewListenerInterface rvMapViewListener = mRVMapViewListener.get();

        if (rvMapViewListener != null) {
            rvMapViewListener.onNavigationReady();
        }

        // Map click and long click are only hooked up when a position listener was set before the
        // connection, so tap-to-pin needs that listener first.
        if (mPositionListener != null) {
            mMap.setOnMapLongClickListener(this);
            mMap.setOnMapClickListener(this);
        }

    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Only logged; no reconnection is attempted here.
        Logger.i(TAG, "onConnectionSuspended :" + cause);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only logged; location calls keep returning null while the client stays disconnected.
        Logger.w(TAG, "onConnectionFailed :" + connectionResult.getErrorMessage());
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        // Long clicks always pin a marker once registered, unlike plain clicks.
        createMarker(latLng);
    }

    /**
     * Clears the whole map and both lists, pins an untracked marker with the position icon,
     * reports the point to the position listener and animates there keeping the zoom.
     */
    private void createMarker(LatLng latLng) {
        mMap.clear();
        mMarkerPlaceList.clear();
        mMarkerPostList.clear();
        mMap.addMarker(new MarkerOptions().position(latLng).icon(mPositionIcon));

        if (mPositionListener != null) {
            PositionListenerInterface positionListener = mPositionListener.get();
            if (positionListener != null) {
                positionListener.onGotCurrentPosition(latLng);
            }
        }

        goTo(latLng);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A plain click pins a marker only after enableMarkerOnClick(true).
        if (mIsCreateMarkerOnClickEnabled) {
            createMarker(latLng);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Loads are cancelled before detaching so no marker is added to a detached map.
        resetPlaceSubscriber();
        resetPostSubscriber();
        super.onDetachedFromWindow();
    }

    @Override
    public void onSnapshotReady(Bitmap bitmap) {
        // Delivers the bitmap asked for by requestScreenshot.
        RVMapViewListenerInterface rvMapViewListener = mRVMapViewListener.get();

        if (rvMapViewListener != null){
            rvMapViewListener.onScreenshotReady(bitmap);
        }
    }

    @Override
    public void onMapLoaded() {

        // Fires once the map has finished rendering, after the callback set in onMapReady.
        RVMapViewListenerInterface rvMapViewListener = mRVMapViewListener.get();

        if (rvMapViewListener != null) {
            rvMapViewListener.onMapLoaded();
        }

    }
}
