/*
 * Shows a map with a bottom-sheet post list and relays events between the map view, its presenter
 * and the host activity. The presenter reports when tile and place fetches begin, succeed or fail.
 * Two flags, mPendingTiles and mPendingPlaces, keep the progress bar visible until both fetches
 * have ended. Navigation requests that arrive before the map view is ready are parked in
 * mPendingArea and mPendingDisplayMode and replayed from onMapReady; the display mode is applied
 * only after the camera moves. Location actions made without permission set pending flags, and
 * onRequestPermissionsResult replays them when permission is granted. A broadcast receiver is
 * registered in onResume and removed in onPause.
 */
package world.rive.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.BindDimen;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.model.VisibleRegion;

import java.util.List;

import world.rive.R;
import world.rive.RVError;
import world.rive.RiveApplication;
import world.rive.geometrics.models.RVLatLng;
import world.rive.network.model.base.Area;
import world.rive.network.model.base.ContextRequestParam;
import world.rive.network.model.base.ZoneRequestParam;
import world.rive.network.model.map.TilesResponse;
import world.rive.network.model.mstores.MstoresDataMap;
import world.rive.network.model.places.Place;
import world.rive.network.utils.SessionUtil;
import world.rive.presenters.RVMapPresenter;
import world.rive.ui.BaseActivity;
import world.rive.ui.MainActivity;
import world.rive.ui.widgets.CustomFontTextView;
import world.rive.ui.widgets.RVMapViewInterface;
import world.rive.ui.widgets.RVMapViewListenerInterface;
import world.rive.utils.Logger;
import world.rive.utils.MapUtil;
import world.rive.utils.RvFontUtil;
import world.rive.utils.RvSpannableStringUtil;
import world.rive.utils.UIConstants;
import world.rive.utils.UIUtil;

/**
 * Acts as listener for the main activity, the presenter, the map view, back presses, toolbar items
 * and post-list scrolling. Each interface's callbacks are implemented below.
 */
