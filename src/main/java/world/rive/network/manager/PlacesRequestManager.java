/*
 * Loads the places inside a zone, one page at a time (limit and skip), and hands the list to a
 * listener. getPlaces stores a new PlacesParam with setParams and runs executeRequest.
 * executeRequest sends the encoded request with an asynchronous callback. On success, the callback
 * compares its own parameters with getParams(), so only the latest call's list is delivered. A
 * null list, a transport error not claimed by onError, and a failed reconnection are reported as
 * failures.
 */
package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import world.rive.RVError;
import world.rive.network.model.base.ZoneRequestParam;
import world.rive.network.model.places.Place;
import world.rive.network.model.places.PlacesRequest;
import world.rive.network.utils.SessionUtil;
import world.rive.utils.Logger;

public class PlacesRequestManager extends RequestHotApiManagerAbstract {

    private final static String TAG = PlacesRequestManager.class.getSimpleName();
    /**
     * May be null, in which case results are only logged.
     */
    PlacesListener mListener;

    public interface PlacesListener {
        void onPlacesSuccess(List<Place> places);

        void onPlacesFailure(RVError.SimpleError error);
    }

    public PlacesRequestManager(@NonNull Context context, PlacesListener listener) {
        // Only the application context is handed on, so a short-lived context passed by the caller
        // is not kept by this manager.
        super(context.getApplicationContext());
        mListener = listener;
    }

    @Override
    protected void executeRequest(RequestManagerAbstract.RequestParameters parameters) {
        // The callback captures this reference and compares it with getParams() later, to tell
        // whether a newer getPlaces call has replaced it.
        PlacesParam requestParam = (PlacesParam) parameters;
        PlacesRequest request = requestParam.request;
        String authPathEncoded = SessionUtil.getEncodedDataPath(request.toJsonString(), mContext);
        mService.getPlaces(authPathEncoded, request, new Callback<List<Place>>() {
            @Override
            public void success(List<Place> places, Response response) {
                // An empty list is still a success and reaches the listener; only a null list is
                // treated as a failure.
                if (places != null) {
                    Logger.v(TAG, " success " + places.toString());
                    // The places of a request a newer one replaced (an earlier, overlapping map
                    // load) are dropped.
                    if (mListener != null && requestParam == getParams()) {
                        mListener.onPlacesSuccess(places);
                    }
                } else {
                    Logger.w(TAG, " failed");
                    if (mListener != null) {
                        // The list body has no reason field, so the reason comes from the Retrofit
                        // Response instead. No staleness check is made on this path.
                        mListener.onPlacesFailure(RVError.parseReason(response.getReason()));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                RVError.SimpleError simpleError = RVError.parse(TAG, error);
                // When onError returns true, the error is considered handled and the listener is
                // not told.
                if (!onError(simpleError)) {
                    if (mListener != null) {
                        Logger.e(TAG, "failure :" + error.getMessage());
                        mListener.onPlacesFailure(simpleError);
                    }
                }
            }
        });
    }

    @Override
    protected void onUserReconnected() {
        Logger.i(TAG, "onUserReconnected: ");
    }

    @Override
    protected void onUserReconnectedFailed(RVError.SimpleError error) {
        Logger.i(TAG, "onUserReconnectedFailed: ");
        if (mListener != null) {
            mListener.onPlacesFailure(error);
        }
    }

    /**
     * The parameters are stored, so the base class can send the request again after reconnecting.
     */
    public void getPlaces(ZoneRequestParam zone, int limit, int skip) {
        // Example: limit 20 with skip 40 asks for the third page of 20 places in the zone.
        PlacesRequest placesRequest = new PlacesRequest(zone, limit, skip);
        PlacesParam parameters = new PlacesParam(placesRequest);
        setParams(parameters);
        executeRequest(parameters);
    }

    private class PlacesParam extends RequestManagerAbstract.RequestParameters {
        PlacesRequest request;

        public PlacesParam(PlacesRequest request) {
            this.request = request;
        }
    }
}
