package world.rive.testing;

import android.support.v4.content.LocalBroadcastManager;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;
import world.rive.RiveApplication;
import world.rive.manager.ProfileManagerSingleton;
import world.rive.network.manager.SessionManagerSingleton;
import world.rive.tracking.RvTrackingManagerSingleton;
import world.rive.ui.BaseActivity;

/**
 * The app as its tests start it (world/rive/robolectric.properties): RiveApplication in a new
 * process. Robolectric keeps the classes loaded from one test to the next, so what a previous
 * test's app left in static fields is cleared before this app starts: its singletons (session,
 * profile, trackers, local receivers, each holding that app's context), and ButterKnife's click
 * lock, which a tap sets until the main looper runs, and the looper of the next test never does.
 */
public class TestRiveApplication extends RiveApplication {

    @Override
    public void onCreate() {
        set(SessionManagerSingleton.class, "sInstance", null);
        set(ProfileManagerSingleton.class, "sInstance", null);
        set(RvTrackingManagerSingleton.class, "mRvTrackingManagerSingleton", null);
        set(LocalBroadcastManager.class, "mInstance", null);
        set(DebouncingOnClickListener.class, "enabled", true);
        super.onCreate();
        // callbacks of a previous test's requests may still arrive and track through it
        BaseActivity.mRVTracker = RvTrackingManagerSingleton.getInstance(this);
    }

    private static void set(Class<?> type, String staticField, Object value) {
        try {
            Field field = type.getDeclaredField(staticField);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
