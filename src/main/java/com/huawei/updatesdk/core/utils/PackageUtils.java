package com.huawei.updatesdk.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Installed-package lookups.
 */
public class PackageUtils {
    /**
     * @return the package name when it is installed, else null
     */
    public static String getAppInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
