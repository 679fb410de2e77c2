/*
 * Sorts the device into one of the CoreConsts.Device codes and caches the answer in a static
 * field. getDeviceType runs three checks in a fixed order, and the first one that passes decides
 * the code. The first check is a brand match plus a minimum system version read by reflection. The
 * second is a package that resolves as a service. The third is a brand substring plus a resolvable
 * service intent. The second and third checks use CoreState.appContext, which
 * ServiceResolver.initServiceBinding sets.
 */
package com.quaberel.sdk.compat;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.quaberel.sdk.core.CoreConsts;
import com.quaberel.sdk.core.CoreState;

import java.lang.reflect.Method;

public final class DeviceDetector
{
    /**
     * NONE also means "not yet detected". When no check matches, the field stays NONE and every
     * later call runs all three checks again.
     */
    private static int deviceType = CoreConsts.Device.NONE.code;
    public static final String targetBrand = StringDecoder._se_v1("").intern().toLowerCase();

    public static int getDeviceType()
    {
        if (deviceType != CoreConsts.Device.NONE.code) {
            return deviceType;
        }

        if (isSmartisanRom()) {
            deviceType = CoreConsts.Device.SMARTISAN.code;
            return deviceType;
        }

        if (hasHisenseService()) {
            deviceType = CoreConsts.Device.HISENSE.code;
            return deviceType;
        }

        // 品牌匹配且能解析到指定服务时才判定
        String brand = Build.BRAND.toLowerCase();
        // The brand must contain the substring, and the resolved service must also have a non-null
        // serviceInfo. Matching the brand alone is not enough.
        boolean brandOk = false;
        if (!TextUtils.isEmpty(brand) && brand.contains(StringDecoder._se_v1("").intern())) {
            Intent serviceIntent = new Intent(StringDecoder._se_v1("").intern());
            ResolveInfo resolveInfo = CoreState.appContext.getPackageManager()
                    .resolveService(serviceIntent, PackageManager.GET_RESOLVED_FILTER);
            brandOk = resolveInfo != null && resolveInfo.serviceInfo != null;
        }
        if (brandOk) {
            deviceType = CoreConsts.Device.SONY.code;
        }

        return deviceType;
    }

    private static boolean isSmartisanRom() {
        // 品牌匹配后，通过反射调用静态方法取得版本号，不低于目标版本时返回true
        String separator = StringDecoder._se_v1("").intern();
        int diff;
        try {
            String brand = Build.BRAND;
            // targetBrand is lower-cased once when the class loads and the device brand is
            // lower-cased here, so the comparison ignores case.
            if (!android.text.TextUtils.equals(targetBrand, brand.toLowerCase())) {
                return false;
            }

            Class<?> clz = Class.forName(StringDecoder._se_v1("").intern());
            Method get = clz.getMethod(StringDecoder._se_v1("").intern(), String.class, String.class);
            get.setAccessible(true);
            // The result of the two-argument static call is split, and only its first piece is
            // kept as the version text. A null result or any reflection error goes to the catch
            // and yields false.
            String version = ((String) get.invoke(null, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()))
                    .split(StringDecoder._se_v1("").intern())[0];

            int cmp = 0;
            String versionPattern = StringDecoder._se_v1("").intern();
            String thisVersion = version.trim();
            String targetVersion = StringDecoder._se_v1("").intern();
            // If either the device version or the target fails the pattern, cmp becomes -2 and the
            // method returns false.
            if (thisVersion.matches(versionPattern) && targetVersion.matches(versionPattern)) {
                String[] thisSet = thisVersion.split(separator);
                int thisLength = thisSet.length;
                String[] thatSet = targetVersion.split(separator);
                int thatLength = thatSet.length;
                int size = (thisLength > thatLength) ? thisLength : thatLength;
                for (int i = 0; i < size; i++) {
                    // Shared segments are compared as integers from left to right, and the first
                    // unequal pair decides. For example, segments [3,7,1] against [3,6] give cmp 1
                    // at index 1.
                    if (i < thisLength && i < thatLength) {
                        int thisValue = Integer.parseInt(thisSet[i]);
                        int thatValue = Integer.parseInt(thatSet[i]);
                        if (thisValue > thatValue) {
                            cmp = 1;
                            break;
                        } else if (thisValue == thatValue) {
                            continue;
                        }
                        cmp = -1;
                        break;
                    } else {
                        // 段数不同时，较长一方多出的段中有非零值才决定大小
                        if (thisLength > thatLength) {
                            cmp = 0;
                            for (int k = thatLength; k < thisLength; k++) {
                                if (Integer.parseInt(thisSet[k]) > 0) {
                                    cmp = 1;
                                }
                            }
                        } else {
                            cmp = 0;
                            for (int k = thisLength; k < thatLength; k++) {
                                if (Integer.parseInt(thatSet[k]) > 0) {
                                    cmp = -1;
                                }
                            }
                        }
                        break;
                    }
                }
            } else {
                cmp = -2;
            }

            diff = cmp;
        } catch (Throwable e) {
            e.getMessage();
            return false;
        }
        // Versions equal to or newer than the target pass; older versions and pattern mismatches
        // fail.
        return (diff >= 0);
    }

    private static boolean hasHisenseService()
    {
        // The intent names only a package, so any service in that package counts as a match. An
        // exception, such as a null appContext, leaves the result false.
        boolean found = false;
        try {
            PackageManager pm = CoreState.appContext.getPackageManager();
            Intent intent = new Intent();
            intent.setPackage(StringDecoder._se_v1("").intern());
            ResolveInfo resolveInfo = pm.resolveService(intent, PackageManager.GET_RESOLVED_FILTER);
            if (resolveInfo != null) {
                found = true;
            }
        } catch (Throwable e) {
            e.getMessage();
        }
        return found;
    }
}
