/*
 * Builds a user-agent string from the GRS SDK version, the app's package name and version name,
 * the OS release, the device model, a fixed prefix and a core SDK version. A null context falls
 * back to a short form with only the SDK version and prefix.
 */
package com.huawei.hms.framework.network.grs.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

import java.util.Locale;

public class UserAgentUtils {

    public static String getUserAgentPrefix() {
        return StringDecoder.decode("").intern();
    }

    /**
     * Returns an empty string for a null context or when the package manager cannot find the app's
     * own package.
     */
    public static String getAppVersion(Context context) {
        if (context == null) {
            return "";
        }
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;

        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 16384);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.w(
                    StringDecoder.decode("")
                    .intern(),
                    "",
                    e);
        }

        return "";
    }

    /**
     * grsSdkVersion is joined into the format pattern itself, so any '%' in it is read by
     * String.format as a specifier. Locale.ROOT keeps the output independent of the device locale.
     */
    public static String buildUserAgent(Context context, String grsSdkVersion, String coreSdkVersion) {
        if (context == null) {
            return String.format(Locale.ROOT,
                    grsSdkVersion
                            + StringDecoder.decode("").intern(),
                            getUserAgentPrefix());
        }
        String pkgName = context.getPackageName();
        String appVersion = getAppVersion(context);
        String osVersion = Build.VERSION.RELEASE;
        String model = Build.MODEL;

        // The six arguments fill the pattern in order: package name, app version, OS release,
        // model, prefix, then the core SDK version or a fixed default when it is null or empty.
        return String.format(Locale.ROOT,
                StringDecoder.decode("")
                .intern() + grsSdkVersion + StringDecoder.decode("").intern(),
                pkgName,
                appVersion,
                osVersion,
                model,
                getUserAgentPrefix(),
                TextUtils.isEmpty(coreSdkVersion)
                        ? StringDecoder.decode("")
                        .intern() : coreSdkVersion);
    }

    /**
     * build user-agent
     * @param context app context
     * @param grsSdkVersion grs sdk version
     * @param coreSdkVersion hms core sdk version
     * @return user agent string
     */
    public static String getUserAgent(Context context, String grsSdkVersion, String coreSdkVersion) {
        return buildUserAgent(context, grsSdkVersion, coreSdkVersion);
    }
}
