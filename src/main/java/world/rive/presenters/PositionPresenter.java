/*
 * Resolves a display address for a map position and hands the position and the address to a weakly
 * held view.
 */
package world.rive.presenters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

import java.lang.ref.WeakReference;

import world.rive.network.model.base.Position;
import world.rive.utils.CardUtil;

public class PositionPresenter {
    private static final String TAG = PositionPresenter.class.getSimpleName();
    private WeakReference<PositionPresenterInterface> mView;

    public PositionPresenter(PositionPresenterInterface view) {
        mView = new WeakReference<>(view);
    }

    public void savePosition(@NonNull Context context, @NonNull LatLng latLng, @NonNull String address) {
        // Only an empty address is replaced by the nearby-address lookup. If the lookup also
        // yields "", the empty address is passed on.
        if (address.isEmpty()) {
            address = getNearAddress(context, latLng);
        }
        PositionPresenterInterface view = mView.get();
        if (view != null) {
            view.onSavePosition(latLng, address);
        }
    }

    public String getNearAddress(@NonNull Context context, @Nullable LatLng latLng) {
        String mNearAddress = "";
        // A null position returns "" without a lookup.
        if (latLng != null) {
            // The coordinates are narrowed from double to float, which keeps about seven
            // significant digits.
            mNearAddress = CardUtil.getCustomAddress(context, new Position((float) latLng.latitude, (float) latLng
                    .longitude));
        }
        return mNearAddress;
    }

    public interface PositionPresenterInterface {
        void onSavePosition(LatLng latLng, String address);
    }
}
