/*
 * Fetches a list of Country objects from the service, saves it through SessionUtil and hands it to
 * a listener. getSuggestions calls executeRequest with null because the request takes no
 * parameters, and executeRequest never reads its argument. A non-null body is saved and passed to
 * onGotSuggestionsSuccess. A null body, or a transport error that onError does not handle, goes to
 * onGotSuggestionsFailure. Reconnect events are only logged.
 */
package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import world.rive.RVError;
import world.rive.network.model.neighborhoods_suggestions.Country;
import world.rive.network.utils.SessionUtil;
import world.rive.utils.Logger;

public class SuggestionsRequestManager extends AppResourcesManagerAbstract {

    private static final String TAG = SuggestionsRequestManager.class.getSimpleName();
    /**
     * May be null; every callback path checks it before calling.
     */
    SuggestionsListener mListener;

    public SuggestionsRequestManager(@NonNull Context context, SuggestionsListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void executeRequest(RequestParameters requestParameters) {


        mService.getSuggestions(
                new Callback<List<Country>>() {
                    @Override
                    public void success(List<Country> dataResponse, Response response) {
                        if (dataResponse != null){
                            Logger.v(TAG," success " + dataResponse.toString());
                            if (mListener != null) {
                                // The list is saved before the listener is told, so a listener can
                                // read the saved suggestions inside onGotSuggestionsSuccess; with
                                // no listener nothing is saved.
                                SessionUtil.saveSuggestions(mContext, dataResponse);
                                mListener.onGotSuggestionsSuccess(dataResponse);
                            }
                        } else {
                            Logger.w(TAG, " failed" + dataResponse);
                            RVError.SimpleError simpleError;
                            // This branch runs only when dataResponse is null, so this test is
                            // false and the error is always the REASON_NULL_RESPONSE one below.
                            if (dataResponse != null){
                                simpleError = RVError.parseReason(response.getReason());
                            } else {
                                simpleError = new RVError.SimpleError(RVError.REASON_NULL_RESPONSE, "Data response is null");
                            }
                            if (mListener != null) {
                                mListener.onGotSuggestionsFailure(simpleError);
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        RVError.SimpleError simpleError = RVError.parse(TAG, error);
                        // The listener is told only when onError returns false.
                        if (!onError(simpleError)){
                            if (mListener != null) {
                                Logger.e(TAG,"failure :" + error.getMessage());
                                mListener.onGotSuggestionsFailure(simpleError);
                            }
                        }
                    }
                });
    }

    public void getSuggestions(){
        Logger.d(TAG, "getAvailableSuggestions: ");
        // Passing null is valid only because executeRequest never reads its parameter.
        executeRequest(null);
    }

    private class SuggestionsParam extends RequestParameters{

    }

    public interface SuggestionsListener {
        void onGotSuggestionsSuccess(List<Country> availableSuggestions);
        void onGotSuggestionsFailure(RVError.SimpleError simpleError);
    }

    @Override
    protected void onUserReconnected() {
        // Only logs; nothing is re-sent or reported.
        Logger.d(TAG, "onUserReconnected: ");
    }

    @Override
    protected void onUserReconnectedFailed(RVError.SimpleError simpleError) {
        // Only logs; the listener receives no failure callback.
        Logger.d(TAG, "onUserReconnectedFailed: ");
    }
}
