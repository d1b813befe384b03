/*
 * Null-safe string equality: two nulls are equal, and null never equals text.
 */
package world.rive.utils;

public class RvStringUtil {

    public static boolean areStringEqual(String string1, String string2) {
        return string1 != null ? string1.equals(string2) : string2 == null;
    }

}
