package world.rive.utils;

/**
 * Helpers the screens share.
 */
public class UIUtil {

    /**
     * @return true when a and b differ by at most {@link UIConstants#FLOAT_DELTA}
     */
    public static boolean areFloatEqual(String tag, float a, float b) {
        return areFloatEqual(tag, a, b, 1f);
    }

    /**
     * @param ratio how many times {@link UIConstants#FLOAT_DELTA} a and b may differ by; the
     *              larger, the looser
     * @return true when a and b differ by at most FLOAT_DELTA times ratio
     */
    public static boolean areFloatEqual(String tag, float a, float b, float ratio) {
        return Math.abs(a - b) <= UIConstants.FLOAT_DELTA * ratio;
    }
}
