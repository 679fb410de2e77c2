/*
 * Records the application context in CoreState. Also resolves a service intent and stores the
 * matching service's package and class name there. initServiceBinding returns true only when the
 * intent resolves. getAppLabel reads the app's label resource.
 */
package com.quaberel.sdk.compat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import apkmanager.stringen.v1.StringDecoder;

import com.quaberel.sdk.core.CoreState;

/**
 * 解析指定服务并记录其包名与类名。
 */
public final class ServiceResolver
{
    public static boolean initServiceBinding(Context context)
    {
        // The context is stored before the try, so CoreState.appContext is set even when
        // resolution fails or throws.
        CoreState.appContext = context.getApplicationContext();
        PackageManager pm = context.getPackageManager();
        try {
            Intent intent = new Intent(StringDecoder._se_v1("").intern());
            ResolveInfo resolveInfo = pm.resolveService(intent, PackageManager.GET_RESOLVED_FILTER);
            if (resolveInfo != null) {
                ServiceInfo serviceInfo = resolveInfo.serviceInfo;
                CoreState.servicePackageName = serviceInfo.packageName;
                CoreState.serviceClassName = serviceInfo.name;

                return true;
            }
        } catch (Throwable e) {
        }

        return false;
    }

    /**
     * 获取应用的名称
     */
    public static String getAppLabel(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // The label resource id comes from this package's own ApplicationInfo. Any failure,
            // including a label id with no string resource behind it, returns an empty string.
            int labelRes = packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Throwable e) {
            return "";
        }
    }
}
