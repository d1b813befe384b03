package world.rive.testing;

import android.support.v4.content.LocalBroadcastManager;

import java.lang.reflect.Field;

import world.rive.RiveApplication;
import world.rive.manager.ProfileManagerSingleton;
import world.rive.network.manager.SessionManagerSingleton;
import world.rive.tracking.RvTrackingManagerSingleton;
import world.rive.ui.BaseActivity;

/**
 * The app as its tests start it (world/rive/robolectric.properties): RiveApplication in a new
 * process. Robolectric keeps the app's classes loaded from one test to the next, so the singletons
 * a previous test's app made (session, profile, trackers, local receivers, each holding that
 * app's context) are dropped before this app starts.
 */
public class TestRiveApplication extends RiveApplication {

    @Override
    public void onCreate() {
        try {
            for (Object[] singleton : new Object[][]{
                    {SessionManagerSingleton.class, "sInstance"},
                    {ProfileManagerSingleton.class, "sInstance"},
                    {RvTrackingManagerSingleton.class, "mRvTrackingManagerSingleton"},
                    {LocalBroadcastManager.class, "mInstance"}}) {
                Field field = ((Class<?>) singleton[0]).getDeclaredField((String) singleton[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        // callbacks of a previous test's requests may still arrive and track through it
        BaseActivity.mRVTracker = RvTrackingManagerSingleton.getInstance(this);
    }
}
