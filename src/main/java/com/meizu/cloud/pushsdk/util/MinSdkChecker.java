package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.os.Build;

/** Platform-level checks the handlers branch on. */
public class MinSdkChecker {
    public static boolean isSupportSetDrawableSmallIcon() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isSupportNotificationChannel() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** Whether the target package can read the message as a string extra: true for this app itself. */
    public static boolean isSupportTransmitMessageValue(Context context, String packageName) {
        return context.getPackageName().equals(packageName);
    }
}
