package unnamed;

import android.util.Log;

/** Logging to the Android log. */
public final class qs1 {
    private qs1() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void b(String tag, String message) {
        Log.d(tag, message);
    }
}
