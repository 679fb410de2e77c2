/*
 * Builds and caches a user-agent string from the host app's package name, its version name and the
 * device brand. The package is read through the shared application context. After the first
 * successful call the value is returned straight from the static field. On any exception the error
 * is logged and null is returned, so the next call tries again.
 */
package com.huawei.updatesdk.service.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.base.app.context.AppContext;
import com.huawei.updatesdk.log.Logger2;

public final class AppInfo {
    
	private static String userAgent;
	
	public static String getUserAgent() {
	    if (userAgent != null) {
	        return userAgent;
	    }
	    
	    Context ctx = AppContext.getInstance().getContext();
	    String appPkgNameVer = null;
        try {
            appPkgNameVer = ctx.getPackageName();
            PackageManager packageManager = ctx.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            
            if (packageInfo != null) {
                appPkgNameVer += packageInfo.versionName;
            }
            
            String brand = Build.BRAND;
            // An empty Build.BRAND is replaced by a fixed fallback, so the brand part of the
            // string is never empty.
            if (TextUtils.isEmpty(brand)) {
                brand = StringDecoder._se_v1("").intern();
            }            
            userAgent = appPkgNameVer + StringDecoder._se_v1("").intern() + brand;
            return userAgent;
        } catch (Exception e) {
            String logStr = StringDecoder._se_v1("").intern() + e.toString();
            Logger2.error(StringDecoder._se_v1("").intern(), logStr);
        }
        return null;
	}
	
}
