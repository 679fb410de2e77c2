/* Stand-in for the Flutter engine (a host, not rebuilt): only what this project calls. */
package io.flutter;

public final class Log {
    private Log() {
    }

    public static void e(String tag, String message, Throwable tr) {
        android.util.Log.e(tag, message, tr);
    }
}
