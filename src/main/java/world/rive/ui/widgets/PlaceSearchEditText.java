/*
 * A place search field that asks for autocompletion once the query reaches COMPLETION_THRESHOLD
 * characters, but only while the inherited Google API client is connected. Requests go through the
 * inherited autocomplete handler thread. Results come back in onPlaceCompletionResult and are
 * applied on the view's thread, where a fresh adapter replaces the current one. A click on a
 * suggestion stops the progress indicator and hands the PlaceResult to the listener held in
 * mListener.
 */
package world.rive.ui.widgets;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Places;

import java.util.ArrayList;
import java.util.List;

import world.rive.R;
import world.rive.adapters.PlaceResultAdapter;
import world.rive.utils.Logger;

public class PlaceSearchEditText extends SearchEditTextAbstract implements PlaceResultAdapter.PlaceResultOnClickListener {

    public static final String TAG = PlaceSearchEditText.class.getSimpleName();
    private static final int COMPLETION_THRESHOLD = 3;
    /**
     * Starts as an empty adapter with no click listener, so clear() in onSearchTextChanged and
     * reset() has an object to work on before any results arrive.
     */
    private PlaceResultAdapter mPlacesAdapter = new PlaceResultAdapter(null, new ArrayList<PlaceResultAdapter.PlaceResult>());

    /*
    ========================
      Constructors
    ========================
     */


    public PlaceSearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLeftDrawable(R.drawable.ic_location);
        setEditTextHint(R.string.PIN_LOCATION_SEARCH_HINT);
    }

    /*
    ========================
      Search View Overrides
    ========================
     */


    @Override
    protected void beforeSearchTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    protected void onSearchTextChanged(CharSequence charSequence, int start, int before, int count) {
        String query = charSequence.toString();
        // Queries shorter than three characters, such as "pa", clear the current suggestions
        // instead of searching.
        if (query.isEmpty() || query.length() < COMPLETION_THRESHOLD) {
            Logger.v(TAG, "onTextChanged: text is empty or threshold not reached");
            if (mPlacesAdapter != null)
                mPlacesAdapter.clear();
        } else {
            // When the client is missing or not yet connected, the keystroke only logs a warning:
            // no request is sent and no progress is shown.
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                // trigger search
                showLoadingProgress(true);
                mAutocompleteHandlerThread.requestAutocompleteValues(query, 1);
            } else {
                Logger.w(TAG, "onTextChanged: Unable to request google auto completion,service is not connected");
            }
        }
    }

    @Override
    protected void afterSearchTextChanged(Editable editable) {

    }

    @Override
    protected void reset() {
        Logger.d(TAG, "reset: ");
        mPlacesAdapter.clear();
    }

    @Override
    protected synchronized void buildAndConnectGoogleApiClient() {
        Logger.v(TAG, "buildAndConnectGoogleApiClient");

        // Registers this view for connection callbacks and failures and adds only the Places geo
        // data API; the client is built but not connected here.
        mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Places.GEO_DATA_API)
                .build();
    }

    /*
    ========================
        PlaceResultAdapter
    ========================
    */


    @Override
    public void onPlaceResultClick(PlaceResultAdapter.PlaceResult placeResult) {
        Logger.v(TAG, "onPlaceResultClick() called with: placeResult = [" + placeResult + "]");
        // stop progress
        showLoadingProgress(false);
        // pass result to listener
        final ISearchEditText listener = mListener.get();
        // The reference may yield null, in which case the selection is dropped after the progress
        // indicator is stopped.
        if (listener != null)
            listener.onPlaceResultSelected(placeResult);
    }

    /*
    ========================
        Auto Completion callback
    ========================
     */
    @Override
    public void onPlaceCompletionResult(final List<PlaceResultAdapter.PlaceResult> placeResults) {
        Logger.v(TAG, "onPlaceCompletionResult() called with: placeResults = [" + placeResults + "]");
        // update UI to display completion list
        post(new Runnable() {
            @Override
            public void run() {
                // An empty result hides the list and the Google logo, but the adapter is still
                // replaced with the empty list below.
                if (placeResults.size() == 0) {
                    showList(false);
                    showGoogleLogo(false);
                } else {
                    showList(true);
                    showGoogleLogo(true);
                }
                showLoadingProgress(false);
                fillAdapter(placeResults);
            }
        });
    }

    /*
    ========================
        UI filling
    ========================
     */
    private void fillAdapter(List<PlaceResultAdapter.PlaceResult> placeResults) {
        Logger.d(TAG, "fillAdapter: ");
        // Passing this as the click listener routes suggestion taps to onPlaceResultClick.
        mPlacesAdapter = new PlaceResultAdapter(this, placeResults);
        setListAdapter(mPlacesAdapter);

    }

}
