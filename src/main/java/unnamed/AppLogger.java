/*
 * Static passthroughs to the Android log with the caller's tag: warn logs at warning level, debug
 * at debug level.
 */
package unnamed;

import android.util.Log;

/** Logging to the Android log. */
public final class AppLogger {
    private AppLogger() {
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
