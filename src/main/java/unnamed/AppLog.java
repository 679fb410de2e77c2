package unnamed;

import android.util.Log;

/** Logging to the Android log (one shared instance). */
public final class AppLog {
    public static final AppLog INSTANCE = new AppLog();

    private AppLog() {
    }

    public void log(String tag, String message) {
        Log.i(tag, message);
    }

    public void logError(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
