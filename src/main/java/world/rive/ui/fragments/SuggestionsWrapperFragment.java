/*
 * Shows suggested neighborhoods in a tabbed ViewPager whose pages are built from a list of cities.
 * A tap on a neighborhood becomes a map navigation request, a saved favorite and a tracking event.
 * onCreateView binds the views, builds pages from the presenter's immediately available
 * suggestions and creates the favorite-service client. A list delivered later through
 * onGotSuggestionsSucceed rebuilds the pages. The client is started in onStart and stopped in
 * onStop. The fragment registers as a service listener only once onRvFavoriteServiceReady fires,
 * and unregisters before the client stops.
 */
package world.rive.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import world.rive.R;
import world.rive.RVError;
import world.rive.adapters.SuggestionsWrapperAdapter;
import world.rive.network.model.base.Area;
import world.rive.network.model.mstores.MstoresDataMap;
import world.rive.network.model.neighborhoods_suggestions.RvInternalCity;
import world.rive.network.model.neighborhoods_suggestions.RvInternalNeighborhood;
import world.rive.presenters.SuggestionsWrapperPresenter;
import world.rive.services.RvFavoriteService;
import world.rive.services.RvFavoriteServiceClient;
import world.rive.tracking.RvTrackingManagerSingleton;
import world.rive.ui.BaseActivity;
import world.rive.ui.widgets.FavoritesFragmentListener;
import world.rive.utils.Logger;
import world.rive.utils.UIUtil;

/**
 * Wrapper for all suggested neighborhoods
 */
