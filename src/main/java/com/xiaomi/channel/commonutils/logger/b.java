/*
 * Static passthroughs to the Android log under one fixed tag: the a overloads log at warning
 * level, c at info and d at debug.
 */
package com.xiaomi.channel.commonutils.logger;

import android.util.Log;

/** Log of the stats client. */
public final class b {
    private static final String TAG = "xiaomi.stats";

    public static void a(Throwable t) {
        Log.w(TAG, t);
    }

    public static void a(String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.w(TAG, String.valueOf(msg));
    }

    public static void a(String msg, Throwable t) {
        Log.w(TAG, String.valueOf(msg), t);
    }

    public static void c(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