public class RVMapFragment extends Fragment implements MainActivity.RvMainListener, RVMapPresenter
        .RvMapPresenterListener, RVMapViewListenerInterface, MainActivity.onBackPressedInterface, Toolbar
        .OnMenuItemClickListener, PostListFragment.PostListScrollListener {

    private static final String TAG = RVMapFragment.class.getSimpleName();

    /**
     * setMyLocationEnabled and goToCurrentLocation both use this request code, so one permission
     * result serves both pending actions.
     */
    private static final int ACCESS_FINE_LOCATION_PERMISSION_REQUEST_CODE = 1;


    // Post detail dialog fragment name
    public static final String POST_DIALOG_FRAGMENT_NAME = "post";

    /**
     * Created in onCreate; most callbacks here either forward to it or are called by it.
     */
    RVMapPresenter mRVMapPresenter;

    @Bind(R.id.progress)
    ProgressBar mMapProgressView;

    @Bind(R.id.rvmap_view)
    RVMapViewInterface mRVMapViewInterface;

    @Bind(R.id.fix_view)
    ViewGroup mFixView;

    @Bind(R.id.sliding_view)
    ViewGroup mSlidingView;

    @Bind(R.id.sliding_button)
    TextView mSlidingButton;

    @Bind(R.id.favorite_fab)
    FloatingActionButton mFavoriteFAB;

    @Bind(R.id.current_position_fab)
    FloatingActionButton mCurrentPositionFAB;

    @Bind(R.id.map_toolbar_title)
    CustomFontTextView mMapToolbarTitle;


    /**
     * Holds "map" or "list". toggleListContainer writes it each time it flips the sheet, and
     * getmMainDisplayMode exposes it.
     */
    @UIConstants.MainDisplayMode
    public String mMainDisplayMode = "map";

    /**
     * Attached to the sliding view in onCreateView and null before that, which is why
     * setDisplayMode checks it.
     */
    private BottomSheetBehavior<View> mBottomSheetBehavior;

    /**
     * Cancel item taken from the inflated menu; null until onCreateOptionsMenu runs.
     */
    private MenuItem mCancelItem;

    /**
     * Set when a jump to the current location is waiting for the location permission; cleared once
     * it is replayed after a grant.
     */
    private boolean mGoToPositionPending = false;

    /**
     * Becomes true in onMapReady and is not reset in this class; isMapReady reports it to the
     * presenter.
     */
    private boolean mIsMapReady = false;

    /**
     * Together with mSetMyLocationPendingValue, remembers a setMyLocationEnabled call made without
     * permission, so the same value can be passed again after a grant.
     */
    private boolean mSetMyLocationPending = false;
    private boolean mSetMyLocationPendingValue;

    // Display mode handling
    private Handler mDisplayHandler;
    /**
     * Milliseconds to wait after a camera change before applying the pending display mode.
     */
    public static final int DISPLAY_MODE_CHANGE_DELAY = 200;

    /**
     * Area to be handled once the map is ready.
     */
    private Area mPendingArea;
    /**
     * Display mode to apply once the camera has moved.
     */
    private String mPendingDisplayMode;

    // Search
    private boolean mIsOnSearchMode = false;

    /**
     * Root view inflated in onCreateView and returned to the fragment manager.
     */
    private View mView;
    /**
     * ButterKnife fills this in whole pixels when the view is bound.
     */
    @BindDimen(R.dimen.post_list_min_height)
    int mPostListMinHeight;
    /**
     * Child fragment stored under the tag "tag_post_list_fragment"; an existing one is reused when
     * the view is recreated.
     */
    private PostListFragment mPostListFragment;
    /**
     * One instance per view creation; registered in onResume and unregistered in onPause.
     */
    private RVMapBroadcastReceiver mRVMapBroadcastReceiver;
    /**
     * Main-thread handler used only for showing and hiding the favorite button after a delay, so
     * clearing its queue affects nothing else.
     */
    private Handler mFABHandler;
    /**
     * Each flag is true from a fetch's begin callback until its success or failure. The progress
     * bar hides only once both flags are false.
     */
    private boolean mPendingTiles = false;
    private boolean mPendingPlaces = false;
    /**
     * True from onPause until the next onResume.
     */
    public boolean mIsPausing;

    /**
     * Delays in milliseconds for the favorite button, passed to showFavoriteFAB and
     * hideFavoriteFAB.
     */
    private static final long DELAY_SHORT = 300;
    private static final long DELAY_LONG = 2000;
    private static final long DELAY_NONE = 0;

    /**
     * Bounds of BottomSheetBehavior's slide offset: 0 when collapsed and 1 when expanded.
     */
    public static final int SLIDE_OFFSET_MIN = 0;
    public static final int SLIDE_OFFSET_MAX = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.v(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // The presenter lives as long as the fragment, not its view, so it survives view
        // recreation. onStop and onDestroy both call destroy, and onStart calls restart.
        mRVMapPresenter = new RVMapPresenter(getContext(), this);
        setHasOptionsMenu(true);
        // Both handlers are bound to the thread running onCreate, the main thread, so their
        // runnables run there.
        mDisplayHandler = new Handler();
        mFABHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.v(TAG, "onCreateView");
        mView = inflater.inflate(R.layout.fragment_rive_map,
                container, false);
        // Fills every @Bind and @BindDimen field and attaches the click handlers. The map view and
        // title must be bound before the calls below use them.
        ButterKnife.bind(this, mView);
        // Restores map state from the bundle written by onSaveInstanceState. On a first start
        // savedInstanceState is null, and the map view receives that null.
        mRVMapViewInterface.restoreInstance(savedInstanceState);
        mRVMapViewInterface.setRVMapViewListener(this);
        setHasOptionsMenu(true);
        mMapToolbarTitle.setText(RvSpannableStringUtil.generateMessageWithHashTags(getContext(), getString(R.string
                                                                                                                   .title_map),
                null));


        // Uses the child fragment manager, so the list is kept and restored along with this
        // fragment.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A PostListFragment is added only if none exists under this tag, so recreating the view
        // does not stack duplicates. When one already exists, mPostListFragment refers to it.
        Fragment fragment = fragmentManager.findFragmentByTag("tag_post_list_fragment");
        if (fragment != null && fragment instanceof PostListFragment) {
            Logger.d(TAG, "onCreateView: PostListFragment duplicate already exist");
            mPostListFragment = (PostListFragment) fragment;
        } else {
            Logger.d(TAG, "onCreateView: PostListFragment duplicate does not exist");
            mPostListFragment = new PostListFragment();
            // A new list starts with scrolling off; scrolling is switched on only when the sheet
            // reaches the expanded state.
            mPostListFragment.enableScroll(false);
            fragmentTransaction.add(R.id.list_container, mPostListFragment, "tag_post_list_fragment");
            fragmentTransaction.commit();
        }


        // Consume clicks on the sliding view
        mSlidingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        RvFontUtil.markAsIconContainer(mSlidingButton, RiveApplication.mFontAwesomeTypeFace);

        // The View with the BottomSheetBehavior
        View bottomSheet = mView.findViewById(R.id.sliding_view);
        // BottomSheetBehavior.from throws unless the view's layout params carry a
        // BottomSheetBehavior. The sliding view must therefore sit in a CoordinatorLayout with
        // that behavior.
        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                Logger.d(TAG, "onSlide: " + slideOffset);

                // Near the collapsed position
                if (slideOffset > SLIDE_OFFSET_MIN && slideOffset <= 0.05) {
                    mSlidingButton.setText(R.string.fa_chevron_up);
                }
                // Near the expanded position
                else if (slideOffset < SLIDE_OFFSET_MAX && slideOffset > 0.95) {
                    mSlidingButton.setText(R.string.fa_chevron_down);
                }
            }

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                Logger.d(TAG, "onStateChanged: " + newState);

                // The cast requires the favorite button's parent to be a CoordinatorLayout.
                // Changing anchorGravity moves the button between the bottom and top edge of its
                // anchor.
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mFavoriteFAB
                        .getLayoutParams();

                switch (newState) {
                    case BottomSheetBehavior.STATE_EXPANDED:
                        layoutParams.anchorGravity = Gravity.END | Gravity.BOTTOM;
                        mFavoriteFAB.setLayoutParams(layoutParams);
                        // When expanded, the list takes over scrolling and reports its scroll
                        // state back here. That state drives the favorite button through
                        // onPostListScrollStateChanged.
                        if (mPostListFragment != null) {
                            mPostListFragment.enableScroll(true);
                            mPostListFragment.setOnScrollListener(RVMapFragment.this);
                        }
                        showFavoriteFAB(DELAY_NONE);
                        UIUtil.trackScreen(getContext(), "LIST");

                        // Expanding the sheet is also where the tutorial starts if it is not yet
                        // complete.
                        showTutorial();
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        layoutParams.anchorGravity = Gravity.END | Gravity.TOP;
                        mFavoriteFAB.setLayoutParams(layoutParams);
                        // When collapsed, list scrolling is turned off, the scroll listener is
                        // detached and the list returns to the top, so the next expansion starts
                        // at the first item.
                        if (mPostListFragment != null) {
                            mPostListFragment.enableScroll(false);
                            mPostListFragment.setOnScrollListener(null);
                            mPostListFragment.goToTop();
                        }
                        showFavoriteFAB(DELAY_NONE);
                        UIUtil.trackScreen(getContext(), "MAIN");
                        break;
                    // While dragging, settling or in any other state, the favorite button is
                    // hidden at once until the sheet comes to rest.
                    default:
                        hideFavoriteFAB(DELAY_NONE);
                }
            }
        });


        mRVMapBroadcastReceiver = new RVMapBroadcastReceiver();

        return mView;
    }

    private void showTutorial() {
        // When the tutorial is still pending, the favorite button is hidden before the dialog
        // opens; the dialog is sized by computeTutorialDialogHeight.
        if (SessionUtil.isTutorialComplete(getContext().getApplicationContext())) {
            Logger.d(TAG, "showTutorial: tutorial is complete");
        } else {
            hideFavoriteFAB(DELAY_NONE);
            UIUtil.showTutorialDialog(TAG, this, computeTutorialDialogHeight());
        }
    }

    public boolean isPausing() {
        return mIsPausing;
    }

    /**
     * Compute tutorial dialog height
     *
     * @return int tutorial dialog height
     */
    private int computeTutorialDialogHeight() {
        // get the screen height
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        TypedValue tv = new TypedValue();
        // resolveAttribute with reference resolution gives the resource id of the theme's action
        // bar size, which getDimensionPixelSize converts to pixels.
        getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        int actionBarHeight = getResources().getDimensionPixelSize(tv.resourceId);
        hideFavoriteFAB(DELAY_NONE);
        // The dialog height is what remains of the screen after the title, the sliding button, the
        // action bar and the title's bottom padding. For example, 1920 - 100 - 120 - 168 - 12 =
        // 1520 pixels. The hideFavoriteFAB call above also hides the favorite button as a side
        // effect.
        return metrics.heightPixels - mMapToolbarTitle.getHeight() - mSlidingButton.getHeight() - actionBarHeight -
                mMapToolbarTitle.getPaddingBottom();
    }

    /**
     * Adds search and cancel menu to toolbar
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        mCancelItem = menu.findItem(R.id.cancel);
        // The cancel item is shown only while a search is active; onSearchModeChanged and
        // performCancel update it later.
        mCancelItem.setVisible(mIsOnSearchMode);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Handles toolbar touch events
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Boolean handled = handleItemClick(item);
        // Falls back to the superclass when handleItemClick returns null for an unknown item, or
        // false when the presenter does not start a search.
        return handled != null && handled ? handled : super.onOptionsItemSelected(item);
    }

    /**
     * Handles topbar touch event
     *
     * @return the result of the action, or null if the item is not handled here
     */
    @Nullable
    private Boolean handleItemClick(final MenuItem item) {
        if (item.getItemId() == R.id.search) {
            return performSearch();
        } else if (item.getItemId() == R.id.cancel) {
            return performCancel();
        }
        // null means the item is neither search nor cancel, and each caller chooses its own
        // fallback.
        return null;
    }

    @NonNull
    private Boolean performCancel() {
        // Clear search
        mRVMapPresenter.clearSearch();
        // mCancelItem is null until the options menu has been created.
        if (mCancelItem != null) mCancelItem.setVisible(false);
        return true;
    }

    @NonNull
    private Boolean performSearch() {
        // The event is tracked whether or not the presenter accepts the search request.
        BaseActivity.mRVTracker.track("Search", "Search_GotoSearch", "mapview_button");
        // Go to search page
        return mRVMapPresenter.onSearchRequested();
    }

    @Override
    public void goToSearch() {
        // Go to search page
        UIUtil.goToSearchActivity(TAG, getActivity());
    }

    @Override
    public ZoneRequestParam getVisibleZone() {
        return mRVMapViewInterface.getVisibleZone();
    }


    @Override
    @UiThread
    public void onGotTilesBegin(final ContextRequestParam contextRequestParam) {
        Logger.v(TAG, "onGotTilesBegin() called with: contextRequestParam = [" + contextRequestParam + "]");
        if (getActivity() != null) {
            // View updates are posted to the main thread with runOnUiThread. When the fragment is
            // detached, getActivity is null and the update is dropped.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The tile and place fetches each set their own flag here; the bar stays up
                    // until both have ended.
                    mPendingTiles = true;
                    showMapProgress();
                }
            });
        }
    }

    @Override
    public void onGotPlacesBegin(final ContextRequestParam contextRequestParam) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPendingPlaces = true;
                    showMapProgress();
                }
            });
        }
    }

    protected void showMapProgress() {
        mMapProgressView.setVisibility(View.VISIBLE);
    }

    protected void hideMapProgress() {
        mMapProgressView.setVisibility(View.GONE);
    }

    /**
     * indicates if map is initialized and ready to go to map
     *
     * @return boolean true means can go to map
     */
    @Override
    public boolean isMapReady() {
        return mIsMapReady;
    }

    @Override
    @UiThread
    public void onGotTilesSuccess(final TilesResponse tilesResponse) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRVMapViewInterface.addPostToRVMapView(tilesResponse);
                    mPendingTiles = false;
                    // Example: tiles and places both begin, and tiles succeed first while places
                    // are still pending, so the bar stays. When places then succeed, mPendingTiles
                    // is already false and the bar hides.
                    if (!mPendingPlaces) {
                        hideMapProgress();
                    }
                }
            });
        }
    }

    @Override
    public void onGotTilesFailed(final RVError.SimpleError simpleError) {
        Logger.e(TAG, "onTilesFailed" + simpleError.toString());
        // Failure clears the flag the same way success does, so a failed fetch does not keep the
        // bar showing once the other fetch has ended.
        mPendingTiles = false;
        if (!mPendingPlaces) {
            hideMapProgress();
        }
    }

    @Override
    public void onGotPlacesSuccess(final List<Place> places) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRVMapViewInterface.addPlacesToMap(places);
                    mPendingPlaces = false;
                    if (!mPendingTiles) {
                        hideMapProgress();
                    }
                }
            });
        }
    }

    @Override
    public void onGotPlacesFailed(final RVError.SimpleError simpleError) {
        Logger.e(TAG, "onGotPlacesFailed" + simpleError.toString());
        mPendingPlaces = false;
        if (!mPendingTiles) {
            hideMapProgress();
        }
    }

    @Override
    public void goToPost(String postId) {
        mRVMapPresenter.goToPost(postId);
    }

    @Override
    public void goTo(final double latitude, final double longitude, final int zoom) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Coordinates are narrowed to float, which keeps about seven significant
                    // digits, before the map view moves the camera.
                    mRVMapViewInterface.goTo((float) latitude, (float) longitude, zoom);
                }
            });
        }
    }

    @Override
    public void onGoToPost(String postID) {
        // Opens the post detail dialog through the fragment manager that holds this fragment.
        UIUtil.showPostDialog(TAG, getFragmentManager(), postID, getContext(), "POSTDETAIL_FROMMAP");
    }

    @Override
    public void onRVCameraChanged() {
        Logger.v(TAG, "onRVCameraChanged");
        // A null visible region skips the presenter update, the progress bar and the pending
        // display mode.
        VisibleRegion visibleRegion = mRVMapViewInterface.getVisibleRegion();
        if (visibleRegion != null) {
            mRVMapPresenter.onRVCameraChanged(MapUtil.convertToZone(visibleRegion));
            // Progress is shown for the fetch the presenter starts; only the tile and place
            // callbacks hide it again.
            showMapProgress();

            // A display mode stored by handleArea is applied 200 ms after the camera moves and
            // then cleared. The runnable reads the field when it runs, so a change made during the
            // delay takes effect. With a null or "current" mode and the tutorial incomplete, the
            // sheet is expanded instead, and onStateChanged then starts the tutorial.
            if (mPendingDisplayMode != null && !"current".equals(mPendingDisplayMode)) {
                mDisplayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d(TAG, "run: setDisplayMode " + mPendingDisplayMode);
                        setDisplayMode(mPendingDisplayMode);
                        mPendingDisplayMode = null;
                    }
                }, DISPLAY_MODE_CHANGE_DELAY);
            } else if (!SessionUtil.isTutorialComplete(getContext())) {
                Logger.d(TAG, "onRVCameraChanged: tuto is not complete");
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }

        }
    }

    @Override
    public void onCurrentLocationNotFound() {
        Logger.d(TAG, "onCurrentLocationNotFound: ");
        Context context = getActivity();
        // Without an attached activity, no toast is shown.
        if (context == null) {
            Logger.w(TAG, "onCurrentLocationNotFound: getActivity is null");
            return;
        }
        Toast.makeText(getContext(), R.string.error_location_not_found, Toast.LENGTH_SHORT).show();
    }

    /**
     * Triggered when user select a post
     *
     * @param postId post ID
     * @param lat    post lat
     * @param lng    post lng
     */
    @Override
    public void onPostSelected(String postId, double lat, double lng) {
        Logger.v(TAG, "onPostSelected" + postId);
        mRVMapPresenter.onPostSelected(postId, lat, lng);
    }

    @Override
    public void onProfileRequested(String id) {
        Logger.v(TAG, "onProfileRequested() called with: id = [" + id + "]");
        mRVMapPresenter.onProfileRequested(id);
    }

    @Override
    public void onMapReady() {
        Logger.d(TAG, "onMapReady: ");
        // Set first, so the presenter's first fetch from onMapReady is not deferred and lost.
        mIsMapReady = true;
        // The presenter receives the visible region as soon as the map is ready; any area parked
        // by goToMap is handled afterwards.
        mRVMapPresenter.onMapReady(mRVMapViewInterface.getVisibleRegion());
        // Pending area ?
        if (mPendingArea != null) {
            // A pending area is applied with its stored display mode, which handleArea then sets
            // again for the camera-change step.
            handleArea(mPendingArea, mPendingDisplayMode);
            mPendingArea = null;
        }
    }

    @Override
    public void onNavigationReady() {
        // Navigation readiness shows the location button that onStart hid.
        mCurrentPositionFAB.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScreenshotReady(Bitmap bitmap) {
    }

    @Override
    public void onMapLoaded() {
    }

    @Override
    public void setMyLocationEnabled(boolean enable) {
        Activity context = getActivity();

        if (context != null) {
            boolean hasLocationPermissionGranted = UIUtil.isAccessFineLocationPermissionGranted(context);

            if (hasLocationPermissionGranted) {
                Logger.i(TAG, "setMyLocationEnabled : locationPermissionStatus granted");
                mRVMapViewInterface.setMyLocationEnabled(enable);
            } else {
                // Without permission, the requested value is parked and the permission is
                // requested through the fragment. The result therefore comes back to this
                // fragment's onRequestPermissionsResult.
                mSetMyLocationPending = true;
                mSetMyLocationPendingValue = enable;
                if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission
                        .ACCESS_FINE_LOCATION)) {
                    Logger.i(TAG, "goToPosition : shouldShowRequestPermissionRationale ");
                }
                Logger.i(TAG, "setMyLocationEnabled: request permission");
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        ACCESS_FINE_LOCATION_PERMISSION_REQUEST_CODE);

            }
        }
    }

    @Override
    public void onRestorePreferredPositionFailed() {
        if (mRVMapViewInterface != null) mRVMapViewInterface.onRestoreLastPositionFailed();
    }

    @Override
    public void goTo(double latitude, double longitude) {
        // Unlike the three-argument goTo, this calls the map view directly on the current thread
        // and keeps double precision.
        if (mRVMapViewInterface != null) mRVMapViewInterface.goTo(latitude, longitude);
    }

    @Override
    public void onRestorePreferredAreaSuccess() {
        Logger.d(TAG, "onRestorePreferredAreaSuccess: ");
        // Camera change events resume once the preferred area has been restored.
        enableCameraChangeListener(true);
    }

    @Override
    public void enableCameraChangeListener(boolean enable) {
        Logger.d(TAG, "enableCameraChangeListener: " + enable);
        if (mRVMapViewInterface != null) mRVMapViewInterface.enableCameraChangeListener(enable);
    }

    /**
     * Indicates if an area is waiting to be handled
     *
     * @return boolean true if an area is pending
     */
    @Override
    public boolean hasPendingSearch() {
        // True only while goToMap has parked an area that onMapReady has not yet handled.
        return mPendingArea != null;
    }

    @Override
    public boolean hasCurrentLocation() {
        // False while the map view is not bound.
        return mRVMapViewInterface != null && mRVMapViewInterface.hasCurrentLocation();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save map instance
        if (mRVMapViewInterface != null) {
            // The map view writes its state into the same bundle that onCreateView later passes to
            // restoreInstance.
            mRVMapViewInterface.saveInstance(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @OnClick(R.id.sliding_button)
    public void onSlidingButtonClick(View view) {
        toggleListContainer();
    }

    @UiThread
    private void toggleListContainer() {
        // The sheet state, not mMainDisplayMode, decides which way to toggle; the mode string then
        // follows the new state.
        if (isListDisplayed()) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            mMainDisplayMode = "map";
        } else {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            mMainDisplayMode = "list";
        }
    }

    public String getmMainDisplayMode() {
        return mMainDisplayMode;
    }

    private void hideFavoriteFAB(long delay) {
        // Clearing every queued runnable first means only the latest show or hide takes effect.
        // For example, showFavoriteFAB(300) followed within 300 ms by hideFavoriteFAB(0) cancels
        // the show, and the button stays hidden.
        mFABHandler.removeCallbacksAndMessages(null);
        mFABHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mFavoriteFAB.hide();
            }
        }, delay);
    }

    private void showFavoriteFAB(long delay) {
        mFABHandler.removeCallbacksAndMessages(null);
        mFABHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mFavoriteFAB.show();
            }
        }, delay);
    }

    /**
     * Only the expanded state counts as the list being shown; dragging, settling and collapsed all
     * count as the map.
     */
    private boolean isListDisplayed() {
        return mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
    }

    private void goToCurrentLocation() {
        // Keeps the map's current zoom level.
        goToCurrentLocation(mRVMapViewInterface.getZoom());
    }

    @Override
    public void goToCurrentLocation(float zoom) {
        Logger.i(TAG, "goToCurrentLocation");
        Activity context = getActivity();
        int locationPermissionStatus = ContextCompat.checkSelfPermission(context, Manifest.permission
                .ACCESS_FINE_LOCATION);
        Logger.i(TAG, "goToCurrentLocation : locationPermissionStatus " + locationPermissionStatus);

        // checkSelfPermission returns either granted or denied, so the two cases cover every
        // result. Granted moves the camera at once. Denied marks the jump as pending and requests
        // the permission from the activity.
        switch (locationPermissionStatus) {
            case PackageManager.PERMISSION_GRANTED:
                mRVMapViewInterface.goToCurrentLocation(zoom);
                break;
            case PackageManager.PERMISSION_DENIED:
                mGoToPositionPending = true;
                if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission
                        .ACCESS_FINE_LOCATION)) {
                    Logger.i(TAG, "goToCurrentLocation : shouldShowRequestPermissionRationale ");
                }
                ActivityCompat.requestPermissions(context,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        ACCESS_FINE_LOCATION_PERMISSION_REQUEST_CODE);
                break;
        }

    }

    @Override
    public void onGoToProfile(String id) {
        UIUtil.goToProfile(TAG, getActivity(), id);
    }

    @Override
    public void clearMap() {
        if (mRVMapViewInterface != null) mRVMapViewInterface.clearMap();
    }

    /**
     * Updates map title
     */
    @Override
    public void updateTitle(final String title) {
        Logger.v(TAG, "updateTitle() called with: title = [" + title + "]");
        FragmentActivity activity = getActivity();
        // The title update is dropped while the fragment is detached.
        if (activity != null) {
            // Update title
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMapToolbarTitle.setText(title);
                    // MapTitle rolled
                    mMapToolbarTitle.setSelected(true);
                }
            });
        }
    }


    @Override
    public void updateSearchDisplay(String search) {
        Logger.v(TAG, "updateSearchDisplay() called with: search = [" + search + "]");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        Logger.v(TAG, "onRequestPermissionsResult() called with: " + "requestCode = [" + requestCode + "], permissions = " +
                "[" + permissions + "], grantResults = [" + grantResults + "]");
        switch (requestCode) {
            case ACCESS_FINE_LOCATION_PERMISSION_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mGoToPositionPending) {
                        // Both pending actions share one request code, so a single grant replays
                        // both. Each flag is cleared once replayed.
                        mGoToPositionPending = false;
                        // The replay uses the map's current zoom rather than any zoom passed to
                        // goToCurrentLocation.
                        mRVMapViewInterface.goToCurrentLocation(mRVMapViewInterface.getZoom());
                    }
                    if (mSetMyLocationPending) {
                        mSetMyLocationPending = false;
                        // setMyLocationEnabled checks the permission again; it is now granted, so
                        // the call reaches the map view instead of requesting again.
                        setMyLocationEnabled(mSetMyLocationPendingValue);
                    }
                } else {

                    // A denied or cancelled request only shows a warning.
                    Toast.makeText(getContext(),
                                   R.string.warning_location_permission_denied, Toast.LENGTH_SHORT)
                            .show();
                }
                return;
            }
            default: {
                // Other request codes go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    public static Fragment newInstance() {
        return new RVMapFragment();
    }

    @Override
    public void onDestroy() {
        mRVMapPresenter.destroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        Logger.d(TAG, "onResume: ");
        mRVMapPresenter.onResume();
        super.onResume();

        // Back key opens search
        if (getView() != null) {
            // On resume, the root view takes over the back key while it has focus, sending the
            // user to search and consuming the event.
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Logger.d(TAG, "onKey: goToSearchCalled");
                        goToSearch();
                        return true;
                    }
                    return false;
                }
            });
        }

        // Registering here pairs with unregisterBroadcastReceiver in onPause, so broadcasts reach
        // the fragment only while it is resumed.
        registerBroadcastReceiver();
        mIsPausing = false;

        // Covers returning to a screen whose list was left expanded before the tutorial finished.
        if (!SessionUtil.isTutorialComplete(getContext()) && isListDisplayed()) {
            showTutorial();
        }
    }


    @Override
    public boolean onBackPressed() {

        // Back first collapses an expanded list, then cancels an active search. Returning false
        // leaves the press to the activity.
        if (isListDisplayed()) {
            toggleListContainer();
            return true;
        } else if (mIsOnSearchMode) {
            Logger.d(TAG, "onBackPressed: cancel search called ");
            performCancel();
            return true;
        }
        return false;
    }

    @UiThread
    public void goToMap(Area area, String displayMode) {
        Logger.v(TAG, "goToMap() called with: area = [" + area + "]");
        // Readiness comes from the map view itself, not mIsMapReady.
        boolean isMapReady = mRVMapViewInterface != null && mRVMapViewInterface.isReady();
        Logger.d(TAG, "goToMap: mRVMapViewInterface " + mRVMapViewInterface + " isMapReady " + isMapReady);
        Logger.d(TAG, "goToMap: mRVMapPresenter " + mRVMapPresenter);
        // Switch to map mode
        setDisplayMode("map");
        // With a ready map, the area is handled now and any parked area is dropped. Otherwise the
        // area and mode wait for onMapReady, replacing any earlier parked pair.
        if (mRVMapPresenter != null && isMapReady) {
            mPendingArea = null;
            handleArea(area, displayMode);
        } else {
            // Map is not ready, store for later
            mPendingArea = area;
            mPendingDisplayMode = displayMode;
        }

    }

    /**
     * Handles area logic
     * - go to center
     * - get places for the area
     */
    private void handleArea(Area area, String displayMode) {
        Logger.v(TAG, "handleArea() called with: area = [" + area + "]");
        // A null area, or one without map data, returns early and leaves mPendingDisplayMode
        // unchanged.
        if (area == null) {
            Logger.w(TAG, "handleArea: area is null");
            return;
        }
        MstoresDataMap mstoresDataMap = area.getMstoresDataMap();
        if (mstoresDataMap == null) {
            Logger.w(TAG, "handleArea: area.getMstoresDataMap is null");
            return;
        }

        RVLatLng pos = mstoresDataMap.getCenter();
        // Save area
        mRVMapPresenter.handleArea(area, false);
        mRVMapViewInterface.goTo(pos.getLat(), pos.getLng(), mstoresDataMap.getZoom());
        // Display mode is handle on onRVCameraChanged based on this value
        mPendingDisplayMode = displayMode;
    }

    @Override
    public void onStart() {
        super.onStart();
        // restart undoes the destroy done in onStop. The location button stays hidden until
        // onNavigationReady shows it.
        mRVMapPresenter.restart();
        mCurrentPositionFAB.setVisibility(View.GONE);
        // Start map
        if (mRVMapViewInterface != null) mRVMapViewInterface.onStart();
    }

    @Override
    public void onStop() {
        // The presenter is torn down on every stop and restarted in onStart; this happens before
        // the map view itself stops.
        mRVMapPresenter.destroy();
        if (mRVMapViewInterface != null) mRVMapViewInterface.onStop();
        super.onStop();
    }

    public void refreshMap() {
        Logger.d(TAG, "refreshMap: ");
        if (mRVMapPresenter != null) {
            mRVMapPresenter.refreshMap();
        }
    }

    public boolean isOnSearchMode() {
        return mIsOnSearchMode;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Boolean handled = handleItemClick(item);
        // Unlike onOptionsItemSelected, there is no superclass fallback: null or false both report
        // the item as unhandled.
        return handled != null && handled;
    }

    @Override
    public void onSearchModeChanged(boolean isSearching) {
        Logger.v(TAG, "onSearchModeChanged() called with: isSearching = [" + isSearching + "]");
        mIsOnSearchMode = isSearching;
        if (mCancelItem != null) mCancelItem.setVisible(mIsOnSearchMode);
    }

    @Override
    public void goToArea(final Area area) {
        // Passes "current", so after the camera moves the sheet stays as goToMap's switch to map
        // left it.
        goToMap(area, "current");
    }

    @Override
    public RVLatLng getCenter() {
        return mRVMapViewInterface.getCenterPoint();
    }

    @Override
    public int getZoom() {
        // The zoom is truncated; for example, 14.7 becomes 14.
        return (int) mRVMapViewInterface.getZoom();
    }

    /**
     * Set list or map display mode
     */
    public void setDisplayMode(String displayMode) {
        // Toggles only when the requested mode differs from the sheet: "list" while the sheet is
        // not expanded, or "map" while it is. Any other value, such as "current", or a sheet not
        // yet created, changes nothing.
        if (mBottomSheetBehavior != null && ("list".equals(displayMode) && !isListDisplayed
                () || ("map".equals(displayMode) && isListDisplayed()))) {
            toggleListContainer();
        }
    }

    @OnClick(R.id.favorite_fab)
    public void onFavoriteFABClick(View v) {
        BaseActivity.mRVTracker.track("Map", "fab_clicked", "");
        // The dialog receives the map center and the truncated zoom from getCenter and getZoom.
        UIUtil.showFavoritesDialog(TAG, getCenter(), getZoom(), getFragmentManager());
    }

    @OnClick(R.id.current_position_fab)
    public void onCurrentPositionFABClick(View v) {
        if (getContext() == null) {
            return;
        }
        // Without permission, both a pending jump and a pending location layer are recorded,
        // because setMyLocationEnabled(true) sets its own flag before requesting. A grant then
        // replays both in onRequestPermissionsResult.
        if (!UIUtil.isAccessFineLocationPermissionGranted(getContext())) {
            mGoToPositionPending = true;
            setMyLocationEnabled(true);
        } else {
            // With permission already granted, the camera moves at once at the present zoom.
            mRVMapViewInterface.goToCurrentLocation(mRVMapViewInterface.getZoom());
        }

    }

    @Override
    public void onPause() {
        unregisterBroadcastReceiver();
        mIsPausing = true;
        super.onPause();
    }

    @Override
    public void onPostListScrollStateChanged(int newState) {
        Logger.v(TAG, "onPostListScrollStateChanged() called with: newState = [" + newState + "]");
        // Idle brings the favorite button back after 300 ms, while dragging or settling hides it
        // at once. Any new state within those 300 ms cancels the pending show.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            showFavoriteFAB(DELAY_SHORT);
        } else {
            hideFavoriteFAB(DELAY_NONE);

        }
    }

    @Override
    public void onScrolled(int dx, int dy) {

    }

    @Override
    public void onPagedChanged() {
        //not implemented
    }

    public void unregisterBroadcastReceiver() {
        try {
            // Removes both the global and the local registration. IllegalArgumentException, which
            // is thrown for a receiver that is not registered, is logged rather than raised.
            getActivity().unregisterReceiver(mRVMapBroadcastReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mRVMapBroadcastReceiver);
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "unregisterBroadcastReceiver: ", e);
        }
    }

    public void registerBroadcastReceiver() {
        // Register receiver
        IntentFilter intentFilter = new IntentFilter("open_favorites_maps");
        intentFilter.addAction("action_tutorial_finished");
        getActivity().registerReceiver(mRVMapBroadcastReceiver, intentFilter);

        IntentFilter localIntentFilter = new IntentFilter("update_map");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mRVMapBroadcastReceiver, localIntentFilter);
    }

    /**
     * As an inner class, each instance holds a reference to the fragment and calls its methods
     * directly.
     */
    public class RVMapBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.v(TAG, "onReceive() called with:  intent action = [" + intent.getAction() + "]");
            // Actions other than these three have no effect.
            switch (intent.getAction()) {
                case "open_favorites_maps":
                    showFavoriteFAB(DELAY_NONE);
                    // callOnClick runs the button's click listener, so the favorites dialog opens
                    // as if the user had tapped the button.
                    mFavoriteFAB.callOnClick(); // show favorite maps dialog
                    break;
                case "action_tutorial_finished":
                    showFavoriteFAB(DELAY_NONE);
                    break;
                case "update_map":
                    refreshMap();
                    break;
            }
        }
    }

}
