package world.rive.ui;

import android.os.Bundle;

import world.rive.R;
import world.rive.ui.fragments.NotificationFragment;

/**
 * Hosts {@link NotificationFragment}, the notification centre: opened from the main screen by
 * UIUtil.goToNotification and from an opened push by UrbanAirShipIntentReceiver.
 */
public class NotificationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_notifications);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, NotificationFragment.newInstance())
                    .commit();
        }
    }
}
