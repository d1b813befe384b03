/*
 * Shows a full-screen dialog with two tabbed pages above a child SaveMapFragment. newInstance
 * stores a map center point and zoom as arguments, onCreate reads them back, and onCreateView
 * hands them to the SaveMapFragment it adds. Tabs and pager are kept in step by a listener in each
 * direction, and selecting a tab also records a tracking event for that page. The adapter's first
 * page listens to the SaveMapFragment from onCreateView until onDestroy. When a page asks to show
 * an area, the dialog dismisses itself and the host activity navigates to the map.
 */
package world.rive.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import world.rive.R;
import world.rive.RiveApplication;
import world.rive.adapters.FavoritesAdapter;
import world.rive.geometrics.models.RVLatLng;
import world.rive.network.model.base.Area;
import world.rive.network.model.mstores.MstoresDataMap;
import world.rive.tracking.RvTrackingManagerSingleton;
import world.rive.ui.widgets.FavoritesFragmentListener;
import world.rive.utils.Logger;
import world.rive.utils.RvFontUtil;
import world.rive.utils.UIUtil;

/**
 * Acts as the FavoritesFragmentListener passed to FavoritesAdapter, so pages call back through
 * onGoToMapViewRequested.
 */
public class FavoritesFragment extends DialogFragment implements FavoritesFragmentListener {
    public static final String TAG = FavoritesFragment.class.getSimpleName();
    //==============
    //Bindings
    //==============
    @SuppressWarnings("unused")
    @Bind(R.id.favorites_tabs)
    TabLayout mFavoritesTabs;

    @SuppressWarnings("unused")
    @Bind(R.id.favorites_view_pager)
    ViewPager mFavoritesViewPager;
    //==============
    //Member Fields
    //==============
    private FavoritesAdapter mFavoritesAdapter;
    private MstoresDataMap mstoresDataMap;
    private View mView;
    //==============
    //Map Fields
    //==============
    private RVLatLng mCenterPoint;
    private float mZoom;

    private SaveMapFragment mSaveMapFragment;

    private static FavoritesFragment mInstance;

    /**
     * The argument keys here must match the ones onCreate reads.
     */
    public static Fragment newInstance(RVLatLng centerPoint, float zoom) {
        FavoritesFragment favoritesFragment = new FavoritesFragment();
        Bundle args = new Bundle();
        args.putParcelable("extra_center_point", centerPoint);
        args.putFloat("extra_zoom", zoom);
        favoritesFragment.setArguments(args);
        return favoritesFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The current window attributes are copied, and then only width and height are changed to
        // fill the screen. This runs in onActivityCreated, after the dialog window exists.
        params.copyFrom(getDialog().getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getArguments is null unless the fragment was built through newInstance, so this requires
        // that factory.
        mCenterPoint = (RVLatLng) args.get("extra_center_point");
        mZoom = args.getFloat("extra_zoom");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature has to be called before the dialog's content is set, which is why it
        // happens here rather than in onActivityCreated.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mView = inflater.inflate(R.layout.fragment_favorites, container, false);
        ButterKnife.bind(this, mView);

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Any earlier child saved under the same tag, for example one restored by the child
        // manager, is removed so only one SaveMapFragment stays in the container.
        Fragment fragment = fm.findFragmentByTag(TAG);
        if (fragment != null) ft.remove(fragment);
        mSaveMapFragment = SaveMapFragment.newInstance(mCenterPoint, mZoom);
        ft.add(R.id.save_map_container, mSaveMapFragment, TAG);
        // commit is asynchronous, but mSaveMapFragment can already take listeners before the child
        // is attached.
        ft.commit();

        // Must run before the next line, which reads mFavoritesAdapter created inside initPages.
        initPages();
        // The cast requires the adapter's first page to implement
        // SaveMapFragment.SaveMapFragmentListener.
        mSaveMapFragment.addListener((SaveMapFragment.SaveMapFragmentListener) mFavoritesAdapter.getItem(0));
        return mView;
    }

    private void initPages() {
        Logger.d(TAG, "initPages: ");

        // The call order fixes the tab positions: the favorites title is position 0 and
        // suggestions is position 1, which trackEvent and the pager both rely on.
        addTab(R.string.FAV_FAVTITLE);
        addTab(R.string.FAV_SUGGTITLE);

        mFavoritesViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // getTabAt returns null for a position with no tab. The resulting
                // NullPointerException is logged instead of propagated.
                try {
                    mFavoritesTabs.getTabAt(position).select();
                } catch (NullPointerException ex) {
                    Logger.w(TAG, "onPageSelected: ", ex);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mFavoritesTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab selection moves the pager, while the page listener above moves the tab,
                // keeping both in step whichever one the user drives.
                mFavoritesViewPager.setCurrentItem(tab.getPosition());
                trackEvent(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mFavoritesAdapter = new FavoritesAdapter(getContext(), getChildFragmentManager(), this);
        mFavoritesViewPager.setAdapter(mFavoritesAdapter);

        // Opens on the first page once the adapter is set.
        setSelectedPage(0);
    }

    /**
     * Position 0 records only the "SAVEDMAPS" screen. Position 1 first sends the
     * "Suggestion"/"SeeSuggestions" event and then records "SUGGESTIONS". Any other position is
     * only logged.
     */
    public void trackEvent(int position) {
        RvTrackingManagerSingleton tracker = RvTrackingManagerSingleton.getInstance(getContext());
        switch (position) {
            case 0: {
                UIUtil.trackScreen(getContext(), "SAVEDMAPS");
                break;
            }
            case 1: {
                tracker.track("Suggestion", "SeeSuggestions", "");
                UIUtil.trackScreen(getContext(), "SUGGESTIONS");
                break;
            }
            default: {
                Logger.d(TAG, "onTabSelected: position not found ");
            }
        }
    }

    private void addTab(int resID) {
        // Each tab uses a custom TextView with the given string, passed to
        // RvFontUtil.markAsIconContainer with RiveApplication.mBrandonMed.
        TextView mTab = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.layout_favorite_custom_tab, null);
        mTab.setText(resID);
        RvFontUtil.markAsIconContainer(mTab, RiveApplication.mBrandonMed);
        mFavoritesTabs.addTab(mFavoritesTabs.newTab().setCustomView(mTab));
    }

    @Override
    public void onGoToMapViewRequested(Area area) {
        // The activity is captured before dismiss, so the navigation does not depend on this
        // fragment still being attached.
        final FragmentActivity activity = getActivity();
        dismiss();
        UIUtil.goToMapRequest(activity, area);
        // Resets the tabs to the first page after navigating.
        setSelectedPage(0);
    }

    private void setSelectedPage(int position) {
        try {
            mFavoritesTabs.getTabAt(position).select();
        } catch (NullPointerException ex) {
            Logger.w(TAG, "setSelectedPage: ", ex);
        }
        mFavoritesViewPager.setCurrentItem(position);
    }

    @Override
    public void onDestroy() {
        // Removes the same first-page listener added in onCreateView, so it relies on onCreateView
        // having set mSaveMapFragment and the adapter.
        mSaveMapFragment.removeListener((SaveMapFragment.SaveMapFragmentListener)mFavoritesAdapter.getItem(0));
        super.onDestroy();
    }
}
