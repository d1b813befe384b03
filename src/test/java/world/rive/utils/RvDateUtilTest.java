/*
 * Checks both conversions between Unix seconds and the app's own epoch seconds.
 */
package world.rive.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Post, like and comment times count seconds from 2010-01-01 UTC. */
@RunWith(RobolectricTestRunner.class)
public class RvDateUtilTest {

    @Test
    public void convertsBetweenUnixAndRiveSeconds() {
        // One minute past the app's epoch is 60 in its seconds, and converting 60 back yields the
        // same Unix value.
        long unix = java.time.Instant.parse("2010-01-01T00:01:00Z").getEpochSecond();
        assertEquals(60, RvDateUtil.getRvTimestampSec(unix));
        assertEquals(unix, RvDateUtil.getRealTimestampSec(60));
    }
}
