/*
 * Shows the user's saved maps in a swipe-to-refresh list and sends list actions to a favorites
 * service, to stored session preferences and to a host listener. The service client is created in
 * onCreate, started in onStart and stopped in onStop. When it reports the service ready, the
 * fragment registers as a listener and asks for the list. Results come back through the success,
 * failure and update callbacks, which fill the adapter and switch between the list and the empty
 * view. Opening a map may first show a rate-app dialog, and the chosen area then waits until
 * onRateAppFinished. A save reported before the next list update sets a flag, so that update
 * scrolls to the last item.
 */
package world.rive.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import world.rive.R;
import world.rive.RVError;
import world.rive.RiveApplication;
import world.rive.adapters.MstoresDataMapAdapter;
import world.rive.network.model.base.Area;
import world.rive.network.model.base.RvInternalFavorite;
import world.rive.network.model.mstores.MstoresDataMap;
import world.rive.network.model.neighborhoods_suggestions.Country;
import world.rive.network.model.neighborhoods_suggestions.Neighborhood;
import world.rive.network.utils.SessionUtil;
import world.rive.services.RvFavoriteService;
import world.rive.services.RvFavoriteServiceClient;
import world.rive.ui.widgets.FavoritesFragmentListener;
import world.rive.utils.Logger;
import world.rive.utils.RateAppUtil;
import world.rive.utils.RvFontUtil;
import world.rive.utils.UIUtil;

/**
 * Fragment class to display the list of Maps saved by the user.
 */
