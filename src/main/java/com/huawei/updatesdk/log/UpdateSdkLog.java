/*
 * Sends messages to android.util.Log at error, info or warning level, and prefixes every caller's
 * tag with one shared decoded string.
 */
package com.huawei.updatesdk.log;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class UpdateSdkLog {
    public static void logError(String tag, String msg) {
        Log.e(StringDecoder._se_v1("").intern() + tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(StringDecoder._se_v1("").intern() + tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        Log.w(StringDecoder._se_v1("").intern() + tag, msg);
    }
}
