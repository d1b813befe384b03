/*
 * Obtains a registration token from InstanceID for the project id held in resources, using the GCM
 * scope. It then passes the token to in-process receivers as a local broadcast with action
 * action_token_received and extra extra_token. IntentService runs onHandleIntent on a worker
 * thread.
 */
package world.rive.services;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import world.rive.R;
import world.rive.utils.Logger;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = RegistrationIntentService.class.getSimpleName();

    public RegistrationIntentService() {
        super(TAG);
    }

    public RegistrationIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.d(TAG, "onHandleIntent: "+intent);
        InstanceID instanceID = InstanceID.getInstance(this);
        try {
            String token = instanceID.getToken(getString(R.string.gcm_project_id),
                    "GCM", null);
            Logger.d(TAG, "onHandleIntent: token " + token);
            Intent sendIntent = new Intent("action_token_received");
            sendIntent.putExtra("extra_token", token);
            LocalBroadcastManager.getInstance(this).sendBroadcast(sendIntent);
        } catch (IOException e) {
            // On IOException no broadcast is sent, so receivers hear nothing for that request.
            e.printStackTrace();
        }
    }
}
