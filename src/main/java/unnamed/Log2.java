package unnamed;

import android.util.Log;

/**
 * Log facade of the support classes.
 */
public final class Log2 {
    private Log2() {
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
