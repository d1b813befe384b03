/*
 * Lists either cities or the neighborhoods of one city, chosen by the arguments given to
 * newInstance, and lets the user pick one or jump to their current position. onCreateView asks the
 * presenter for all suggestions, and the presenter answers through callbacks such as
 * onGotSuggestionsSuccess, which fills the adapter. Item clicks go to the presenter or open
 * neighborhood choice. The current-position button runs a chain: permission check, then location
 * settings check, then either a direct presenter lookup or a settings dialog. After that dialog,
 * one low-power location update is requested, with a 15-second fallback runnable on mHandler. The
 * presenter replies through onCurrentAreaFound or onCurrentAreaNotFound, which both cancel that
 * fallback.
 */
package world.rive.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.Places;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import world.rive.R;
import world.rive.RVError;
import world.rive.RiveApplication;
import world.rive.adapters.SuggestionsAdapter;
import world.rive.network.model.base.Area;
import world.rive.network.model.neighborhoods_suggestions.Country;
import world.rive.network.model.neighborhoods_suggestions.RvInternalCity;
import world.rive.network.model.neighborhoods_suggestions.RvInternalNeighborhood;
import world.rive.presenters.SuggestionsPresenter;
import world.rive.tracking.RvTrackingManagerSingleton;
import world.rive.ui.BaseActivity;
import world.rive.ui.SuggestionsActivity;
import world.rive.ui.widgets.ChooseNeighborhoodHeaderView;
import world.rive.utils.LinearLayoutManager;
import world.rive.utils.Logger;
import world.rive.utils.RvFontUtil;
import world.rive.utils.SuggestionUtil;
import world.rive.utils.UIUtil;

/** Fragment that displays all the suggestions
 *
 */
