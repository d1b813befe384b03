package world.rive.testing;

import world.rive.RiveApplication;
import world.rive.tracking.RvTrackingManagerSingleton;
import world.rive.ui.BaseActivity;

/**
 * The application of every test under world.rive (see world/rive/robolectric.properties).
 * Robolectric makes a new application per test in the one JVM while static singletons keep the
 * previous test's; on a device the process and its application die together. So before the app
 * starts, the statics are cleared as in a new process ({@link TestServer#resetStatics()}).
 */
public class TestRiveApplication extends RiveApplication {

    @Override
    public void onCreate() {
        TestServer.resetStatics();
        super.onCreate();
        // the static tracker follows the new app at once, not at the first activity: answers to
        // the previous test's requests, still arriving, track through it
        BaseActivity.mRVTracker = RvTrackingManagerSingleton.getInstance(this);
    }
}
