/*
 * Keeps one instance holding the app id, package name, version name and debuggable flag that crash
 * reports carry. a(context) builds a new instance whenever it is handed a different application
 * context, which drops any id set through c or d. E() must run before g and E hold the package
 * name and version.
 */
package com.tencent.bugly.crashreport.common.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.List;

/** The app's info as the crash reports carry it. The app id is a setting (system property bugly.appId). */
public class a {
    private static a instance;
    private final Context context;
    private String appId;
    private String deviceId;
    public boolean ba;
    public String E;
    public String I;
    public String g;
    public boolean j = true;
    public List<String> P;

    private a(Context context) {
        this.context = context;
        // When the property is unset, the app id is the package name.
        this.appId = System.getProperty("bugly.appId", context.getPackageName());
        this.ba = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static synchronized a a(Context context) {
        // Falls back to the given context when it has no application context, so an Activity and
        // its Application resolve to the same instance.
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new a(app);
        }
        return instance;
    }

    public String e() {
        return appId;
    }

    /** Reads the package's name and version. */
    public void E() {
        g = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(g, 0);
            E = info.versionName;
        } catch (Exception e) {
            E = null;
        }
    }

    public void c(String appId) {
        this.appId = appId;
    }

    public void d(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
