package world.rive.utils;

import android.util.Log;

/**
 * Log level constant; it is not read by Logger below, which uses its own boolean flags.
 */
public class DebugConstant {

    /**
     * defined log level
     * Log.VERBOSE -> 2
     * Log.DEBUG   -> 3
     * Log.INFO    -> 4
     * Log.WARN    -> 5
     * Log.ERROR   -> 6
     * Log.ASSERT  -> 7
     */
    public static final int LOG_LEVEL = Log.DEBUG;
}
