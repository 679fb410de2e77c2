/*
 * Thin static wrappers over android.util.Log. The short and long names (d and debug, e and error,
 * and the context forms) map to the same levels, and the context forms use the app's package name
 * as the tag.
 */
package com.vivo.push.util;

import android.content.Context;
import android.util.Log;

/**
 * Logcat logger of the push client, with a debug switch; the *ToClient/*WithContext forms log under the app's package.
 */
public final class Logger2 {
    /**
     * Volatile so that a switch made on one thread is seen by others; only the two accessors below
     * touch it.
     */
    private static volatile boolean debugMode;

    private Logger2() {
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void log(String tag, String msg) {
        // String.valueOf makes a null msg log as the text null instead of reaching Log as null.
        Log.i(tag, String.valueOf(msg));
    }

    /**
     * Same info level as log; the two can be used interchangeably.
     */
    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    /**
     * Tagged with the calling app's package, so these lines can be filtered by package in logcat.
     */
    public static void logToClient(Context context, String msg) {
        Log.i(context.getPackageName(), String.valueOf(msg));
    }

    public static void logWithContext(Context context, String msg) {
        logToClient(context, msg);
    }

    public static void infoWithContext(Context context, String msg) {
        logToClient(context, msg);
    }

    public static void verboseWithContext(Context context, String msg) {
        Log.v(context.getPackageName(), String.valueOf(msg));
    }

    public static void logErrorToClient(Context context, String msg) {
        Log.e(context.getPackageName(), String.valueOf(msg));
    }

    public static void errorWithContext(Context context, String msg) {
        logErrorToClient(context, msg);
    }
}
