/*
 * Returns a digest of a package's APK file and avoids recomputing it. A per-process map answers
 * while install time and version code still match. Persisted settings keep a check string and the
 * digest across runs, and the file is hashed again only when no digest is stored or the check
 * string changed. getInstance hands out one shared instance.
 */
package com.huawei.updatesdk.b.a.a;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.strings.FileUtils;

import java.util.HashMap;
import java.util.Map;

public class PackageHashCache {
    private final Map<String, HashEntry> entries = new HashMap();
    private static PackageHashCache instance;

    private PackageHashCache() {

    }

    public static synchronized PackageHashCache getInstance() {
        if (instance == null) {
            instance = new PackageHashCache();
        }
        return instance;
    }

    public String getHash(PackageInfo pkgInfo) {
        // A missing package info, package name or APK path yields null and leaves both caches
        // untouched.
        if ((pkgInfo == null) ||
                (pkgInfo.packageName == null) ||
                (TextUtils.isEmpty(pkgInfo.applicationInfo.sourceDir))) {
            return null;
        }

        // Reuse the in-memory value while install time and version code are unchanged
        HashEntry entry = this.entries.get(pkgInfo.packageName);
        if ((entry != null) &&
                (entry.getLastUpdateTime() == pkgInfo.lastUpdateTime) &&
                (entry.getVersionCode() == pkgInfo.versionCode)) {
            return entry.getHash();
        }

        // The check string joins install time, version code and package name. For example, time
        // 1000, version 5 and package p give "10005p".
        StringBuilder checkCode = new StringBuilder();
        checkCode.append(String.valueOf(pkgInfo.lastUpdateTime));
        checkCode.append(String.valueOf(pkgInfo.versionCode));
        checkCode.append(pkgInfo.packageName);

        // Comparing with the persisted check string detects an update even after a restart has
        // emptied the in-memory map.
        boolean codeChanged = !TextUtils.equals(checkCode.toString(), com.huawei.updatesdk.b.b.UpdateSettings.getInstance().getString(new StringBuilder().append(StringDecoder._se_v1("").intern()).append(pkgInfo.packageName).toString()));

        // The new check string is saved before hashing starts.
        if (codeChanged) {
            com.huawei.updatesdk.b.b.UpdateSettings.getInstance().putString(new StringBuilder().append(StringDecoder._se_v1("").intern()).append(pkgInfo.packageName).toString(), checkCode.toString());
        }

        // The stored value is recomputed from the APK file when missing or when the package changed
        String hash = com.huawei.updatesdk.b.b.UpdateSettings.getInstance().getString(new StringBuilder().append(StringDecoder._se_v1("").intern()).append(pkgInfo.packageName).toString());
        // Settings return "" for a missing key, so on the first run for a package the file is
        // always hashed.
        if ((TextUtils.isEmpty(hash)) || (codeChanged)) {
            hash = FileUtils.computeFileDigest(pkgInfo.applicationInfo.sourceDir, StringDecoder._se_v1("").intern());

            com.huawei.updatesdk.b.b.UpdateSettings.getInstance().putString(new StringBuilder().append(StringDecoder._se_v1("").intern()).append(pkgInfo.packageName).toString(), hash);
        }

        // The in-memory entry is replaced whenever the fast path misses, keyed by package name.
        HashEntry item = new HashEntry();
        item.setHash(hash);
        item.setLastUpdateTime(pkgInfo.lastUpdateTime);
        item.setVersionCode(pkgInfo.versionCode);
        this.entries.put(pkgInfo.packageName, item);
        return hash;
    }
}
