/*
 * Static look-ups over Android system services and the default locale, used by push code for
 * region, network, version, receiver, process and screen checks. A missing service or package
 * gives an empty or default value rather than an exception. Both package lookups and the install
 * check share one private helper that turns a failed lookup into null.
 */
package com.meizu.cloud.pushsdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import java.util.List;
import java.util.Locale;

/** System look-ups the push code needs: region, network, versions, packages, processes, screen state. */
public class MzSystemUtils {
    /** Outside mainland China the overseas servers are used. */
    public static boolean isOverseas() {
        // An empty country, as in a locale built from a language alone, also counts as overseas.
        return !"CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    public static String getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Returns "" when there is no active network or it is not connected; otherwise it returns
        // the type name, such as "WIFI" or "MOBILE".
        return info == null || !info.isConnected() ? "" : info.getTypeName();
    }

    public static String getCurrentLanguage() {
        Locale locale = Locale.getDefault();
        // For example "zh_CN"; a locale with no country gives a trailing underscore, as in "en_".
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context, context.getPackageName());
        // An empty name here, and code 0 below, mark a failed lookup of this app's own package.
        return info == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context, context.getPackageName());
        return info == null ? 0 : info.versionCode;
    }

    /** The class name of the receiver in packageName that takes action, or null. */
    public static String findReceiver(Context context, String action, String packageName) {
        Intent intent = new Intent(action);
        intent.setPackage(packageName);
        List<ResolveInfo> list = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (list != null && !list.isEmpty()) {
            // When several receivers match, the first one the package manager lists is taken.
            return list.get(0).activityInfo.name;
        }
        return null;
    }

    public static boolean isRunningProcess(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                // Only an exact process name matches, so a package's secondary processes, named
                // like pkg:remote, are not found.
                if (info.processName != null && info.processName.equals(packageName)) return true;
            }
        }
        return false;
    }

    /** Broadcasts the intent with the action to the package's receiver for it (or to the package). */
    public static void sendMessageFromBroadcast(Context context, Intent intent, String action, String packageName) {
        // The caller's intent is changed in place: it gets the action, the package and, when a
        // receiver is found, an explicit component.
        intent.setAction(action);
        intent.setPackage(packageName);
        String receiver = findReceiver(context, action, packageName);
        if (receiver != null) {
            intent.setClassName(packageName, receiver);
        }
        context.sendBroadcast(intent);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return packageInfo(context, packageName) != null;
    }

    public static boolean isInteractive(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // With no PowerManager the screen is treated as on.
        return pm == null || pm.isInteractive();
    }

    /** The package whose push state the token belongs to: this app. */
    public static String getMzPushServicePackageName(Context context) {
        return context.getPackageName();
    }

    private static PackageInfo packageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }
}
