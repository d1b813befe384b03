/*
 * Requests the posts for one mosaic of map tiles and delivers the TilesResponse to a weakly held
 * listener. getPostsForTiles builds a TilesRequest with a single mosaic entry, registers its
 * parameters with setParams and calls executeRequest. executeRequest encodes the request into an
 * auth path and calls mService.tiles. On success the callback compares its own parameters with
 * getParams() to drop results of a replaced request. Errors go first to onError and reach the
 * listener only when it returns false.
 */
package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import world.rive.RVError;
import world.rive.geometrics.models.RVMosaic;
import world.rive.network.model.internal.RvInternalContext;
import world.rive.network.model.map.MosaicRequestParam;
import world.rive.network.model.map.TilesRequest;
import world.rive.network.model.map.TilesResponse;
import world.rive.network.utils.SessionUtil;
import world.rive.utils.Logger;

public class TilesRequestManager extends RequestHotApiManagerAbstract {
    public static final String TAG = TilesRequestManager.class.getSimpleName();

    /**
     * The field is per instance, so each manager delivers results only to its own listener.
     */
    private WeakReference<TilesListener> mListener;

    public interface TilesListener {
        void onTilesSuccess(TilesResponse dataResponse);

        void onTilesFailed(RVError.SimpleError simpleError);
    }

    public TilesRequestManager(@NonNull Context context, TilesListener tilesListener) {
        // Passes the application context to the base class, so the manager holds no reference to
        // the caller's own context.
        super(context.getApplicationContext());
        // The weak reference does not keep the listener alive; every use reads it with get() and
        // skips the callback when it returns null.
        mListener = new WeakReference<>(tilesListener);
    }

    @Override
    protected void executeRequest(RequestParameters requestParameters) {

        // The callback captures tp so it can later check by identity whether this is still the
        // current request.
        TileParameters tp = (TileParameters) requestParameters;
        final TilesRequest tilesRequest = tp.tilesRequest;

        // The auth path is derived from the JSON of the same request that is sent next.
        String mAuthPathEncoded = SessionUtil.getEncodedDataPath(tilesRequest.toJsonString(), mContext);

        mService.tiles(mAuthPathEncoded, tilesRequest, new Callback<TilesResponse>() {
            @Override
            public void success(TilesResponse tilesResponse, Response response) {
                // The listener may already have been collected; results are then dropped silently,
                // as are those of a request a newer one replaced (an earlier, overlapping map load).
                TilesListener listener = tp == getParams() ? mListener.get() : null;
                // A null body or one whose isOk is false goes to onTilesFailed, with
                // REASON_NULL_RESPONSE or the server's parsed reason.
                if (tilesResponse != null && tilesResponse.isOk()) {
                    Logger.v(TAG, " success " + tilesResponse.toString());
                    if (listener != null) {
                        listener.onTilesSuccess(tilesResponse);
                    }
                } else {
                    Logger.w(TAG, " failed" + tilesResponse);
                    RVError.SimpleError simpleError;
                    if (tilesResponse != null) {
                        simpleError = RVError.parseReason(tilesResponse.getReason());
                    } else {
                        simpleError = new RVError.SimpleError(RVError.REASON_NULL_RESPONSE, "Tiles response is null");
                    }
                    if (listener != null) {
                        listener.onTilesFailed(simpleError);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                RVError.SimpleError simpleError = RVError.parse(TAG, error);
                if (!onError(simpleError)) {
                    // The failure path reads the listener without the getParams() comparison used
                    // on success.
                    TilesListener listener = mListener.get();
                    if (listener != null) {
                        Logger.e(TAG, "failure :" + error.getMessage());
                        listener.onTilesFailed(simpleError);
                    }
                }
            }
        });

    }

    /**
     * Nothing is done after a successful reconnect.
     */
    @Override
    protected void onUserReconnected() {

    }

    @Override
    protected void onUserReconnectedFailed(RVError.SimpleError simpleError) {
        // A failed reconnect is reported to the listener as a failed tiles request.
        TilesListener listener = mListener.get();
        if (listener != null) {
            listener.onTilesFailed(simpleError);
        }
    }

    public void getPostsForTiles(@NonNull RvInternalContext rvInternalContext, @NonNull RVMosaic rvMosaic) {

        // The request always carries exactly one mosaic: the origin tile's id with the mosaic's
        // getmXMosaic and getmYMosaic values.
        List<MosaicRequestParam> mosaics = new ArrayList<>();
        MosaicRequestParam mosaicRequestParam = new MosaicRequestParam(rvMosaic.getmOriginTile().tileID(),
                rvMosaic.getmXMosaic(), rvMosaic.getmYMosaic());
        mosaics.add(mosaicRequestParam);

        TilesRequest tilesRequest = new TilesRequest(rvInternalContext, mosaics);

        TileParameters requestParameters = new TileParameters(tilesRequest);

        // Making these parameters current before sending is what the success check relies on: if
        // request A is followed by B before A returns, getParams() is B, A's tp differs, and A's
        // result is dropped.
        setParams(requestParameters);
        executeRequest(requestParameters);

    }

    /**
     * Inner class that carries one TilesRequest and serves as the identity token for the
     * stale-result check.
     */
    private class TileParameters extends RequestParameters {

        TilesRequest tilesRequest;

        public TileParameters(TilesRequest tilesRequest) {
            this.tilesRequest = tilesRequest;
        }
    }
}
