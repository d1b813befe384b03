/*
 * Debounces autocomplete requests on a dedicated background thread. Each call to
 * requestAutocompleteValues clears whatever is still queued and posts one new runnable 200 ms
 * later, so a burst of keystrokes produces a single lookup for the last query. A place request
 * queries the Places API synchronously on this thread and passes the converted predictions to the
 * listener. A user request only hands the query back to the listener, which then runs on this
 * thread, not the main one. The listener and API client are held weakly, so a request that runs
 * after either is collected does nothing.
 */
package world.rive.threads;

import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import world.rive.adapters.PlaceResultAdapter;
import world.rive.utils.Logger;

public class AutocompleteHandlerThread extends HandlerThread {

    /**
     * Upper bound on the blocking await for place predictions, so the worker thread is busy for at
     * most this long per request.
     */
    public static final int AUTO_COMPLETION_REQUEST_TIMEOUT_MILLI = 5000;

    private static final String TAG = AutocompleteHandlerThread.class.getSimpleName();
    /**
     * Debounce delay in milliseconds applied to every posted request.
     */
    private static final long REQUEST_DELAY = 200;

    public static final int PLACE_COMPLETION = 1;
    public static final int USER_COMPLETION = 2;

    private final Handler mHandler;
    private WeakReference<AutocompleteHandlerInterface> mListener;
    private WeakReference<GoogleApiClient> mGoogleApiClientWeakReference;

    public AutocompleteHandlerThread(AutocompleteHandlerInterface listener, GoogleApiClient googleApiClient) {
        super("AutocompleteHandlerThread");
        // The thread must be started before getLooper, which waits until the looper exists;
        // without start() the Handler would have no looper to bind to.
        start();
        mHandler = new Handler(getLooper());

        this.mListener = new WeakReference<>(listener);
        mGoogleApiClientWeakReference = new WeakReference<>(googleApiClient);
    }

    public void requestAutocompleteValues(@NonNull final String query, @CompletionType final int type) {
        Logger.v(TAG, "requestAutocompleteValues() called with: " + "query = [" + query + "], type = [" + type + "]");

        // Drops every pending request, so only the latest query survives the delay; a runnable
        // already executing is not interrupted. For example, queries "pa" then "par" 100 ms apart
        // lead to one lookup, for "par".
        mHandler.removeCallbacksAndMessages(null);

        Runnable r = null;
        switch (type) {

            case PLACE_COMPLETION:
                r = newPlaceRunnable(query);
                break;
            case USER_COMPLETION:
                r = newUserRunnable(query);
                break;

            // Unknown types are logged and nothing is posted, yet any earlier pending request has
            // already been cancelled above.
            default:
                Logger.d(TAG, "requestAutocompleteValues: unknown type " + type);
                break;
        }
        if (r != null) {
            mHandler.postDelayed(r, REQUEST_DELAY);
        }
    }

    private Runnable newUserRunnable(final String query) {
        return new Runnable() {
            @Override
            public void run() {
                AutocompleteHandlerInterface listener = mListener.get();
                if (listener != null) {
                    listener.requestUserCompletion(query);
                }
            }
        };
    }

    /**
     * Get the place predictions for the query from the Places API
     *
     * @return the runnable to request with a delay the autocompletion
     */
    @NonNull
    private Runnable newPlaceRunnable(@NonNull final String query) {
        return new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "run: requestAutocompleteValues");
                // Nothing is requested if the client was collected or is not connected, and the
                // listener is not called in that case.
                final GoogleApiClient googleApiClient = mGoogleApiClientWeakReference.get();
                if (googleApiClient != null && googleApiClient.isConnected()) {

                    // No bounds are passed, and the AutocompleteFilter limits results to the fixed
                    // list of place type codes.
                    PendingResult<AutocompletePredictionBuffer> result = Places.GeoDataApi
                            .getAutocompletePredictions(googleApiClient, query.toString(),
                                    null,
                                    AutocompleteFilter.create(Arrays.asList(
                                            1005,
                                            1021,
                                            2,
                                            1007,
                                            1009,
                                            1015
                                    )));


                    // Blocks this worker thread for up to the timeout while the request completes.
                    AutocompletePredictionBuffer autocompletePredictions = result.await(AUTO_COMPLETION_REQUEST_TIMEOUT_MILLI, TimeUnit.MILLISECONDS);

                    final Status status = autocompletePredictions.getStatus();
                    if (status.isSuccess()) {
                        // extract the result in a usable place result.
                        List<PlaceResultAdapter.PlaceResult> mPlaceResults = new ArrayList<>();
                        // Each prediction becomes a PlaceResult holding its place id and full
                        // text; getFullText(null) returns the text without styling spans.
                        Iterator<AutocompletePrediction> autocompletePredictionIterator = autocompletePredictions.iterator();
                        while (autocompletePredictionIterator.hasNext()) {
                            AutocompletePrediction prediction = autocompletePredictionIterator.next();
                            Logger.d(TAG, "onTextChanged: prediction " + prediction.getFullText(null));
                            mPlaceResults.add(new PlaceResultAdapter.PlaceResult(prediction.getPlaceId(), prediction.getFullText(null)));
                        }
                        // The listener is read only after conversion; if it was collected
                        // meanwhile, the results are dropped.
                        AutocompleteHandlerInterface listener = mListener.get();
                        if (listener != null) {
                            listener.onPlaceCompletionResult(mPlaceResults);
                        }
                    } else {
                        Logger.d(TAG, status.getStatusMessage());
                    }
                    // Runs on both the success and the failure branch, after every prediction has
                    // been copied out, since the buffer's data cannot be used once released.
                    autocompletePredictions.release();
                }
            }
        };
    }

    /**
     * Lint-time restriction of the type argument to the two constants above; it has no runtime
     * effect.
     */
    @IntDef(value = {
            PLACE_COMPLETION,
            USER_COMPLETION

    })
    @interface CompletionType {

    }

    /**
     * Both callbacks arrive on this background thread, so implementations have to move any UI work
     * to the main thread themselves.
     */
    public interface AutocompleteHandlerInterface {
        void requestUserCompletion(String query);

        void onPlaceCompletionResult(List<PlaceResultAdapter.PlaceResult> mPlaceResults);
    }
}
