/*
 * Sends error and debug messages to the Android log under the caller's tag.
 */
package unnamed;

import android.util.Log;

/** Logging to the Android log. */
public final class TrustStoreLog {
    private TrustStoreLog() {
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
