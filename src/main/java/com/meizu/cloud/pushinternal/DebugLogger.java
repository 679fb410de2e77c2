/*
 * Passes each line to android.util.Log at info, debug or error level. String.valueOf turns a null
 * message into the text "null".
 */
package com.meizu.cloud.pushinternal;

import android.util.Log;

/** The push SDK's log wrapper. */
public class DebugLogger {
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
