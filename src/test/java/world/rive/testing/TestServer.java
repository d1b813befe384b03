package world.rive.testing;

import android.content.Context;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;
import world.rive.RVError;
import world.rive.network.manager.MembersCreateRequestManager;
import world.rive.network.manager.SessionsLoginRequestManager;
import world.rive.network.utils.SessionUtil;
import world.rive.tracking.RvTrackingManagerSingleton;
import world.rive.ui.BaseActivity;

/**
 * The API server stand-in for tests: one server per JVM on port 8089 (the app's base URLs), reset
 * before each test. Call {@link #start()} in every Robolectric test's @Before.
 */
public final class TestServer {
    private static final String KEY = "stubserver.ApiServer.instance";
    private static final long DEFAULT_TIMEOUT_MS = 30000;

    private TestServer() {
    }

    /**
     * Starts the server once per JVM, or takes the running one, and clears its state.
     * Robolectric may load this class once per sandbox, so the running server is kept in the
     * system properties: a server started from another sandbox's class loader is stopped and
     * replaced, freeing the port.
     *
     * @return the running server, with no members, posts or sessions
     */
    public static synchronized ApiServer start() {
        Object running = System.getProperties().get(KEY);
        ApiServer server;
        if (running instanceof ApiServer) {
            server = (ApiServer) running;
        } else {
            if (running != null) {
                try {
                    running.getClass().getMethod("stop").invoke(running);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            server = ApiServer.start(8089);
            System.getProperties().put(KEY, server);
        }
        server.reset();
        return server;
    }

    /**
     * Stops the running server, so the app finds none at its address; the next {@link #start()}
     * starts a new one.
     */
    public static synchronized void stop() {
        Object running = System.getProperties().remove(KEY);
        if (running != null) {
            try {
                running.getClass().getMethod("stop").invoke(running);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Clears the static state an earlier test's application left in this JVM, as a new process
     * would have it: the app's singletons, and the libraries' singletons that keep the first
     * application context. Called by {@link TestRiveApplication} before the app
     * starts.
     */
    public static void resetStatics() {
        setStatic("world.rive.network.manager.SessionManagerSingleton", "sInstance");
        setStatic("world.rive.tracking.RvTrackingManagerSingleton", "mRvTrackingManagerSingleton");
        setStatic("world.rive.manager.ProfileManagerSingleton", "sInstance");
        // Kept: the managers' static listeners, which answers to the previous test's requests may
        // still use during this one (BaseActivity.mRVTracker: see TestRiveApplication).
        setStatic("android.support.v4.content.LocalBroadcastManager", "mInstance");
        setStatic("com.bumptech.glide.Glide", "glide");
        // a click re-enables ButterKnife's clicks only once the main looper runs it
        setStatic("butterknife.internal.DebouncingOnClickListener", "enabled", true);
    }

    private static void setStatic(String className, String field) {
        setStatic(className, field, null);
    }

    private static void setStatic(String className, String field, Object value) {
        try {
            java.lang.reflect.Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper until the condition holds. Retrofit 1.9 answers on its own threads and
     * posts the Callback to the main looper, so a test waits here for it.
     *
     * @param condition checked between looper runs
     * @throws AssertionError when the condition does not hold within 30 seconds
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + DEFAULT_TIMEOUT_MS;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (ShadowChoreographer.getNextVsyncTimeNanos() != 0) {
                // a frame asked for: the messages behind its layout wait for it (Device.settle)
                ShadowLooper.idleMainLooper(ShadowChoreographer.getFrameDelay().toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
            }
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + DEFAULT_TIMEOUT_MS + " ms");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
            // the app's clock moves on with the wait (as Device.waitFor), else a delayed message
            // (a debounce, on a background looper too) never comes due: the Choreographer no
            // longer moves it
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /**
     * A request manager's listener for a test: whatever interface it is, its failure methods (names
     * holding "Fail") record the error and every other method records its arguments.
     *
     * @param type   the listener interface
     * @param answer where the call is recorded
     * @return the listener
     */
    public static <T> T listen(Class<T> type, Answer answer) {
        T listener = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.invoke(answer, args);
            }
            if (method.getName().contains("Fail")) {
                answer.mError = (RVError.SimpleError) args[args.length - 1];
            } else {
                answer.mArgs = args == null ? new Object[0] : args;
            }
            answer.mDone = true;
            return null;
        }));
        // several managers hold their listener weakly: the answer keeps it alive
        answer.mListener = listener;
        return listener;
    }

    /**
     * Waits until the listener made by {@link #listen} was called.
     *
     * @return the answer
     */
    public static Answer await(Answer answer) {
        waitFor(() -> answer.mDone);
        return answer;
    }

    /**
     * Creates an account and logs it in through the app's own managers, as the create-account
     * screen does: the session, member id and hash end in the app's preferences.
     *
     * @return the new member's id
     */
    public static String signUp(Context context, String email, String screenName, String password) {
        if (BaseActivity.mRVTracker == null) {
            BaseActivity.mRVTracker = RvTrackingManagerSingleton.getInstance(context);
        }
        MembersCreateRequestManager.AuthenticationParams created = await(call(a -> new MembersCreateRequestManager(
                context, listen(MembersCreateRequestManager.MembersCreateListener.class, a))
                .createAccount(email, screenName, password))).value();
        return logIn(context, created.getmUsername(), password);
    }

    /**
     * Logs a member in through the app's own login manager, as the login screen does, and waits
     * for the member's e-mail that the login asks for next: as on a device, it is in before the
     * next login, whose own answer an earlier login's would otherwise overwrite.
     *
     * @return the member's id
     */
    public static String logIn(Context context, String name, String password) {
        SessionUtil.saveEmail(context, null);
        await(call(a -> new SessionsLoginRequestManager(context, listen(SessionsLoginRequestManager.LoginListener.class, a))
                .login(name, password))).value();
        waitFor(() -> !SessionUtil.getEmail(context).isEmpty());
        return SessionUtil.getMemberId(context);
    }

    private static Answer call(java.util.function.Consumer<Answer> request) {
        Answer answer = new Answer();
        request.accept(answer);
        return answer;
    }

    /** What a listener made by {@link #listen} was told. */
    public static final class Answer {
        private volatile boolean mDone;
        private Object mListener;
        private Object[] mArgs;
        private RVError.SimpleError mError;

        /**
         * The first argument of the success call.
         *
         * @throws AssertionError when the listener was told of a failure
         */
        @SuppressWarnings("unchecked")
        public <T> T value() {
            return (T) arg(0);
        }

        /** The i-th argument of the success call; AssertionError on a failure. */
        public Object arg(int i) {
            if (mError != null) {
                throw new AssertionError("request failed: " + mError);
            }
            return mArgs.length > i ? mArgs[i] : null;
        }

        /**
         * The error of the failure call.
         *
         * @throws AssertionError when the listener was told of a success
         */
        public RVError.SimpleError error() {
            if (mError == null) {
                throw new AssertionError("request did not fail");
            }
            return mError;
        }
    }
}
