/*
 * Lets the user name the current map view, given by a center point and zoom passed as arguments,
 * and save it as a favorite through a bound favorite service. onCreate reads the arguments and
 * creates the service client; onStart binds it, onRvFavoriteServiceReady registers this fragment
 * as a service listener, and onStop unregisters and unbinds. A save click validates the input,
 * shows a progress bar and hands the request to the service. The service callbacks then restore
 * the button and either show an error toast or clear the name and notify the
 * SaveMapFragmentListener instances added through addListener.
 */
package world.rive.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import world.rive.R;
import world.rive.RVError;
import world.rive.RiveApplication;
import world.rive.geometrics.models.RVLatLng;
import world.rive.network.model.base.Area;
import world.rive.network.model.mstores.MstoresDataMap;
import world.rive.services.RvFavoriteService;
import world.rive.services.RvFavoriteServiceClient;
import world.rive.ui.BaseActivity;
import world.rive.utils.Logger;
import world.rive.utils.RvFontUtil;

public class SaveMapFragment extends Fragment implements RvFavoriteServiceClient.RvFavoriteServiceClientListener,
        RvFavoriteService.RvFavoriteServiceListener {
    private static final String TAG = SaveMapFragment.class.getSimpleName();

    private View mView;

    /**
     * Created in onCreate and bound or unbound in onStart and onStop; getService can return null,
     * for example before binding completes, so every use checks it.
     */
    private RvFavoriteServiceClient mRvFavoriteServiceClient;

    /**
     * Package-private because the view binder in the same package assigns these fields directly.
     */
    @Bind(R.id.save_map_action_save)
    Button mSaveMapButton;
    @Bind(R.id.save_map_title)
    TextView mSaveMapTitle;
    @Bind(R.id.save_map_name)
    TextView mSaveMapName;
    @Bind(R.id.save_map_progress)
    ProgressBar mSaveMapProgressBar;

    /**
     * Both come from the arguments in onCreate; with a null center point every save attempt ends
     * in the generic save error.
     */
    private float mZoom;
    private RVLatLng mCenterPoint;
    /**
     * Created by the first addListener call and null until then, which notifySaveMapListeners
     * treats as having no listeners.
     */
    private List<SaveMapFragmentListener> mListeners;

    private MstoresDataMap mstoresDataMap;
    /**
     * Area for the save in flight, built from the typed name and the map the service returns;
     * reset to null when the service returns no map, is missing, or reports a failure.
     */
    private Area mPendingSaveArea;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_save_map, container, false);

        //init fields/services
        ButterKnife.bind(SaveMapFragment.this, mView);

        RvFontUtil.markAsIconContainer(mSaveMapTitle, RiveApplication.mBrandonMed);
        return mView;
    }

    /**
     * Inputs go into the arguments bundle under the keys onCreate reads back; arguments are kept
     * when the fragment is re-created, unlike constructor parameters.
     */
    public static SaveMapFragment newInstance(RVLatLng centerPoint, float zoom) {
        SaveMapFragment saveMapFragment = new SaveMapFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_center_point", centerPoint);
        bundle.putFloat("extra_zoom", zoom);
        saveMapFragment.setArguments(bundle);
        return saveMapFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //extract args
        Bundle arguments = getArguments();
        // Requires the arguments set by newInstance, since getArguments() is null for a fragment
        // created without them.
        mCenterPoint = arguments.getParcelable("extra_center_point");
        mZoom = arguments.getFloat("extra_zoom");

        //initialize RvFavoriteService
        mRvFavoriteServiceClient = new RvFavoriteServiceClient(getContext().getApplicationContext(), this);
    }

    /**
     * save button on click handler
     *
     * @param view
     */
    @OnClick(R.id.save_map_action_save)
    public void onSaveRequest(View view) {
        // Only an empty string is rejected below; a name made of spaces is passed on to the
        // service.
        String areaName = mSaveMapName.getText().toString();

        // hide soft keyboard
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before any check, so it closes even when validation fails.
        manager.hideSoftInputFromWindow(mSaveMapName.getWindowToken(), 0);

        // do we have a center point specified ?
        if (mCenterPoint == null) {
            onUpdateFailed(R.string.SAVEMAP_ERROR);
        } else if (areaName.isEmpty()) {
            onUpdateFailed(R.string.SAVEMAP_EMPTYNAME);
        } else {
            // get favorite service
            RvFavoriteService rvService = mRvFavoriteServiceClient.getService();
            if (rvService != null) {
                // yes lets save the map
                setSavingProgress(true);

                // The returned map, possibly null, is the only synchronous result; success or
                // failure arrives later through the listener methods of this fragment.
                MstoresDataMap mstoresDataMap = rvService.onSaveMapRequest(areaName, mCenterPoint, mZoom, this);
                if (mstoresDataMap != null) {
                    mPendingSaveArea = new Area(areaName, mstoresDataMap);
                } else {
                    mPendingSaveArea = null;
                }
            } else {
                // no service instance ?
                Logger.w(TAG, "onSaveRequest: favorite service instance is null");

                mPendingSaveArea = null;
                onUpdateFailed(R.string.SAVEMAP_ERROR);
            }
        } // if
        // Tracked on every click, whether the save starts or validation fails.
        BaseActivity.mRVTracker.track("Map", "SaveMap", "clicked_save");
    } // onSaveRequest

    /**
     * handles update failure
     *
     * @param contentId
     */
    private void onUpdateFailed(int contentId) {
        // The progress is hidden first so the button is visible again for a retry.
        setSavingProgress(false);
        Toast.makeText(getContext(), contentId, Toast.LENGTH_SHORT).show();
    }

    /**
     * updates progress ui
     *
     * @param isSaving
     */
    private void setSavingProgress(boolean isSaving) {
        // While saving, the button is INVISIBLE and keeps its layout space; the idle progress bar
        // is GONE and takes none. setSavingProgress(true) gives button INVISIBLE and progress
        // VISIBLE, and false gives button VISIBLE and progress GONE.
        mSaveMapButton.setVisibility(isSaving ? View.INVISIBLE : View.VISIBLE);
        mSaveMapProgressBar.setVisibility(isSaving ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRvFavoriteServiceReady() {
        Logger.d(TAG, "onRvFavoriteServiceReady: ");
        RvFavoriteService rvFavoriteService = mRvFavoriteServiceClient.getService();
        if (rvFavoriteService != null) {
            // Registers only once binding has produced a service; onStop removes the registration.
            rvFavoriteService.addListener(this);
        } else {
            Logger.w(TAG, "onRvFavoriteServiceReady: favorite service instance is null");
        }
    }

    @Override
    public void onFavoritesListSuccess(Map<String, MstoresDataMap> results) {
        Logger.d(TAG, "onFavoritesListSuccess: ");
    }

    @Override
    public void onFavoritesListFailure(RVError.SimpleError simpleError) {
        // Matches the exact message text; any other wording, even with different letter case,
        // falls to the default branch and the generic save error.
        String errorMessage = simpleError.errorMessage;
        switch (errorMessage) {
            case "Name is already taken":
                mPendingSaveArea = null;
                onUpdateFailed(R.string.error_map_name_already_exist);
                break;
            default:
                mPendingSaveArea = null;
                onUpdateFailed(R.string.SAVEMAP_ERROR);
                Logger.d(TAG, "onFavoritesListFailure: case not found " + simpleError.toString());
        }
    }

    @Override
    public void goToMapView(Area area) {
        Logger.d(TAG, "goToMapView: ");
    }

    @Override
    public void confirmFavoriteDeletion(String favoriteId) {
        Logger.d(TAG, "confirmFavoriteDeletion: ");
    }

    /**
     * Success path: hide the progress, clear the name so the next save starts blank, then notify
     * the listeners.
     */
    @Override
    public void onFavoriteListUpdated(Map<String, MstoresDataMap> results) {
        // list was updated
        setSavingProgress(false);
        mSaveMapName.setText("");
        // notify the listeners
        notifySaveMapListeners();

    }

    /**
     * Listeners are called in the order they were added, and null entries are skipped.
     */
    private void notifySaveMapListeners() {
        // no listener was ever added
        if (mListeners == null) {
            return;
        }
        for (SaveMapFragmentListener listener : mListeners) {
            if (listener != null) {
                listener.onSaveMapSucceeded();
            }
        }
    }

    @Override
    public void onFavoriteListUpdateFailed(RVError.SimpleError simpleError) {
        Logger.d(TAG, "onFavoriteListUpdateFailed: ");
        // Only hides the progress; unlike onFavoritesListFailure, it shows no toast.
        setSavingProgress(false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // bind to RvFavoriteService
        mRvFavoriteServiceClient.start();
    }

    @Override
    public void onStop() {
        //removing listener
        RvFavoriteService rvService = mRvFavoriteServiceClient.getService();
        if (rvService != null) {
            rvService.removeListener(this);
        } else {
            //rvService is null
            Logger.w(TAG, "onStop: favorite service instance is null");
        }

        // unbind RvFavoriteService
        mRvFavoriteServiceClient.stop();

        // super.onStop is called after the fragment's own cleanup.
        super.onStop();
    } // onStop

    /**
     * adds listener to list of Listeners
     *
     * @param listener
     */
    public void addListener(SaveMapFragmentListener listener) {
        Logger.v(TAG, "addListener() called with: listener = [" + listener + "]");
        // Duplicates are allowed: a listener added twice is notified twice per successful save.
        if (mListeners == null) {
            mListeners = new ArrayList<SaveMapFragmentListener>();
        }
        mListeners.add(listener);
    }

    /**
     * removes listener from list of listeners
     *
     * @param listener
     */
    public void removeListener(SaveMapFragmentListener listener) {
        Logger.v(TAG, "removeListener() called with: listener = [" + listener + "]");
        // List.remove(Object) removes only the first matching entry.
        if (mListeners != null && !mListeners.isEmpty()) {
            mListeners.remove(listener);
        }
    }

    /**
     * interface for "SaveMapFragmentListener"
     */
    public interface SaveMapFragmentListener {
        /**
         * triggered when map is successfully saved
         */
        void onSaveMapSucceeded();
    }
} // SaveMapFragment