public class SuggestionsWrapperFragment extends Fragment
        implements SuggestionsWrapperAdapter.ISuggestionWrapperAdapter,
        SuggestionsWrapperPresenter.SuggWrapperPresenterListener,
        RvFavoriteServiceClient.RvFavoriteServiceClientListener,
        RvFavoriteService.RvFavoriteServiceListener {

    public static final String TAG = SuggestionsWrapperFragment.class.getSimpleName();

    @Bind(R.id.suggestions_wrapper_view_pager)
    ViewPager mSuggestionsWrapperViewPager;
    @Bind(R.id.suggestions_wrapper_tabs)
    PagerTabStrip mSuggestionsWrapperTabs;

    /**
     * mListener is weak, so the fragment does not keep the listener alive. It is null until
     * setListener runs.
     */
    private View mView;
    private SuggestionsWrapperPresenter mWrapperPresenter;
    private SuggestionsWrapperAdapter mSuggestionsWrapperAdapter;

    private WeakReference<FavoritesFragmentListener> mListener;
    /**
     * Created in onCreateView, which the fragment lifecycle runs before onStart and onStop use it.
     */
    private RvFavoriteServiceClient mRvFavoriteServiceClient;

    /**
     * The listener is not saved in arguments, so a fragment recreated by the system after process
     * death has a null mListener and onSuggestionClicked then skips navigation.
     */
    public static SuggestionsWrapperFragment newInstance(FavoritesFragmentListener listener) {
        SuggestionsWrapperFragment suggestionsWrapperFragment = new SuggestionsWrapperFragment();
        suggestionsWrapperFragment.setListener(listener);
        return suggestionsWrapperFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_suggestions_wrapper, container, false);
        // Must run before the tab strip calls below, because the bound fields are null until then.
        ButterKnife.bind(this, mView);

        //strip appearance settings
        mSuggestionsWrapperTabs.setDrawFullUnderline(false);
        mSuggestionsWrapperTabs.setTabIndicatorColorResource(R.color.colorPrimary);

        mWrapperPresenter = new SuggestionsWrapperPresenter(getContext(), this);
        // A null or empty list here leaves the pager without an adapter until
        // onGotSuggestionsSucceed supplies cities.
        createPages(mWrapperPresenter.getAvailableSuggestions());

        // Added after createPages, so the initial selection of page 0 made there does not reach
        // trackEvent.
        mSuggestionsWrapperViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                trackEvent(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //init Service Client
        mRvFavoriteServiceClient = new RvFavoriteServiceClient(getContext().getApplicationContext(), this);

        return mView;
    }

    /**
     * Builds the screen name from the selected page's city, e.g. a city named "Lyon" gives
     * "SUGG_Lyon". This relies on the adapter existing, which holds once the pager has pages.
     */
    private void trackEvent(int position) {

        //track event
        String screen = "SUGG_" + mSuggestionsWrapperAdapter.getCity(position).getBoCityName();
        UIUtil.trackScreen(getContext(), screen);
    }

    /**
     * Builds the pager adapter from the cities list and selects the first page
     */
    private void createPages(List<RvInternalCity> rvInternalCities) {
        // Any adapter set by an earlier call stays in place.
        if (rvInternalCities == null || rvInternalCities.isEmpty()) {
            //nothing to do here just leave
            return;
        }

        // Replaces any previous adapter. Passing this fragment as the adapter callback is how taps
        // arrive in onSuggestionClicked.
        mSuggestionsWrapperAdapter = new SuggestionsWrapperAdapter(getContext(), rvInternalCities, this);
        mSuggestionsWrapperViewPager.setAdapter(mSuggestionsWrapperAdapter);
        setSelectedPage(0);
    }

    /**
     * position indexes neighborhoods within the current page's city. Navigation runs first, then
     * the favorite save, then tracking; each step is independent of whether the earlier ones
     * happened.
     */
    @Override
    public void onSuggestionClicked(int position) {

        RvInternalNeighborhood rvInternalNBH = mSuggestionsWrapperAdapter.getCityNeighborhood(mSuggestionsWrapperViewPager.getCurrentItem(), position);

        // The map data carries a null first argument plus the neighborhood's position and zoom,
        // and the area is named after the neighborhood.
        MstoresDataMap mstoresDataMap = new MstoresDataMap(null, rvInternalNBH.getmNeighborhood().getPosition(), rvInternalNBH.getmNeighborhood().getZoom());
        Area area = new Area(rvInternalNBH.getmNeighborhood().getName(), mstoresDataMap);

        // The reference may be unset or already cleared. In that case navigation is skipped, but
        // saving and tracking still run.
        FavoritesFragmentListener listener = mListener != null ? mListener.get() : null;
        if (listener != null) {
            listener.onGoToMapViewRequested(area);
        }

        // Saving requires a non-empty neighborhood name; with an empty one the flow goes straight
        // to tracking.
        if((area != null) && !area.getName().isEmpty() && (area.getMstoresDataMap()) != null) {

            // The service is null until the client has connected, so a tap before then navigates
            // and tracks but saves nothing.
            RvFavoriteService service = mRvFavoriteServiceClient.getService();
            if (service != null) {

                //check name is not already used
                if (service.getFavorite(area.getName()) == null) {
                    //send request to service
                    MstoresDataMap areaDataMap = area.getMstoresDataMap();
                    // The favorite is keyed by the neighborhood name, so tapping the same
                    // neighborhood again finds it and skips the request. This fragment is passed
                    // as the result listener.
                    service.onSaveMapRequest(area.getName(), areaDataMap.getCenter(), areaDataMap.getZoom(), this, "savemap_fromlist_sugg");
                    // rvTracker
                    BaseActivity.mRVTracker.track("Map", "SaveMap", "clicked_save");

                } else {
                    //already exist a save map for this city, neighborhood
                    Logger.d(TAG, "onSuggestionClicked: name already exists ");
                }


            } else {
                Logger.w(TAG, "onSaveRequest: favorite service instance is null");
            }


        } else {
            //don't save if name or mstores_data_map are missing
            Logger.d(TAG, "onSuggestionClicked: area is null, empty or contains this kind of elements");
        }

        // Tracking uses the current page's city, the same page used for the neighborhood lookup
        // above.
        RvTrackingManagerSingleton tracker = RvTrackingManagerSingleton.getInstance(getContext());
        // TreeMap orders parameters by key, so "city" always precedes "nbh".
        final Map<String, String> params = new TreeMap<>();
        String cityName = mSuggestionsWrapperAdapter.getCity(mSuggestionsWrapperViewPager.getCurrentItem()).getBoCityName();
        params.put("city", cityName);
        params.put("nbh", rvInternalNBH.getmNeighborhood().getName());
        tracker.trackEvents("Suggestion", "Sugg_List_", params);
    }

    /**
     * errorId is a string resource id, shown as a short toast.
     */
    private void onUpdateFailed(int errorId) {
        Toast.makeText(getContext(), errorId, Toast.LENGTH_SHORT).show();
    }

    private void setSelectedPage(int selectedPage) {

        //select the given page in view pager
        mSuggestionsWrapperViewPager.setCurrentItem(selectedPage);

    }

    /* -- LOADER ------------------------------------------------------------*/

    @Override
    public void onGotSuggestionsSucceed(List<RvInternalCity> rvInternalCityList) {
        // Replaces the current pages with the delivered list and jumps back to the first page; a
        // null or empty list changes nothing.
        createPages(rvInternalCityList);
    }

    @Override
    public void onGotSuggestionsFailed(RVError.SimpleError error) {
        // Failure is only logged, and the pager keeps whatever pages it already had.
        Logger.d(TAG, "onGotSuggestionsFailed: ");
    }

    /* -- RvFavoriteServiceClient ------------------------------------------------------------*/

    @Override
    public void onStart() {
        super.onStart();
        // Starting the client leads to onRvFavoriteServiceReady, where the listener is registered.
        mRvFavoriteServiceClient.start();
    }

    @Override
    public void onStop() {

        // Unregisters while the client can still return the service, and only then stops the
        // client. This mirrors addListener in onRvFavoriteServiceReady.
        RvFavoriteService service = mRvFavoriteServiceClient.getService();

        if (service != null) {
            service.removeListener(this);
        } else {
            Logger.w(TAG, "onStop: favorite service instance is null");
        }

        mRvFavoriteServiceClient.stop();
        super.onStop();
    }

    /**
     * A null listener gives a reference whose get() returns null, which onSuggestionClicked treats
     * the same as having no listener.
     */
    public void setListener(FavoritesFragmentListener listener) {
        mListener = new WeakReference<>(listener);
    }

    @Override
    public void onRvFavoriteServiceReady() {

        Logger.d(TAG, "onRvFavoriteServiceReady: ");
        RvFavoriteService service = mRvFavoriteServiceClient.getService();

        if (service != null) {
            service.addListener(this);
        } else {
            Logger.w(TAG, "onRvFavoriteServiceReady: favorite service instance is null");
        }
    }

    /* -- RvFavoriteService ------------------------------------------------------------*/

    @Override
    public void onFavoritesListSuccess(Map<String, MstoresDataMap> mstoresDataMapMap) {

    }

    /**
     * This callback, like onFavoritesListSuccess above and those below, ignores the event. The
     * fragment uses the service only to look up and save favorites.
     */
    @Override
    public void onFavoritesListFailure(RVError.SimpleError simpleError) {

    }

    @Override
    public void confirmFavoriteDeletion(String mapTobeRemoved) {

    }

    @Override
    public void goToMapView(Area area) {

    }

    @Override
    public void onFavoriteListUpdated(Map<String, MstoresDataMap> mstoresDataMapMap) {

    }

    @Override
    public void onFavoriteListUpdateFailed(RVError.SimpleError simpleError) {

    }
}
