/*
 * Passes each call straight to android.util.Log with the caller's tag and message.
 */
package com.huawei.updatesdk.log;

import android.util.Log;

/**
 * Static log facade of the update code.
 */
public final class Logger2 {
    private Logger2() {
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * log writes at info level, just as info does.
     */
    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
