/*
 * Writes info and error lines to the Android log under one tag; e does the same as error.
 */
package com.heytap.mcssdk.utils;

import android.util.Log;

/** Log of the push client. */
public final class Logger2 {
    private static final String TAG = "mcssdk";

    public static void info(String msg) {
        // String.valueOf turns a null message into the text null, so a null is logged as that
        // text.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        error(msg);
    }
}
