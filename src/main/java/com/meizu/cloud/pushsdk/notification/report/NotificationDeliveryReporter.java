/*
 * Records delivery results in a per-package preference file named push_delivery_ plus the package
 * name. The tag and id calls each remove the other's key, so at most one of them is stored. The
 * status type is kept apart and survives both.
 */
package com.meizu.cloud.pushsdk.notification.report;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps, per package, the last notification delivered (by tag or id) and the last delivery status type. */
public class NotificationDeliveryReporter {
    private static SharedPreferences prefs(Context context, String packageName) {
        return context.getSharedPreferences("push_delivery_" + packageName, Context.MODE_PRIVATE);
    }

    public static void reportByTag(Context context, String packageName, String tag) {
        prefs(context, packageName).edit().putString("tag", tag).remove("id").apply();
    }

    public static void reportById(Context context, String packageName, int id) {
        prefs(context, packageName).edit().putInt("id", id).remove("tag").apply();
    }

    public static void report(Context context, String packageName, int type) {
        prefs(context, packageName).edit().putInt("type", type).apply();
    }
}
