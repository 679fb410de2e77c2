package com.vivo.push.util;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.vivo.push.model.ClientInfo;

/**
 * Package and process queries: the phone's push service app, a package's channel, the current process name.
 */
public final class AppUtils {
    /** System property naming the package of the phone's push service app. */
    public static final String PROP_SERVICE_PACKAGE = "vivo.push.service.package";

    private AppUtils() {
    }

    /** 1 for a system package, 0 for an installed user package, -1 when the package is not installed. */
    public static int getChannel(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1 : 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /** The installed push service app, or null when it is not installed. */
    public static ClientInfo getClientInfo(Context context) {
        String packageName = System.getProperty(PROP_SERVICE_PACKAGE);
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            boolean disabled = !info.enabled
                    || pm.getApplicationEnabledSetting(packageName) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            return new ClientInfo(packageName, disabled);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static boolean isNotificationEnabled(Context context, String packageName) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return nm == null || nm.areNotificationsEnabled();
    }
}
