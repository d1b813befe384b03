package world.rive.testing;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

/**
 * The API server stand-in for tests: one server per JVM on port 8089 (the app's base URLs), reset
 * before each test. Call {@link #start()} in every Robolectric test's @Before.
 */
public final class TestServer {
    private static final String KEY = "stubserver.ApiServer.instance";
    private static final long DEFAULT_TIMEOUT_MS = 10000;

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
     * Runs the main looper until the condition holds. Retrofit 1.9 answers on its own threads and
     * posts the Callback to the main looper, so a test waits here for it.
     *
     * @param condition checked between looper runs
     * @throws AssertionError when the condition does not hold within 10 seconds
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + DEFAULT_TIMEOUT_MS;
        while (true) {
            ShadowLooper.idleMainLooper();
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
        }
    }
}