public class SuggestionsFragment extends Fragment implements
        LocationListener,
        SuggestionsAdapter.ISuggestionAdapter,
        SuggestionsPresenter.SuggestionsPresenterInterface,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = SuggestionsFragment.class.getSimpleName();
    /**
     * Request code for the location permission prompt; onRequestPermissionsResult matches on it.
     */
    private static final int CURRENT_POSITION_REQUEST_CODE = 1;
    /**
     * Request code for the location settings resolution dialog; onActivityResult only starts
     * location updates when it sees this code with RESULT_OK. It must fit in 16 bits, the only
     * ones the support library's FragmentActivity accepts.
     */
    private static final int CHANGE_LOCATION_SETTINGS = 1234;

    /**
     * Replaced with a new adapter each time suggestions arrive.
     */
    private SuggestionsAdapter mSuggestionsAdapter;

    private View mView;

    /**
     * Assigned by the view binder when ButterKnife.bind runs in onCreateView.
     */
    @Bind(R.id.onboarding_recycler_view) RecyclerView mRecyclerView;
    @Bind(R.id.suggestion_info_bar) TextView mSuggestionsInfoBar;
    @Bind(R.id.rive_header) ImageView mRiveHeader;
    @Bind(R.id.choose_neighborhood_header) ChooseNeighborhoodHeaderView mChooseNbhHeader;
    @Bind(R.id.search_address_toolbar) LinearLayout mSearchAddressLinearLayout;
    @Bind(R.id.progressBar) ProgressBar mProgressBar;
    @Bind(R.id.suggestion_current_position_b) TextView mCurrentPosition;
    @Bind(R.id.suggestion_current_position_pb) ProgressBar mCurrentPositionProgress;

    /**
     * True lists cities, false lists neighborhoods of mBoCityName; it also decides which headers
     * toggleViewVisibility shows.
     */
    private boolean mShowCities;
    /**
     * City key used to pick neighborhoods and fill the header; null when the one-argument
     * newInstance was used.
     */
    private String mBoCityName;

    private SuggestionsPresenter mSuggestionsPresenter;

    /**
     * Holds RvInternalCity items when mShowCities is true, else RvInternalNeighborhood items;
     * onSuggestedItemClicked casts by that flag, so both must stay in step.
     */
    private List<?> mSuggestions;

    /**
     * Built in onCreateView only when an activity is attached, so it can be null.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Set in checkLocationEnabled and reused by onActivityResult, which needs it to have run
     * first.
     */
    private LocationRequest mLocationRequest;
    private static final long LOCATION_REQ_INTERVAL = 1000L;
    private static final long LOCATION_REQ_FASTEST_INTERVAL = 1000L;
    /**
     * Serves both as the request's expiration and as the fallback delay for mExpirationRunnable.
     */
    private static final long DELAY_LOCATION_REQ_EXPIRATION = 15000L;
    private static final int LOCATION_REQ_UPDATES_NUMBER = 1;
    /**
     * Created only after the settings dialog returns RESULT_OK, hence the null checks elsewhere.
     */
    private Handler mHandler;


    /**
     * Passes a null city name, which suits city mode only.
     */
    public static Fragment newInstance(boolean showCity) {
        return newInstance(showCity, null);
    }

    /**
     * These keys must match the ones read back in onCreate.
     */
    public static Fragment newInstance(boolean showCity, String boCityName) {
        Bundle args = new Bundle();
        args.putBoolean("extra_show_cities", showCity);
        args.putString("bo_city_name", boCityName);
        SuggestionsFragment suggestionsFragment = new SuggestionsFragment();
        suggestionsFragment.setArguments(args);
        return suggestionsFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Needs the arguments set by newInstance; without them getArguments gives null and this
        // line throws.
        mBoCityName = bundle.getString("bo_city_name");
        mShowCities = bundle.getBoolean("extra_show_cities", false);
        // The presenter keeps this fragment as its callback target.
        mSuggestionsPresenter = new SuggestionsPresenter(getContext(), this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_suggestions, container, false);
        // Must come before any use of the bound fields below.
        ButterKnife.bind(this, mView);
        // A new client is built and connected each time the view is created.
        buildAndConnectGoogleApiClient();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // Results come back through the presenter callbacks this fragment implements, starting
        // with onGotSuggestionsSuccess.
        mSuggestionsPresenter.getAllSuggestions();

        RvFontUtil.markAsIconContainer(mCurrentPosition, RiveApplication.mFontAwesomeTypeFace);

        return mView;
    }

    @Override
    public void onDestroyView() {
        // Null when no activity was attached while the client was being built.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroyView();
    }

    /**
     * Does nothing without an activity, which leaves any earlier client in place.
     */
    public synchronized void buildAndConnectGoogleApiClient() {
        Logger.v(TAG, "buildAndConnectGoogleApiClient");
        if (getActivity() != null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity().getApplicationContext())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Places.GEO_DATA_API)
                    .addApi(LocationServices.API)
                    .build();
            mGoogleApiClient.connect();
        }
    }

    /**
     * City mode shows the header and search bar and hides the info bar and neighborhood header;
     * neighborhood mode does the reverse.
     */
    private void toggleViewVisibility() {
        mRiveHeader.setVisibility(mShowCities ? View.VISIBLE : View.GONE);
        mSearchAddressLinearLayout.setVisibility(mShowCities ? View.VISIBLE : View.GONE);
        mSuggestionsInfoBar.setVisibility(mShowCities ? View.GONE : View.VISIBLE);
        mChooseNbhHeader.setVisibility(mShowCities ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onGotSuggestionsSuccess(List<Country> countries) {
        // Runs even when countries is null, so the headers switch while the list keeps its old
        // adapter.
        toggleViewVisibility();
        if (countries != null) {
            if (mShowCities) {
                mSuggestions = mSuggestionsPresenter.parseForCities(countries);
                // City mode uses the "type_big" adapter variant; neighborhood mode uses the
                // default constructor.
                mSuggestionsAdapter = new SuggestionsAdapter(getContext(), mSuggestions, this, "type_big");
            } else {
                mSuggestions = mSuggestionsPresenter.parseForNeighborhoods(mBoCityName, countries);
                // The next line dereferences this result, so mBoCityName must name a city present
                // in countries.
                RvInternalCity city = SuggestionUtil.getCityFromCountries(mBoCityName, countries);
                mChooseNbhHeader.fillHeader(city.getmCity().getCity_picurl(), city.getmCity().getCity_name());
                mSuggestionsAdapter = new SuggestionsAdapter(getContext(), mSuggestions, this);
                // The prefix is upper-cased before the city name is added, so a city name "paris"
                // gives "ONBD_SUGG_paris".
                String screen = "onbd_sugg_".toUpperCase() + city.getBoCityName();
                UIUtil.trackScreen(getContext(), screen);
            }
            mRecyclerView.setAdapter(mSuggestionsAdapter);
        }
    }


    @Override
    public void onCurrentAreaFound(Area area) {
        Logger.v(TAG, "onCurrentAreaFound() called with: " + "area = [" + area + "]");
        // Cancels the fallback so the presenter is not asked for the position a second time.
        if (mHandler != null) {
            mHandler.removeCallbacks(mExpirationRunnable);
        }
        mSuggestionsPresenter.completeProcess(area);
    }

    @Override
    public void onCurrentAreaNotFound() {
        Logger.d(TAG, "onCurrentAreaNotFound: ");
        if (mHandler != null) {
            mHandler.removeCallbacks(mExpirationRunnable);
        }
        // Puts the button back in place of its spinner.
        setCurrentPositionProgressVisibility(false);
        Toast.makeText(getActivity(), R.string.ONBD_ERROR_GENERAL_LOCATION, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onProcessFailed(RVError.SimpleError location_helper_error) {}

    @Override
    public void goToChooseNeighborhood() {
        if (getActivity() != null) {
            UIUtil.goToChooseNeighborhood(getActivity(), "");
        }
    }

    @Override
    public void goToMap(@Nullable Area area) {
        if (getActivity() != null) {
            UIUtil.goToMap(getActivity(), "list", area);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the activity's dialog when the fragment returns, such as one shown by an item
        // click.
        if (getActivity() != null && getActivity() instanceof SuggestionsActivity) {
            ((SuggestionsActivity)getActivity()).hideProgressDialog();
        }
    }

    @Override
    public void onPause() {
        // Stops the fallback from firing while the fragment is paused.
        if (mHandler != null) {
            mHandler.removeCallbacks(mExpirationRunnable);
        }
        hideProgressDialog();
        super.onPause();
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    /**
     * The connection to the client got interrupted
     *
     * @param i cause of the interruption
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @OnClick(R.id.suggestion_current_position_b)
    public void goToCurrentPosition(View view) {
        Logger.i(TAG, "goToCurrentPosition");
        setCurrentPositionProgressVisibility(true);
        BaseActivity.mRVTracker.track("Onboarding", "onbd_my_location", "goto_mylocation");

        if (UIUtil.isAccessFineLocationPermissionGranted(getContext().getApplicationContext())) {
            checkLocationEnabled();
        } else {
            // The fragment's own requestPermissions sends the answer to this fragment's
            // onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, CURRENT_POSITION_REQUEST_CODE);
        }
    }

    /**
     * Runs 15 seconds after updates were requested if no location arrived, and lets the presenter
     * locate the user through the client.
     */
    private Runnable mExpirationRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.v(TAG, "run() called with: " + "location request expired");
            mSuggestionsPresenter.goToCurrentPosition(mGoogleApiClient);
        }
    };

    private void checkLocationEnabled() {
        // A fresh request is built on every tap, overwriting the one used by onActivityResult.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(LOCATION_REQ_INTERVAL);
        mLocationRequest.setFastestInterval(LOCATION_REQ_FASTEST_INTERVAL);
        // One update only; the request also expires after 15000 ms.
        mLocationRequest.setNumUpdates(LOCATION_REQ_UPDATES_NUMBER);
        mLocationRequest.setExpirationDuration(DELAY_LOCATION_REQ_EXPIRATION);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest)
                .setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient,
                builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                result.getLocationSettingsStates();
                // A status code that matches no case does nothing, and the spinner stays shown.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied.
                        Logger.d(TAG, "onResult: SUCCESS");
                        // Here no updates are requested and no fallback is posted; the presenter
                        // works from the client alone.
                        mSuggestionsPresenter.goToCurrentPosition(mGoogleApiClient);
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        Logger.d(TAG, "onResult: resolution required");
                        try {
                            // Show the dialog by calling startResolutionForResult()
                            status.startResolutionForResult(getActivity(), CHANGE_LOCATION_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            Logger.e(TAG, "onResult: ", e);
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way
                        // to fix the settings so we won't show the dialog.
                        Logger.d(TAG, "onResult: settings change unavailable");
                        setCurrentPositionProgressVisibility(false);
                        Toast.makeText(getActivity(), R.string.ONBD_ERROR_GENERAL_LOCATION, Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.v(TAG, "onActivityResult() called with: " + "requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");

        switch (requestCode) {
            case CHANGE_LOCATION_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // All required changes were successfully made
                        Logger.d(TAG, "onActivityResult: request location update");
                        // This fragment is the listener, so the fix arrives in onLocationChanged
                        // using the request built in checkLocationEnabled.
                        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                        mHandler = new Handler();
                        // The fallback uses the same delay as the request's expiration, so it
                        // fires about when the request would give up.
                        mHandler.postDelayed(mExpirationRunnable, DELAY_LOCATION_REQ_EXPIRATION);
                        break;
                    default:
                        // Any result other than RESULT_OK, such as a cancelled dialog, ends the
                        // lookup with an error toast.
                        setCurrentPositionProgressVisibility(false);
                        Toast.makeText(getActivity(), R.string.ONBD_ERROR_DISABLED_LOCATION, Toast.LENGTH_LONG).show();
                        break;
                }
                break;
            default:
                Logger.e(TAG, "onActivityResult: no case found");
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case CURRENT_POSITION_REQUEST_CODE:
                // Checks the current permission state again instead of reading grantResults.
                if (UIUtil.isAccessFineLocationPermissionGranted(getContext().getApplicationContext())) {
                    checkLocationEnabled();
                } else {
                    Logger.d(TAG, "onRequestPermissionsResult: permission not granted");
                    setCurrentPositionProgressVisibility(false);
                    Toast.makeText(getContext(), R.string.permission_denied, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            default:
                // Other request codes hide the spinner and go to the default handling.
                setCurrentPositionProgressVisibility(false);
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter's start and stop follow the fragment's onStart and onStop.
        mSuggestionsPresenter.start();
    }

    @Override
    public void onStop() {
        mSuggestionsPresenter.stop();
        super.onStop();
    }

    @Override
    public void onSuggestedItemClicked(int position) {
        // track event
        RvTrackingManagerSingleton tracker = RvTrackingManagerSingleton.getInstance(getContext());
        // The dialog is hidden later by onPause, or by the activity in onResume.
        showProgressDialog();
        if(mShowCities) {
            RvInternalCity city = (RvInternalCity) mSuggestions.get(position);
            // A city with exactly one neighborhood skips the chooser and selects that
            // neighborhood; cities with more open the chooser for that city.
            if(city.getNeighborhoods().size() == 1) {
                RvInternalNeighborhood rvIntNeighborhood = city.getNeighborhoods().get(0);
                mSuggestionsPresenter.onSuggestionItemClick(rvIntNeighborhood.getmNeighborhood());
            } else {
                UIUtil.goToChooseNeighborhood(getActivity(), city.getBoCityName());
            }

            // # ONBD_PICKED_CITY
            tracker.track("Onboarding", "onbd_picked_city", city.getBoCityName());
        } else {
            RvInternalNeighborhood neighborhood = (RvInternalNeighborhood) mSuggestions.get(position);
            mSuggestionsPresenter.onSuggestionItemClick(neighborhood.getmNeighborhood());

            // # ONBD_PICKED_CITY_PICKED_NBH
            Map<String, String> properties = new TreeMap<>();
            // TreeMap keeps the property keys sorted, so "city" comes before "nbh".
            properties.put("city", mBoCityName);
            properties.put("nbh", neighborhood.getmNeighborhood().getName());
            tracker.trackEvents("Onboarding", "onbd_picked_city_picked_nbh", properties);
        }
    }

    private void showProgressDialog() {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgressDialog(world.rive.R.string.ONBD_LOADING_MESSAGE);
        }
    }

    private void hideProgressDialog() {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideProgressDialog();
        }
    }

    /**
     * True swaps the button for its spinner; INVISIBLE keeps the button's space, so the layout
     * does not shift.
     */
    public void setCurrentPositionProgressVisibility(boolean visibility) {
        mCurrentPosition.setVisibility(visibility ? View.INVISIBLE : View.VISIBLE);
        mCurrentPositionProgress.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onLocationChanged(Location location) {
        Logger.d(TAG, "onLocationChanged: ");
        // mHandler is set in onActivityResult before updates are requested, which is the path that
        // delivers this callback.
        mHandler.removeCallbacks(mExpirationRunnable);
        mSuggestionsPresenter.goToCurrentPosition(location);
    }
}
