package com.igexin.push.util;

import android.content.Context;

/** Whether the app's own package is known to the package manager (PushIntentHandler's start intent). */
public final class PackageChecker {
    private PackageChecker() {
    }

    public static boolean isInstalled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
