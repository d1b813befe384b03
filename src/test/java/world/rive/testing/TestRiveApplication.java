package world.rive.testing;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import retrofit.RestAdapter;
import world.rive.RiveApplication;
import world.rive.network.manager.RetrofitHolderSingleton;
import world.rive.tracking.RvTrackingManagerSingleton;
import world.rive.ui.BaseActivity;

/**
 * The application of every test under world.rive (see world/rive/robolectric.properties).
 * Robolectric makes a new application per test in the one JVM while static singletons keep the
 * previous test's; on a device the process and its application die together. So before the app
 * starts, the statics are cleared as in a new process ({@link TestServer#resetStatics()}), and
 * after a test its requests still on the way are answered in it, not in the next test.
 */
public class TestRiveApplication extends RiveApplication implements TestLifecycleApplication {

    @Override
    public void onCreate() {
        TestServer.resetStatics();
        super.onCreate();
        // the static tracker follows the new app at once, not at the first activity
        BaseActivity.mRVTracker = RvTrackingManagerSingleton.getInstance(this);
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    /** Lets the test's requests still on the way (Retrofit's threads) answer, for 10 s at most. */
    @Override
    public void afterTest(Method method) {
        // frames only as the clock moves (as on the device), so an endless animation can't keep idling
        ShadowChoreographer.setPaused(true);
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && (requestsRunning() || !ShadowLooper.shadowMainLooper().isIdle())) {
            try {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            } catch (RuntimeException | Error | InterruptedException e) {
                // an answer the ended test's screens no longer take
            }
        }
    }

    private static boolean requestsRunning() {
        Map<String, RestAdapter> adapters = ReflectionHelpers.getField(RetrofitHolderSingleton.getInstance(), "mRestAdapterList");
        for (RestAdapter adapter : adapters.values()) {
            Object executor = ReflectionHelpers.getField(adapter, "httpExecutor");
            if (executor instanceof ThreadPoolExecutor && ((ThreadPoolExecutor) executor).getActiveCount() > 0) {
                return true;
            }
        }
        return false;
    }
}
