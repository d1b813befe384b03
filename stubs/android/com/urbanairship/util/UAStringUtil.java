/*
 * Stand-in for Urban Airship's UAStringUtil (com.urbanairship.util).
 */
package com.urbanairship.util;

/**
 * String helpers.
 */
public final class UAStringUtil {

    private UAStringUtil() {
    }

    /**
     * @return whether the string is null or has no characters
     */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
