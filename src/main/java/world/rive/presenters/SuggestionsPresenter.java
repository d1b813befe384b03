/*
 * Drives the neighborhood-choice step of onboarding. It loads country suggestions from the stored
 * session or the network, turns the device location into an Area by reverse geocoding, and saves a
 * chosen area as a favorite map before sending the view to the map. The favorite service is
 * reached through a client that start() binds; once onRvFavoriteServiceReady fires, this presenter
 * registers as listener and replays any area chosen while the service was unbound. That area waits
 * in mPendingArea, and saveArea tells a replay from a new choice by reference identity. Results
 * reach the UI only through the weakly held view, so callbacks arriving after it is collected are
 * dropped.
 */
package world.rive.presenters;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.Nullable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import world.rive.R;
import world.rive.RVError;
import world.rive.geometrics.models.RVLatLng;
import world.rive.network.manager.SuggestionsRequestManager;
import world.rive.network.model.base.Area;
import world.rive.network.model.mstores.MstoresDataMap;
import world.rive.network.model.neighborhoods_suggestions.Country;
import world.rive.network.model.neighborhoods_suggestions.Neighborhood;
import world.rive.network.model.neighborhoods_suggestions.RvInternalCity;
import world.rive.network.utils.SessionUtil;
import world.rive.services.RvFavoriteService;
import world.rive.services.RvFavoriteServiceClient;
import world.rive.utils.CardUtil;
import world.rive.utils.Logger;
import world.rive.utils.SuggestionUtil;
import world.rive.utils.UIConstants;
import world.rive.utils.UIUtil;

/**
 * Presenter to handle the neighborhood's suggestions.
 */
