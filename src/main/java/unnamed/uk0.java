package unnamed;

import android.util.Log;

/** Logging to the Android log under one tag. */
public final class uk0 {
    private static final String TAG = "uk0";

    private uk0() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void c(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
