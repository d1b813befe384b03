package world.rive.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.BindDimen;
import butterknife.BindInt;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLng;

import world.rive.R;
import world.rive.RiveApplication;
import world.rive.adapters.PlaceResultAdapter;
import world.rive.geometrics.models.RVLatLng;
import world.rive.network.model.base.Area;
import world.rive.network.model.base.Profile;
import world.rive.network.model.mstores.MstoresDataMap;
import world.rive.presenters.PositionPresenter;
import world.rive.ui.widgets.PlaceSearchEditText;
import world.rive.ui.widgets.PositionListenerInterface;
import world.rive.ui.widgets.RVMapViewInterface;
import world.rive.ui.widgets.RVMapViewListenerInterface;
import world.rive.ui.widgets.SearchEditTextAbstract;
import world.rive.utils.CardUtil;
import world.rive.utils.Logger;
import world.rive.utils.MapUtil;
import world.rive.utils.RvFontUtil;
import world.rive.utils.UIConstants;
import world.rive.utils.UIUtil;

public class PositionActivity extends BaseActivity implements PositionListenerInterface,
        PositionPresenter.PositionPresenterInterface,
        RVMapViewListenerInterface,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        PlaceResultAdapter.PlaceResultOnClickListener,
        SearchEditTextAbstract.ISearchEditText {

    private static final String TAG = PositionActivity.class.getSimpleName();

    /**
     * Tags the location permission request so onRequestPermissionsResult can tell its answer
     * apart; any other code goes to super.
     */
    private static final int GO_TO_CURRENT_POSITION_REQUEST_CODE = 1;

    @Bind(R.id.new_post_position_address_text_view)
    TextView mPositionTextView;

    @Bind(R.id.new_post_place_search_et)
    PlaceSearchEditText mPlaceSearchEditText;

    @Bind(R.id.position_rvmap_view)
    RVMapViewInterface mRVMapViewInterface;

    @BindDimen(R.dimen.elements_margin)
    int mListMargin;

    @BindInt(R.integer.default_zoom_level_position)
    int mDefaultZoom;

    private PositionPresenter mPositionPresenter;
    /**
     * Null until the map reports a position or a searched place resolves; savePosition refuses to
     * save while this is null.
     */
    private LatLng mLatLng;
    private String mPlaceAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This activity requires fine-grained location

        setContentView(R.layout.activity_position);
        // Must follow setContentView, because binding looks the views up in that layout; every
        // field used below depends on it.
        ButterKnife.bind(this);

        this.setTitle(RvFontUtil
                .convertToCustomFontSpannableString(getString(R.string.app_name),
                        RiveApplication.mPatuaOneTypeFace));

        mRVMapViewInterface.restoreInstance(savedInstanceState);
        mRVMapViewInterface.setPositionListener(this);
        mRVMapViewInterface.enableMarkerOnClick(true);
        mRVMapViewInterface.setRVMapViewListener(this);

        // The presenter keeps this activity as its callback and reports the saved result through
        // onSavePosition.
        mPositionPresenter = new PositionPresenter(this);

        mPlaceSearchEditText.setSearchListener(this);
        mPlaceSearchEditText.removeSearchEditTextOutline();
        mPlaceSearchEditText.addSearchListMargin(mListMargin);

        UIUtil.trackScreen(this.getBaseContext(), "PINPOINT_POST");

    }

    /**
     * Moves the map only when the permission is already granted, and keeps the current zoom.
     * Otherwise it asks for the permission, and the move happens in onRequestPermissionsResult if
     * the user grants it. The rationale check only logs, so the request is made either way.
     */
    public void goToCurrentPosition() {
        Logger.i(TAG, "goToPosition");

        final boolean locationPermissionStatus = UIUtil
                .isAccessFineLocationPermissionGranted(this);

        if (locationPermissionStatus) {
            Logger.i(TAG, "goToPosition : locationPermissionStatus true");

            mRVMapViewInterface.goToCurrentLocation(mRVMapViewInterface.getZoom());
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                Logger.i(TAG, "goToPosition : shouldShowRequestPermissionRationale ");
            }
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    GO_TO_CURRENT_POSITION_REQUEST_CODE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onGoToCurrentPosition() {
        goToCurrentPosition();
    }

    @Override
    public void onCurrentPositionNotFound() {

        Logger.d(TAG, "onCurrentPositionNotFound: ");
    }

    @Override
    public void onGotCurrentPosition(LatLng latLng) {
        mLatLng = latLng;
        mPlaceAddress = mPositionPresenter.getNearAddress(this, latLng);
        mPositionTextView.setText(mPlaceAddress);
    }

    @OnClick(R.id.save_position_button)
    public void savePosition(View view) {

        // For example, if the map found a position but the address lookup gave "", a tap on save
        // only shows the toast and nothing is sent to the presenter.
        if (mLatLng == null || mPlaceAddress == null || mPlaceAddress.isEmpty()) {
            Toast.makeText(this, R.string.NEW_POST_CHOOSE_LOCATION_REQUEST, Toast.LENGTH_SHORT).show();
            return;
        }
        mPositionPresenter.savePosition(getBaseContext(), mLatLng, mPlaceAddress);
    }


    @OnClick(R.id.go_to_position)
    public void goToCurrentPosition(View btn) {

        // Clears any open search first, so its result list does not stay over the map after the
        // jump.
        mPlaceSearchEditText.resetSearch();
        goToCurrentPosition();
    }

    @Override
    public void onSavePosition(@Nullable LatLng latLng, String locationName) {

        if (latLng != null) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("latitude", latLng.latitude);
            returnIntent.putExtra("longitude", latLng.longitude);
            returnIntent.putExtra("locality", locationName);

            setResult(UIConstants.RESULT_OK, returnIntent);
        } else {
            setResult(UIConstants.RESULT_FAILED);
        }
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mRVMapViewInterface != null) {
            mRVMapViewInterface.onStart();
        }
        mPlaceSearchEditText.onStart();
    }

    @Override
    public void onStop() {
        // Stops the widgets before super.onStop, the reverse of the order in onStart.
        if (mRVMapViewInterface != null) {
            mRVMapViewInterface.onStop();
        }
        mPlaceSearchEditText.onStop();
        super.onStop();
    }

    @Override
    public void onRVCameraChanged() {
    }

    @Override
    public void onCurrentLocationNotFound() {
        final Area area = MapUtil.getPreferredArea(TAG, this);
        if (area != null && area.getMstoresDataMap() != null) {
            RVLatLng center = area.getMstoresDataMap().getCenter();
            if (center != null) {
                Logger.d(TAG, "onCurrentLocationNotFound: restoring preferred area");
                mRVMapViewInterface.goTo(center.getLat(), center.getLng(),
                        getResources().getInteger(R.integer.default_zoom_level));
            } else {
                Logger.e(TAG, "onCurrentLocationNotFound: no preferred area available");
            }
        } else {
            Logger.e(TAG, "onCurrentLocationNotFound: preferred area not found or invalid");
        }
    }

    @Override
    public void onPostSelected(String cardId, double lat, double lng) {

    }

    @Override
    public void onProfileRequested(String memberId) {

    }

    @Override
    public void onMapReady() {

        final Area area = MapUtil.getPreferredArea(TAG, this);
        if (area != null && area.getMstoresDataMap() != null) {
            Logger.d(TAG, "onMapReady: use preferred area");
            MstoresDataMap map = area.getMstoresDataMap();
            mRVMapViewInterface.goTo(map.getCenter().getLat(), map.getCenter().getLng(),
                    getResources().getInteger(R.integer.default_zoom_level));
        } else {
            Logger.d(TAG, "onMapReady: no preferred area, only zoom");
            mRVMapViewInterface.zoomTo(this.getResources().getInteger(R.integer.default_zoom_level));
        }
    }

    @Override
    public void onScreenshotReady(Bitmap cardBackground) {

    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public void onNavigationReady() {

        Logger.d(TAG, "onNavigationReady: ");

        // Enable my location
        mRVMapViewInterface.setMyLocationEnabled(true);

        mRVMapViewInterface
                .goToCurrentLocation(this.getResources().getInteger(R.integer.default_zoom_level_position));

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        Logger.v(TAG, "onRequestPermissionsResult() called with: " + "requestCode = ["
                + requestCode + "], permissions = [" + permissions + "], grantResults = ["
                + grantResults + "]");

        switch (requestCode) {
            case GO_TO_CURRENT_POSITION_REQUEST_CODE: {
                // If request is granted
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mRVMapViewInterface.goToCurrentLocation(mRVMapViewInterface.getZoom());
                } else {
                    Toast.makeText(this, R.string.warning_location_permission_denied,
                            Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Logger.d(TAG, "onConnected: ");
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onPlaceResultClick(PlaceResultAdapter.PlaceResult placeResult) {

    }

    @Override
    public void onBackPressed() {

        Logger.d(TAG, "onBackPressed: ");

        // Close the search results first if they are shown
        if (mPlaceSearchEditText.isResultListVisible()) {
            mPlaceSearchEditText.resetSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPlaceResultSelected(PlaceResultAdapter.PlaceResult getPlaceResult) {

        Logger.v(TAG, "onPlaceResultSelected() called with: " + "placeResult = [" + getPlaceResult + "]");

        // Hide software keyboard
        mPlaceSearchEditText.showInputMethod(false);

        LatLng latLng = CardUtil.getAddressLatLng(getApplicationContext(), getPlaceResult.mFullText.toString());

        if (latLng != null) {
            mLatLng = latLng;
            mPlaceAddress = getPlaceResult.mFullText.toString();
            mRVMapViewInterface.goTo(mLatLng.latitude, mLatLng.longitude);
            mPositionTextView.setText(getPlaceResult.mFullText);

            // pinPoint takes floats, so the coordinates are narrowed from double here.
            mRVMapViewInterface.pinPoint((float) mLatLng.latitude, (float) mLatLng.longitude, mDefaultZoom);
        } else {
            Toast.makeText(getApplicationContext(), R.string.PIN_LOCATION_SEARCHED_PLACE_ERROR, Toast.LENGTH_LONG).show();
        }

        mPlaceSearchEditText.resetSearch();
    }

    @Override
    public void onProfileResultSelected(Profile profile) {

    }

    @Override
    public void onSomethingSelected(String query) {

    }


}
