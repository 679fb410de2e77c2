package com.huawei.updatesdk.log;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class UpdateSdkLog {
    public static void logError(String str, String str2) {
        Log.e(StringDecoder._se_v1("").intern() + str, str2);
    }

    public static void logInfo(String str, String str2) {
        Log.i(StringDecoder._se_v1("").intern() + str, str2);
    }

    public static void logWarning(String str, String str2) {
        Log.w(StringDecoder._se_v1("").intern() + str, str2);
    }
}
