/*
 * Supplies the suggested cities flattened from stored countries, falling back to a network request
 * when none come out of the stored data. getAvailableSuggestions returns the cities synchronously,
 * or null after starting a fetch; in that case the caller must wait for onGotSuggestionsSucceed or
 * onGotSuggestionsFailed on its weakly held listener.
 */
package world.rive.presenters;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.List;

import world.rive.RVError;
import world.rive.network.manager.SuggestionsRequestManager;
import world.rive.network.model.neighborhoods_suggestions.Country;
import world.rive.network.model.neighborhoods_suggestions.RvInternalCity;
import world.rive.network.utils.SessionUtil;
import world.rive.utils.Logger;
import world.rive.utils.SuggestionUtil;

public class SuggestionsWrapperPresenter implements SuggestionsRequestManager.SuggestionsListener {

    public static final String TAG = SuggestionsWrapperPresenter.class.getSimpleName();


    /**
     * Weakly held, so a collected listener simply receives no callbacks.
     */
    private final WeakReference<SuggWrapperPresenterListener> mListener;
    private final Context mContext;


    public SuggestionsWrapperPresenter(Context context, SuggWrapperPresenterListener listener) {
        mContext = context;
        mListener = new WeakReference<>(listener);

    }

    public List<RvInternalCity> getAvailableSuggestions() {
        List<Country> suggCountries = SessionUtil.getSuggestions(mContext);
        List<RvInternalCity> internalCities = SuggestionUtil.getAllCities(TAG, suggCountries);

        //Если пришло пустое значение - то получаем заново
        if (internalCities == null ||
                internalCities.isEmpty()
                ) {
            SuggestionsRequestManager manager = new SuggestionsRequestManager(mContext, this);
            manager.getSuggestions();
            // Null rather than an empty list signals that a fetch is in flight and the result will
            // arrive through the listener.
            internalCities = null;
        }
        return internalCities;

    }


    // ----------------------------------------------
    // SuggestionsRequestManager callbacks
    // ----------------------------------------------


    /**
     * Процесс подготовки данных о пригородах
     */
    @Override
    public void onGotSuggestionsSuccess(List<Country> countries) {
        Logger.d(TAG, "onGotSuggestionsSuccess: ");

        // The network result goes through the same getAllCities flattening as the stored path, so
        // listeners get the same shape either way.
        List<RvInternalCity> cities = SuggestionUtil.getAllCities(TAG, countries);

        SuggWrapperPresenterListener listener = mListener.get();
        if (listener != null) {
            listener.onGotSuggestionsSucceed(cities);
        }
    }

    @Override
    public void onGotSuggestionsFailure(RVError.SimpleError error) {

        Logger.v(TAG, "onGotSuggestionsFailure() called with: error = [" + error + "]");
        SuggWrapperPresenterListener listener = mListener.get();
        if (listener != null) {
            // The error is forwarded unchanged; nothing is retried here.
            listener.onGotSuggestionsFailed(error);
        }
    }


    public interface SuggWrapperPresenterListener {

        void onGotSuggestionsFailed(RVError.SimpleError error);

        void onGotSuggestionsSucceed(List<RvInternalCity> neighborhoods);
    }
}
