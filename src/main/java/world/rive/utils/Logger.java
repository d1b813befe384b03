/*
 * Level-gated logging: each method checks the public static flag for its level. It then sends the
 * message to Crashlytics once Fabric is initialized, and otherwise to the platform Log. The
 * overloads that take an exception also report it to Crashlytics, or pass it to Log as the
 * throwable. The flags are mutable statics shared across the process, so changing one affects
 * every caller.
 */
package world.rive.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class Logger {
    /**
     * These switches are read on every call; verbose output stays off unless a caller sets
     * LEVEL_VERBOSE to true.
     */
    public static boolean LEVEL_VERBOSE = false;
    public static boolean LEVEL_DEBUG = true;
    public static boolean LEVEL_INFO = true;
    public static boolean LEVEL_WARNING = true;
    public static boolean LEVEL_ERROR = true;

    public static void v(@NonNull String tag, @NonNull String message) {
        if (LEVEL_VERBOSE) {
            // The Fabric check is repeated on each call, so messages logged before initialization
            // go to the platform Log and later ones go to Crashlytics.
            if (Fabric.isInitialized()) Crashlytics.log(Log.VERBOSE, tag, message);
            else Log.v(tag, message);
        }
    }

    public static void d(@NonNull String tag, @NonNull String message) {
        if (LEVEL_DEBUG) {
            if (Fabric.isInitialized()) Crashlytics.log(Log.DEBUG, tag, message);
            else Log.d(tag, message);
        }
    }

    public static void i(@NonNull String tag, @NonNull String message) {
        if (LEVEL_INFO) {
            if (Fabric.isInitialized()) Crashlytics.log(Log.INFO, tag, message);
            else Log.i(tag, message);
        }
    }

    public static void w(@NonNull String tag, @NonNull String message) {
        if (LEVEL_WARNING) {
            if (Fabric.isInitialized()) Crashlytics.log(Log.WARN, tag, message);
            else Log.w(tag, message);
        }
    }

    public static void w(@NonNull String tag, @NonNull String message, Exception e) {
        if (LEVEL_WARNING) {
            if (Fabric.isInitialized()) {
                Crashlytics.log(Log.WARN, tag, message);
                // The message is logged as text and the exception is reported separately, so both
                // reach Crashlytics.
                Crashlytics.logException(e);
            } else Log.w(tag, message, e);
        }
    }

    public static void e(@NonNull String tag, @NonNull String message, @Nullable Exception exception) {
        if (LEVEL_ERROR) {
            if (Fabric.isInitialized()) {
                Crashlytics.log(Log.ERROR, tag, message);
                Crashlytics.logException(exception);
            } else Log.e(tag, message, exception);
        }
    }

    public static void e(@NonNull String tag, @NonNull String message) {
        if (LEVEL_ERROR) {
            if (Fabric.isInitialized()) Crashlytics.log(Log.ERROR, tag, message);
            else Log.e(tag, message);
        }
    }
}
