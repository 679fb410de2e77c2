package com.huawei.updatesdk.b.a.a;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.strings.FileUtils;

import java.util.HashMap;
import java.util.Map;

public class b {
    private final Map<String, a> a_4 = new HashMap();
    private static b b;

    private b() {

    }

    public static synchronized b a() {
        if (b == null) {
            b = new b();
        }
        return b;
    }

    public String a(PackageInfo pkgInfo) {
        if ((pkgInfo == null) ||
                (pkgInfo.packageName == null) ||
                (TextUtils.isEmpty(pkgInfo.applicationInfo.sourceDir))) {
            return null;
        }

        // Reuse the in-memory value while install time and version code are unchanged
        a entry = this.a_4.get(pkgInfo.packageName);
        if ((entry != null) &&
                (entry.b() == pkgInfo.lastUpdateTime) &&
                (entry.c() == pkgInfo.versionCode)) {
            return entry.a();
        }

        StringBuilder checkCode = new StringBuilder();
        checkCode.append(String.valueOf(pkgInfo.lastUpdateTime));
        checkCode.append(String.valueOf(pkgInfo.versionCode));
        checkCode.append(pkgInfo.packageName);

        boolean codeChanged = !TextUtils.equals(checkCode.toString(), com.huawei.updatesdk.b.b.UpdateSettings.getInstance().getString(new StringBuilder().append(StringDecoder._se_v1("").intern()).append(pkgInfo.packageName).toString()));

        if (codeChanged) {
            com.huawei.updatesdk.b.b.UpdateSettings.getInstance().putString(new StringBuilder().append(StringDecoder._se_v1("").intern()).append(pkgInfo.packageName).toString(), checkCode.toString());
        }

        // The stored value is recomputed from the APK file when missing or when the package changed
        String hash = com.huawei.updatesdk.b.b.UpdateSettings.getInstance().getString(new StringBuilder().append(StringDecoder._se_v1("").intern()).append(pkgInfo.packageName).toString());
        if ((TextUtils.isEmpty(hash)) || (codeChanged)) {
            hash = FileUtils.computeFileDigest(pkgInfo.applicationInfo.sourceDir, StringDecoder._se_v1("").intern());

            com.huawei.updatesdk.b.b.UpdateSettings.getInstance().putString(new StringBuilder().append(StringDecoder._se_v1("").intern()).append(pkgInfo.packageName).toString(), hash);
        }

        a item = new a();
        item.a(hash);
        item.a(pkgInfo.lastUpdateTime);
        item.a(pkgInfo.versionCode);
        this.a_4.put(pkgInfo.packageName, item);
        return hash;
    }
}
