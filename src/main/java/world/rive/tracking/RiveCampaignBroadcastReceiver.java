package world.rive.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

import world.rive.utils.Logger;

/**
 * Receiver for tracking the campaign data.
 */

public class RiveCampaignBroadcastReceiver extends BroadcastReceiver {

    private static final String EXTRA_PLAY_STORE_REFERRER = "referrer";
    private static final String TAG = RiveCampaignBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Referrer extra of the install broadcast.
        String referrer = intent.getStringExtra(EXTRA_PLAY_STORE_REFERRER);
        intent.getDataString();
        Logger.d(TAG, "onReceive: referrer " + referrer);

        if (referrer != null) {
            Logger.d(TAG, "onReceive: referrer is not null");
            RvTrackingManagerSingleton.getInstance(context).trackCampaignData(referrer);
        }
        // Forward the broadcast to the CampaignTrackingReceiver of the Google Play Services SDK.
        new CampaignTrackingReceiver().onReceive(context, intent);
    }
}
