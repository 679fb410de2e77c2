package com.meizu.cloud.pushsdk;

import android.content.Context;

import com.meizu.cloud.pushinternal.DebugLogger;

/** Bookkeeping after a request was handed to the push service app. */
public class PushSdkHelper {
    private static long lastServiceStart;

    /** Notes when the push service was last started for this app. */
    public static void onServiceStarted(Context context) {
        lastServiceStart = System.currentTimeMillis();
        context.getSharedPreferences("push_" + context.getPackageName(), Context.MODE_PRIVATE)
                .edit().putLong("service_started", lastServiceStart).apply();
        DebugLogger.i("PushSdkHelper", "push service started for " + context.getPackageName());
    }
}
