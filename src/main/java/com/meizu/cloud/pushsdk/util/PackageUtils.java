/*
 * Stores each package's push state in a private preference file named push_ plus the package name.
 * The state is the token, the push id and its expiry, the alias, the two message switches, an
 * install time, two pending flags and a click flag. Every write uses apply, so it reaches disk
 * asynchronously, while reads in this process see it at once. Pairs such as saveToken and setToken
 * are aliases that write the same key.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-package push state in shared preferences. Where the handlers write and read one value under two names,
 * both names use one key.
 */
public class PackageUtils {
    private static final String TOKEN = "token";
    private static final String PUSH_ID = "push_id";
    private static final String EXPIRE_TIME = "push_id_expire_time";
    private static final String ALIAS = "alias";
    private static final String NOTIFICATION_SWITCH = "notification_message_switch";
    private static final String THROUGH_SWITCH = "through_message_switch";
    private static final String INSTALL_TIME = "ad_install_time";
    private static final String RESET_PENDING = "reset_pending";
    private static final String NEEDS_TOKEN = "needs_token";
    private static final String CLICK_FLAG = "click_flag";

    private static SharedPreferences prefs(Context context, String packageName) {
        return context.getSharedPreferences("push_" + packageName, Context.MODE_PRIVATE);
    }

    public static String getToken(Context context, String packageName) {
        // A token never saved reads as "", not null.
        return prefs(context, packageName).getString(TOKEN, "");
    }

    public static void saveToken(Context context, String packageName, String token) {
        // A null token is allowed; putString with null removes the key, so the next read returns
        // "" again.
        prefs(context, packageName).edit().putString(TOKEN, token).apply();
    }

    public static void setToken(Context context, String packageName, String token) {
        saveToken(context, packageName, token);
    }

    public static String getPushId(Context context, String packageName) {
        return prefs(context, packageName).getString(PUSH_ID, "");
    }

    /**
     * Unlike the getter, this takes the push id before the package name. Swapping them stores the
     * package name as the push id, in a file named after the id.
     */
    public static void setPushId(Context context, String pushId, String packageName) {
        prefs(context, packageName).edit().putString(PUSH_ID, pushId).apply();
    }

    public static void savePushId(Context context, String pushId, String packageName) {
        setPushId(context, pushId, packageName);
    }

    public static int getPushIdExpireTime(Context context, String packageName) {
        // 0 means no expiry time was saved.
        return prefs(context, packageName).getInt(EXPIRE_TIME, 0);
    }

    public static void setPushIdExpireTime(Context context, int expireTime, String packageName) {
        prefs(context, packageName).edit().putInt(EXPIRE_TIME, expireTime).apply();
    }

    public static void setRegisterExpireTime(Context context, int expireTime, String packageName) {
        setPushIdExpireTime(context, expireTime, packageName);
    }

    public static void saveAlias(Context context, String packageName, String alias) {
        prefs(context, packageName).edit().putString(ALIAS, alias).apply();
    }

    public static void setSubAlias(Context context, String packageName, String alias) {
        saveAlias(context, packageName, alias);
    }

    public static String getSubAlias(Context context, String packageName) {
        return prefs(context, packageName).getString(ALIAS, "");
    }

    public static void setNotificationMessageSwitch(Context context, String packageName, boolean on) {
        prefs(context, packageName).edit().putBoolean(NOTIFICATION_SWITCH, on).apply();
    }

    public static void setThroughMessageSwitch(Context context, String packageName, boolean on) {
        prefs(context, packageName).edit().putBoolean(THROUGH_SWITCH, on).apply();
    }

    /** The notification-message switch (mode 0). */
    public static boolean isPrimarySwitchOn(Context context, String packageName) {
        // Both switches read true until a value is saved.
        return prefs(context, packageName).getBoolean(NOTIFICATION_SWITCH, true);
    }

    /** The pass-through-message switch (mode 1). */
    public static boolean isSecondarySwitchOn(Context context, String packageName) {
        return prefs(context, packageName).getBoolean(THROUGH_SWITCH, true);
    }

    public static void savePackageTimestamp(Context context, String packageName, long time) {
        // The value is whatever time the caller passes; nothing here reads the clock.
        prefs(context, packageName).edit().putLong(INSTALL_TIME, time).apply();
    }

    public static long getInstallTime(Context context, String packageName) {
        // 0 when no install time was recorded.
        return prefs(context, packageName).getLong(INSTALL_TIME, 0);
    }

    public static boolean isResetPending(Context context, String packageName) {
        // Reset pending and needs token both default to true, so a package with no saved state
        // starts with both set.
        return prefs(context, packageName).getBoolean(RESET_PENDING, true);
    }

    public static void setResetPending(Context context, String packageName, boolean pending) {
        prefs(context, packageName).edit().putBoolean(RESET_PENDING, pending).apply();
    }

    public static boolean needsToken(Context context, String packageName) {
        return prefs(context, packageName).getBoolean(NEEDS_TOKEN, true);
    }

    public static void setNeedsToken(Context context, String packageName, boolean needs) {
        prefs(context, packageName).edit().putBoolean(NEEDS_TOKEN, needs).apply();
    }

    /** Records the flag of the package's last opened message. */
    public static void checkPackage(Context context, String packageName, byte flag) {
        // The byte is stored widened to int, so a negative flag such as -1 is kept as -1 rather
        // than 255.
        prefs(context, packageName).edit().putInt(CLICK_FLAG, flag).apply();
    }
}
