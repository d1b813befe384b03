/*
 * Converts between Unix seconds and Rive seconds, which differ by
 * NetworkConstants.ORIGIN_TIMESTAMP; the two conversions undo each other exactly.
 */
package world.rive.utils;

import world.rive.network.utils.NetworkConstants;

/**
 * Rive timestamps count seconds from 2010-01-01 00:00:00 UTC.
 */
public class RvDateUtil {

    public static long getRvTimestampSec(long timestampSecond) {
        return timestampSecond - NetworkConstants.ORIGIN_TIMESTAMP;
    }

    public static long getCurrentRvTimestampSec() {
        // Integer division drops the milliseconds, truncating to the whole second.
        return getRvTimestampSec(System.currentTimeMillis() / 1000);
    }

    public static long getRealTimestampSec(long riveTimestampSec) {
        return riveTimestampSec + NetworkConstants.ORIGIN_TIMESTAMP;
    }
}
