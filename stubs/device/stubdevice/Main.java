package stubdevice;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import stubserver.ApiServer;

/**
 * What `./run` starts: the API server stand-in on its port, then the app in Robolectric
 * ({@link DeviceSession}), which takes the user's commands on standard input.
 */
public class Main {

    /** @param args optional: the API server's port (8089) */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        ApiServer.start(port);
        Result result = new JUnitCore().run(Request.method(DeviceSession.class, "run"));
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