public class SuggestionsPresenter implements RvFavoriteServiceClient.RvFavoriteServiceClientListener,
        RvFavoriteService.RvFavoriteServiceListener,
        SuggestionsRequestManager.SuggestionsListener {
    /**
     * Distance in meters: 80 000 m is 80 km.
     */
    public static final int DISTANCE_FROM_CENTER_METERS = 80000;

    private static String TAG = SuggestionsPresenter.class.getSimpleName();
    protected Context mContext;
    protected RvFavoriteServiceClient mFavoriteServiceClient;
    /**
     * Weakly held so this presenter does not keep the view alive; each use calls get() and skips
     * the UI call when it returns null.
     */
    protected WeakReference<SuggestionsPresenterInterface> mView;
    /**
     * Area chosen while the favorite service was not bound; replayed by onRvFavoriteServiceReady
     * and cleared once saveArea reaches the service or onFavoriteListUpdated sees its name.
     */
    private Area mPendingArea;

    public SuggestionsPresenter(Context context, SuggestionsPresenterInterface view) {
        this.mContext = context;
        this.mView = new WeakReference<>(view);

        // The client is only created here; binding begins when start() is called.
        mFavoriteServiceClient = new RvFavoriteServiceClient(context, this);
    }

    protected void saveArea(Area area) {
        Logger.v(TAG, "saveArea() called with: area = [" + area + "]");
        // Reference comparison: true only when called again with the very object stored as
        // pending, which is how the replay from onRvFavoriteServiceReady is recognised.
        boolean isRetry = area == mPendingArea;
        RvFavoriteService service = mFavoriteServiceClient.getService();
        if (service != null) {
            // Cleared before saving so a later onRvFavoriteServiceReady does not replay the same
            // area again.
            mPendingArea = null;

            //Get pending area name from favorites list (in order to check if it exists or not)
            MstoresDataMap pendingFavorite = service.getFavorite(area.getName());

            //if pending area name not exists
            if (pendingFavorite == null) {
                // Only a name not yet among the favorites is saved, with the center and zoom
                // carried by the area's map data.
                MstoresDataMap model = area.getMstoresDataMap();
                service.onSaveMapRequest(area.getName(), model.getCenter(), model.getZoom(), null, "savemap_fromlist_onbd");
            }
            //if pending area name exists
            else {
                Logger.w(TAG, "onFavoritesListSuccess: pending area name is not unique");
                // An existing name means nothing is saved; the hook only logs here and can be
                // overridden.
                onDuplicateFavorite(area);
            }

        } else {
            Logger.e(TAG, "saveArea: service is null");
            // Kept so onRvFavoriteServiceReady can retry the save once the service binds.
            mPendingArea = area;
        }

        // A new choice moves on to the map at once, even when its save is still pending; the
        // replay skips this so the map is not opened twice. Example: a tap before binding stores
        // the area as pending and completes the process; the later replay has isRetry true and
        // only saves.
        if (!isRetry) {
            completeProcess(area);
        }
    }

    public void removeFavoritesListener() {
        RvFavoriteService service = mFavoriteServiceClient.getService();
        if (service != null) {
            service.removeListener(this);
        } else {
            Logger.e(TAG, "removeFavoritesListener: service is null");
        }
    }

    public void getAllSuggestions() {
        Logger.d(TAG, "getAllSuggestions: ");
        List<Country> suggestions = SessionUtil.getSuggestions(mContext);

        // A stored list is reused only when isSuggestionsListIncomplete returns false; in every
        // other case the list is fetched again from the network.
        if (suggestions != null && !suggestions.isEmpty() &&
                !SuggestionUtil.isSuggestionsListIncomplete(suggestions)) {
            Logger.d(TAG, "getAllSuggestions: suggestions exist in SP and they have no missing value ");
            // The stored list is delivered synchronously through the same callback the network
            // path uses, so the view handles both alike.
            onGotSuggestionsSuccess(suggestions);
        } else {
            Logger.d(TAG, "getAllSuggestions: suggestions does not exist in SP are have missing values ");
            // The answer arrives later on this presenter's onGotSuggestionsSuccess or
            // onGotSuggestionsFailure.
            SuggestionsRequestManager manager = new SuggestionsRequestManager(mContext, this);
            manager.getSuggestions();
        }
    }

    public void goToCurrentPosition(GoogleApiClient client) {
        Logger.d(TAG, "goToCurrentPosition: ");

        // Null when permission is missing or no last fix is known; the overload then reports
        // onCurrentAreaNotFound.
        Location location = getLocation(client);
        goToCurrentPosition(location);
    }

    /**
     * @param location either approximative or accurate
     */
    public void goToCurrentPosition(Location location) {
        Logger.d(TAG, "goToCurrentPosition: ");

        LatLng currentPosition = null;
        if (location != null) {
            currentPosition = new LatLng(location.getLatitude(), location.getLongitude());
        }

        // If the view was collected, nothing is reported, not even a failure.
        SuggestionsPresenterInterface suggestionsPresenterInterface = mView.get();
        if (suggestionsPresenterInterface != null) {
            if (currentPosition != null) {

                Logger.d(TAG, "goToCurrentPosition: " + currentPosition);

                // Reverse geocoding through Geocoder blocks the calling thread until the lookup
                // returns.
                Address address = searchAddress(currentPosition.latitude, currentPosition.longitude);

                if (address != null) {
                    String areaName = CardUtil.parseAddress(address);
                    RVLatLng center = new RVLatLng(currentPosition);
                    // A position alone has no zoom, so the default zoom level from resources is
                    // used; the first argument is left null as in onSuggestionItemClick.
                    MstoresDataMap mstoresDataMap = new MstoresDataMap(
                            null,
                            center,
                            mContext.getResources().getInteger(R.integer.default_zoom_level)
                    );

                    Area currentArea = new Area(areaName, mstoresDataMap);
                    suggestionsPresenterInterface.onCurrentAreaFound(currentArea);
                } else {
                    Logger.w(TAG, "goToCurrentPosition: Address not found");
                    suggestionsPresenterInterface.onCurrentAreaNotFound();
                }
            } else {
                Logger.w(TAG, "goToCurrentPosition: Location not found");
                suggestionsPresenterInterface.onCurrentAreaNotFound();
            }
        }
    }

    public Address searchAddress(double latitude, double longitude) {
        try {
            Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
            // Asks for at most one result, so only the best match is used.
            List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
            // no address known for this position
            if (addressList == null || addressList.isEmpty()) {
                return null;
            }
            return addressList.get(0);
        } catch (IOException e) {
            Logger.e(TAG, "searchAddress: ", e);
            return null;
        }
    }

    @Nullable
    private Location getLocation(GoogleApiClient client) {
        Location location = null;
        // Without fine-location permission no lookup is attempted and null is returned.
        if (UIUtil.isAccessFineLocationPermissionGranted(mContext.getApplicationContext())) {
            Logger.d(TAG, "getLocation: location permission granted, trying to get most accurate position");
            // Only the last cached fix is read; no new location request is made.
            location = LocationServices.FusedLocationApi.getLastLocation(client);
            if (location == null) {
                Logger.d(TAG, "getLocation: unable to get accurate position, fall back to approximative position");
                LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                // The network provider gives a coarser fix and may also have none, leaving
                // location null.
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } else {
            Logger.w(TAG, "getLocation: location permission not granted");
        }
        Logger.d(TAG, "getLocation() returned: " + location);
        return location;
    }

    /**
     * Action to do when clicking on an item
     *
     * @param item this item
     */
    public void onSuggestionItemClick(Neighborhood item) {
        // The neighborhood's name, position and zoom become the area; saveArea then also finishes
        // onboarding and opens the map.
        saveArea(new Area(item.getName(), new MstoresDataMap(null, item.getPosition(), item.getZoom())));
    }

    // RvFavoriteServiceClient callbacks

    @Override
    public void onFavoritesListSuccess(Map<String, MstoresDataMap> mapList) {
        Logger.d(TAG, "onFavoritesListSuccess: ");
    }

    /**
     * The area is a favourite already: nothing to save; saveArea completes the process.
     */
    protected void onDuplicateFavorite(Area area) {
        Logger.d(TAG, "onDuplicateFavorite() called with: area = [" + area + "]");
    }

    @Override
    public void onFavoritesListFailure(RVError.SimpleError error) {
        Logger.e(TAG, "onFavoritesListFailure: " + error.toString());
        onProcessFailed(error);
    }

    @Override
    public void goToMapView(Area area) {
        Logger.d(TAG, "goToMapView: ");
    }

    @Override
    public void confirmFavoriteDeletion(String favoriteName) {

    }

    @Override
    public void onFavoriteListUpdated(Map<String, MstoresDataMap> favoriteList) {
        Logger.d(TAG, "onFavoriteListUpdated: ");

        // Updates that arrive with no pending area, or one with an empty name, are ignored.
        if (mPendingArea == null || mPendingArea.getName().isEmpty()) {
            Logger.w(TAG, "onFavoriteListUpdated: pending area is not valid");
            return;
        }

        // The received list containing the name confirms the pending save, so it is dropped;
        // otherwise it stays set.
        if (favoriteList.containsKey(mPendingArea.getName())) {
            mPendingArea = null;
        } else {
            Logger.w(TAG, "onFavoriteListUpdated: received list doesn't contain the pending area");
        }
    }

    @Override
    public void onFavoriteListUpdateFailed(RVError.SimpleError error) {
        Logger.e(TAG, "onMstorePutFailure: " + error.toString());
        onProcessFailed(error);
    }

    /**
     * Shared failure path for the favorite-list, favorite-update and suggestion-request callbacks.
     */
    protected void onProcessFailed(RVError.SimpleError error) {
        SuggestionsPresenterInterface onboardingPresenterInterface = mView.get();
        if (onboardingPresenterInterface != null) {
            onboardingPresenterInterface.onProcessFailed(error);
        }
    }

    protected void proceedToMap(Area area) {
        Logger.v(TAG, "proceedToMap() called with: area = [" + area + "]");
        // Stops listening to the favorite service before leaving this step.
        removeFavoritesListener();
        SuggestionsPresenterInterface suggestionsPresenterInterface = mView.get();
        if (suggestionsPresenterInterface != null) {
            suggestionsPresenterInterface.goToMap(area);
        }
    }

    // SuggestionsRequestManager callbacks

    @Override
    public void onGotSuggestionsSuccess(List<Country> response) {
        SuggestionsPresenterInterface suggestionsPresenterInterface = mView.get();
        if (suggestionsPresenterInterface != null) {
            suggestionsPresenterInterface.onGotSuggestionsSuccess(response);
        }
    }

    @Override
    public void onGotSuggestionsFailure(RVError.SimpleError error) {
        Logger.e(TAG, "onGotSuggestionsFailure: " + error.toString());
        onProcessFailed(error);
    }

    public String getCity() {
        String phoned_lang = UIUtil.getPhoneLanguage();
        // Both sides are lowercased, so the match ignores case; any language other than
        // LANGUAGE_FR yields "NEW YORK".
        return (UIConstants.LANGUAGE_FR.toLowerCase().equals(phoned_lang.toLowerCase())) ? "PARIS" : "NEW YORK";
    }

    public void completeProcess(Area area) {
        // Onboarding is marked complete and the area stored as preferred before navigating,
        // whether or not the favorite save has happened yet.
        SessionUtil.setIsOnBoardingComplete(mContext, true);
        SessionUtil.savePreferredArea(mContext, area);
        area.setType(1);
        proceedToMap(area);
    }

    @Override
    public void onRvFavoriteServiceReady() {
        Logger.v(TAG, "onRvFavoriteServiceReady() called with: ");

        RvFavoriteService service = mFavoriteServiceClient.getService();

        if (service != null) {
            // Registration happens here rather than in the constructor because the service exists
            // only after binding.
            service.addListener(this);
        }

        // Replays a choice made while unbound; saveArea sees it as a retry and does not navigate
        // again.
        if (mPendingArea != null) {
            saveArea(mPendingArea);
        }
    }

    /**
     * Start the favorite's binding service.
     */
    public void start() {
        mFavoriteServiceClient.start();
    }

    /**
     * Stop the favorite's binding service.
     */
    public void stop() {
        // The listener is removed while the service is still reachable, before the client unbinds
        // it.
        RvFavoriteService service = mFavoriteServiceClient.getService();
        if (service != null) {
            service.removeListener(this);
        }


        mFavoriteServiceClient.stop();
    }

    public List<RvInternalCity> parseForCities(List<Country> countries) {

        // Cities are extracted with the device country code handed to SuggestionUtil.
        return SuggestionUtil.parseForCities(TAG, countries, UIUtil.getCountryCode(mContext));
    }

    public List<?> parseForNeighborhoods(String cityName, List<Country> countries) {
        // Runs the same city parsing as parseForCities, then takes the neighborhoods of cityName
        // from that list.
        return SuggestionUtil
                .getCityNeighborhoods(cityName, SuggestionUtil
                        .parseForCities(TAG,
                                countries,
                                UIUtil.getCountryCode(mContext)));
    }

    /**
     * Interface defining the UI-based communication.
     */
    public interface SuggestionsPresenterInterface {
        void onProcessFailed(RVError.SimpleError error);

        /**
         * The area may be null, as the annotation allows.
         */
        void goToMap(@Nullable Area area);

        /**
         * Receives the area built from the device position and its geocoded address.
         */
        void onCurrentAreaFound(Area area);

        void onGotSuggestionsSuccess(List<Country> response);

        /**
         * Reported when no location or no address could be found.
         */
        void onCurrentAreaNotFound();

        void goToChooseNeighborhood();
    }

}
