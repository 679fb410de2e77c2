package com.igexin.push.check;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.igexin.push.config.ConfigFlags;
import com.igexin.push.core.PushConfig;

/** The device and app facts the push code reports and keys its files with. */
public final class DeviceInfoUtil {
    private DeviceInfoUtil() {
    }

    private static Context context() {
        return PushConfig.context != null ? PushConfig.context : PushConfig.appContext;
    }

    public static String getAppVersion() {
        if (PushConfig.appVersion != null) {
            return PushConfig.appVersion;
        }
        Context context = context();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getClientId(Context context) {
        return PushConfig.clientId;
    }

    public static String getSdkVersion() {
        return PushConfig.sdkVersion;
    }

    /** The device's Android id, or null. */
    public static String getDeviceId() {
        Context context = context();
        try {
            return context == null ? null
                    : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return null;
        }
    }

    /** Hardware ids apps can no longer read: blank. */
    public static String getImei() {
        return "";
    }

    public static String getMac() {
        return "";
    }

    /** The ROM's build description (brand rules match keywords in it). */
    public static String getSystemInfo() {
        return Build.DISPLAY + " " + Build.FINGERPRINT;
    }

    /** The SDK has been turned off (no replies are awaited). */
    public static boolean isDisabled() {
        return PushConfig.disabled;
    }

    /** True when AlarmManager must not be used (the scheduler then keeps its own timing). */
    public static boolean isAlarmSupported() {
        return ConfigFlags.alarmDisabled;
    }
}