public class FavoritesListFragment extends Fragment implements SaveMapFragment.SaveMapFragmentListener,
        RvFavoriteServiceClient.RvFavoriteServiceClientListener, RvFavoriteService.RvFavoriteServiceListener,
        SwipeRefreshLayout.OnRefreshListener, MstoresDataMapAdapter.DataViewHolder.DataViewListener,
        RateAppUtil.IRateAppUtil {

    private static final String TAG = FavoritesListFragment.class.getSimpleName();
    /**
     * The four bound views are null until ButterKnife.bind runs in onCreateView, so no code may
     * touch them before the view exists.
     */
    @Bind(R.id.favorites_list)
    RecyclerView mFavoriteRecyclerView;
    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.empty_view)
    View mEmptyView;
    @Bind(R.id.arrow_up)
    TextView mArrowUp;
    private View mView;
    private MstoresDataMapAdapter mAdapter;
    private RvFavoriteServiceClient mRvFavoriteServiceClient;
    /**
     * Null until setListener is called; goToMapView checks both the reference and the object it
     * points to.
     */
    private WeakReference<FavoritesFragmentListener> mListener;
    /**
     * Holds the area picked while the rate-app dialog is open; onRateAppFinished opens it and then
     * clears it.
     */
    private Area mPendingGoToArea;
    /**
     * Registered in onResume and unregistered in onPause, so it only receives preferred-area
     * changes while the fragment is resumed.
     */
    private SessionUtil.PreferredAreaListener mPreferredAreaListener = new SessionUtil.PreferredAreaListener() {
        @Override
        protected void onValueChanged(Area area) {

        }
    };
    /**
     * Set by the first onSaveMapSucceeded call and cleared once a non-empty list has been scrolled
     * to its last item.
     */
    private boolean mGoToPositionPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One client per fragment instance, with this fragment as its listener; onStart and onStop
        // start and stop it.
        mRvFavoriteServiceClient = new RvFavoriteServiceClient(getContext(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_favorites_list, container, false);
        // Must come before any use of the bound fields below, which are null until this call.
        ButterKnife.bind(this, mView);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mFavoriteRecyclerView.setLayoutManager(layoutManager);
        // Starts with an empty map; real entries arrive later through updateListData.
        mAdapter = new MstoresDataMapAdapter(getActivity(), new HashMap<String, RvInternalFavorite>(), this);

        mFavoriteRecyclerView.setAdapter(mAdapter);

        // The arrow's text is drawn with the Font Awesome icon typeface.
        RvFontUtil.markAsIconContainer(mArrowUp, RiveApplication.mFontAwesomeTypeFace);


        UIUtil.trackScreen(getContext(), "SAVEDMAPS");
        return mView;
    }


    @Override
    public void onResume() {
        Logger.v(TAG, "onResume() called with: ");
        super.onResume();
        SessionUtil.registerListener(getContext(), mPreferredAreaListener);
    }

    @Override
    public void onPause() {
        Logger.v(TAG, "onPause() called with: ");
        SessionUtil.unregisterListener(getContext(), mPreferredAreaListener);
        super.onPause();
    }

    /**
     * Passing true turns on the spinner for the first load. Pull-to-refresh passes false because
     * SwipeRefreshLayout already shows its spinner during the gesture. The list arrives later
     * through onFavoritesListSuccess or onFavoritesListFailure.
     */
    private void requestUpdate(boolean updateUI) {
        if (updateUI) mSwipeRefreshLayout.setRefreshing(true);

        RvFavoriteService rvFavoriteService = mRvFavoriteServiceClient.getService();
        if (rvFavoriteService != null) {
            //this is asynchronous
            rvFavoriteService.requestFavoriteMapList();
        } else {
            Logger.w(TAG, "requestUpdate: favorite service instance is null");
            // With no service bound, the only feedback is the failure toast.
            onUpdateFailed();
        }

    }

    /**
     * The listener is held through a WeakReference, so this fragment never keeps the host alive.
     * It is not saved in arguments, so a fragment rebuilt by the system after a restore has no
     * listener, and goToMapView then does nothing.
     */
    public static Fragment newInstance(FavoritesFragmentListener listener) {
        FavoritesListFragment instance = new FavoritesListFragment();
        instance.setListener(listener);

        return instance;
    }

    public void setListener(FavoritesFragmentListener listener) {
        mListener = new WeakReference<>(listener);
    }

    @Override
    public void onFavoritesListSuccess(final Map<String, MstoresDataMap> mapList) {
        // Does nothing if the fragment is detached or the map is null. Otherwise the view work
        // runs on the UI thread, because views may only be touched there.
        if (getActivity() != null && mapList != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                    updateListData(mapList);
                }
            });
        }
    }

    /**
     * method to update view
     */
    private void updateListData(Map<String, MstoresDataMap> lst) {
        Logger.v(TAG, "updateListData() called with: mapList = [" + lst + "]");
        // The adapter gets the image-enriched map, but emptiness is judged on the raw map; the two
        // always have the same keys.
        mAdapter.updateData(parseFavoritesForCover(lst));

        // An empty map hides the whole swipe layout and shows only the empty view.
        showEmptyView(lst.size() == 0);
    }

    /**
     * get image urls for cover images
     */
    private Map<String, RvInternalFavorite> parseFavoritesForCover(Map<String, MstoresDataMap> lst) {

        // Pairs each favorite with a cover image URL from the stored neighborhood suggestions. For
        // example, a favorite keyed "soho" matches a neighborhood named "SoHo" and takes its image
        // URL.
        Map<String, RvInternalFavorite> result = new HashMap<>();
        List<Neighborhood> neighborhoods = new ArrayList<>();
        List<Country> countries =
                SessionUtil.getSuggestions(getContext().getApplicationContext());


        // With no stored suggestions the neighborhood list stays empty, so every favorite gets an
        // empty image string.
        if (countries != null && !countries.isEmpty()) {
            for (Country c : countries) {

                neighborhoods.addAll(c.getAllNeighborhoods());
            }
        }

        for (String rawFavoriteName : lst.keySet()) {

            //IF WE KNOW THE IMAGE...
            boolean found = false;
            for (Neighborhood n : neighborhoods) {
                // The match ignores case and stops at the first neighborhood whose name matches.
                if (n.getName().compareToIgnoreCase(rawFavoriteName) == 0) {
                    Logger.d(TAG, "parseFavoritesForCover: found match for: " + rawFavoriteName);
                    result.put(rawFavoriteName, new RvInternalFavorite(n.getImurl(), lst.get(rawFavoriteName)));
                    found = true;
                    break;
                }
            }

            // A favorite with no match is still kept, with an empty image string, so the adapter
            // gets one entry per key.
            if (!found) result.put(rawFavoriteName, new RvInternalFavorite("", lst.get(rawFavoriteName)));
        }
        return result;
    }

    /**
     * show/hide empty view message
     */
    private void showEmptyView(boolean isEmptyContent) {
        // The two views always swap, so exactly one of the empty message and the list is visible.
        if (isEmptyContent) {
            mEmptyView.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFavoritesListFailure(final RVError.SimpleError error) {
        // Any failure shows the empty view and hides the list, even if the list was showing
        // entries before.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                    showEmptyView(true);
                }
            });
        }
    }

    @Override
    public void goToMapView(Area area) {
        Logger.v(TAG, "goToMapView() called with: area = [" + area + "]");

        // Does nothing if no listener was set or the host it referred to has been garbage
        // collected.
        FavoritesFragmentListener listener = mListener != null ? mListener.get() : null;
        if (listener != null) {
            listener.onGoToMapViewRequested(area);
        }

    }


    @Override
    public void confirmFavoriteDeletion(final String name) {

        //alert delete dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The favorite's name is put into the localized confirmation message.
        builder.setMessage(String.format(getResources().getString(R.string.confirm_deletion_favorite_message), name))
                .setTitle(R.string.confirm_deletion_favorite_title)
                .setPositiveButton(R.string.action_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        RvFavoriteService rvFavoriteService = mRvFavoriteServiceClient.getService();
                        if (rvFavoriteService != null) {
                            //let the service handle this
                            rvFavoriteService.onDeleteFavoriteRequestConfirmed(name, FavoritesListFragment.this);
                        } else {
                            Logger.w(TAG, "onClick: favorite service instance is null");
                            onUpdateFailed();
                        }
                    }
                })
                .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // Create the AlertDialog object and show it
        AlertDialog deleteFavoritesDialog = builder.create();
        deleteFavoritesDialog.show();
    }

    @Override
    public void onFavoriteListUpdated(Map<String, MstoresDataMap> favoriteList) {
        // Shows the confirmation before redrawing the list, then finishes any scroll that a save
        // left pending.
        Toast.makeText(getContext(), R.string.info_favorite_list_updated, Toast.LENGTH_SHORT).show();

        updateListData(favoriteList);
        // This is the second onSaveMapSucceeded call, made after the new item is in the adapter,
        // so the scroll can reach it.
        if (mGoToPositionPending) onSaveMapSucceeded();

    }

    @Override
    public void onFavoriteListUpdateFailed(RVError.SimpleError error) {
        onUpdateFailed();
    }

    @Override
    public void onRefresh() {
        requestUpdate(false);
    }

    @Override
    public void onShowMapRequest(String name, MstoresDataMap dataMap) {
        Logger.v(TAG, "onShowMapRequest() called with: name = [" + name + "], dataMap = [" + dataMap + "]");
        // The third constructor argument is passed as given.
        Area area = new Area(name, dataMap, 1);

        // If the rate-app dialog opened, navigation waits for onRateAppFinished; otherwise the map
        // opens at once.
        if (showRateAppDialog()) {
            //will call onRateAppFinished when done
            mPendingGoToArea = area;

        } else {
            goToMapView(area);
        }
    }

    /**
     * Returns true only when it opened the rating dialog. A stored counter alternates the prompt:
     * with a count of 3 (odd) it stores 4 and returns false. With a count of 4 (even) and three or
     * more saved maps, it shows the dialog, stores 5 and returns true. With only two saved maps it
     * stores 5 and returns false.
     */
    public boolean showRateAppDialog() {
        //request rate every 2 times, and only if do not "lock" has been selected
        Logger.d(TAG, "showRateAppDialog: ");
        // Skips the prompt when the saved app version equals "1.3.8", the value FeedbackFragment
        // stores when feedback is sent; the counter is left unchanged.
        if (SessionUtil.getAppVersion(getActivity().getBaseContext()).equals("1.3.8")) {
            //only ask feedback once per version
            Logger.d(TAG, "showRateAppDialog: same version");
        } else if (SessionUtil.getIsRatingRefused(getContext())) {
            Logger.d(TAG, "showRateAppDialog: isRatingRefused = true");
        } else {

            // Checked only after a rating refusal has been ruled out, so after a refusal the
            // counter stops moving.
            int rateAppCalls = SessionUtil.getLoadMapCalls(getContext());

            if (rateAppCalls % 2 != 0){
                Logger.d(TAG, "showRateAppDialog: rateAppCalls: not the moment: " + rateAppCalls);
                SessionUtil.setLoadMapCalls(getContext(), rateAppCalls + 1);
                return false;
            }

            else {

                RvFavoriteService rvFavoriteService = mRvFavoriteServiceClient.getService();
                if (rvFavoriteService != null) {
                    // only show rating dialog if there are more than two saved maps
                    final int list_size = rvFavoriteService.getFavoriteListSize();
                    // The list must have more than two entries; two or fewer never triggers the
                    // dialog.
                    if (2 < list_size) {
                        Logger.d(TAG, "showRateAppDialog: saved maps > 2 ");
                        RateAppUtil rateAppUtil = new RateAppUtil(getContext(), this);
                        rateAppUtil.showRateAppDialog("rate_app_screen_opinion");
                        SessionUtil.setLoadMapCalls(getContext(), rateAppCalls+1);
                        return true;
                    }

                }
                // The counter still advances when the service is missing or the list is too short,
                // so the next call lands on an odd count.
                SessionUtil.setLoadMapCalls(getContext(), rateAppCalls+1);
            }
        }
        return false;
    }


    @Override
    public void onDeleteMapRequest(String name, MstoresDataMap dataMap) {
        Logger.v(TAG, "onDeleteMapRequest() called with: name = [" + name + "], dataMap = [" + dataMap + "]");
        RvFavoriteService rvFavoriteService = mRvFavoriteServiceClient.getService();
        if (rvFavoriteService != null) {
            // Hands the request to the service with this fragment as the callback target; the
            // confirmation dialog is shown from confirmFavoriteDeletion.
            rvFavoriteService.onDeleteFavoriteRequest(name, this);
        } else {
            Logger.w(TAG, "onDeleteMapRequest: favorite service instance is null");
            onUpdateFailed();
        }
    }

    private void onUpdateFailed() {
        Toast.makeText(getContext(), R.string.error_favorite_list_not_updated, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDefaultMapChanged(String name, MstoresDataMap dataMap) {
        Logger.v(TAG, "onDefaultMapChanged() called with: name = [" + name + "], dataMap = [" + dataMap + "]");

        // Built the same way as in onShowMapRequest, so the stored home area matches the one used
        // for navigation.
        Area area = new Area(name, dataMap, 1);

        //save the new area

        boolean success = SessionUtil.savePreferredArea(getContext(), area);
        // The save result is only logged; the toast below is shown either way.
        Logger.d(TAG, "onDefaultMapChanged() returned: " + success);


        // Uses the application context and shows the chosen name in the message.
        Toast.makeText(getContext().getApplicationContext(), getString(R.string.FAVOURITES_MAPS_SCREEN_HOME_NBH_TEXT, name), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onShareMapRequest(String name, MstoresDataMap dataMap) {
        // Uses the two-argument Area constructor, unlike the show and default-map paths.
        Area area = new Area(name, dataMap);
        UIUtil.showShareMapDialog(TAG, getFragmentManager(), area, false);
    }

    @Override
    public void onDestroyView() {
        // Listener removal happens here as well as in onStop; both paths cope with a missing
        // service.
        RvFavoriteService rvFavoriteService = mRvFavoriteServiceClient.getService();
        if (rvFavoriteService != null) {
            rvFavoriteService.removeListener(this);
        } else {
            Logger.w(TAG, "onDestroyView: favorite service instance is null");
        }

        super.onDestroyView();
    }

    @Override
    public void onRvFavoriteServiceReady() {
        RvFavoriteService rvFavoriteService = mRvFavoriteServiceClient.getService();
        if (rvFavoriteService != null) {
            // Registers before requesting, so update callbacks can reach the fragment from this
            // point on.
            rvFavoriteService.addListener(FavoritesListFragment.this);

            requestUpdate(true);
        } else {
            Logger.w(TAG, "onRvFavoriteServiceReady: favorite service instance is null");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Binding the client leads, through the client, to onRvFavoriteServiceReady and the first
        // list request.
        mRvFavoriteServiceClient.start();


    }

    @Override
    public void onStop() {
        // The listener is removed before the client is stopped, while the client can still be
        // asked for the service.
        RvFavoriteService rvFavoriteService = mRvFavoriteServiceClient.getService();
        if (rvFavoriteService != null) {
            rvFavoriteService.removeListener(FavoritesListFragment.this);
        } else {
            Logger.w(TAG, "onStop: favorite service instance is null");
        }
        mRvFavoriteServiceClient.stop();
        super.onStop();

    }

    @Override
    public void onSaveMapSucceeded() {
        Logger.d(TAG, "onSaveMapSucceeded: ");

        // The first call only records that a save happened; the scroll runs on the next call,
        // which onFavoriteListUpdated makes after the list has refreshed.
        if (!mGoToPositionPending){
            mGoToPositionPending = true;
            return;
        }

        // If the adapter is empty, the flag stays set and a later call tries again. With five
        // items, it clears the flag and scrolls to position 4.
        final int itemCount = mAdapter.getItemCount();

        if (itemCount > 0){
            mGoToPositionPending = false;

            //scroll to the new map
            RecyclerView.LayoutManager layoutManager = mFavoriteRecyclerView.getLayoutManager();

            // The smooth scroll only runs when the layout manager is a LinearLayoutManager, as set
            // in onCreateView.
            if (layoutManager instanceof LinearLayoutManager){
                ((LinearLayoutManager)layoutManager).smoothScrollToPosition(mFavoriteRecyclerView, null,itemCount - 1);
            }

        }

    }

    @Override
    public void onRateAppFinished() {
        Logger.d(TAG, "onRateAppFinished: mPendingGoToArea " + mPendingGoToArea);
        // The pending area is opened once and then cleared, so a second finish callback does
        // nothing.
        if (mPendingGoToArea != null) {
            goToMapView(mPendingGoToArea);
            mPendingGoToArea = null;
        }
    }
}
