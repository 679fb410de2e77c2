package com.vivo.push.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * The app's push settings from its manifest meta-data: the app key and the key that verifies messages.
 */
public final class AppUtils2 {
    /** Meta-data holding the app key the push service knows the app by. */
    public static final String META_APP_KEY = "com.vivo.push.app_key";
    /** Meta-data holding the Base64 X.509 RSA public key that signs incoming messages. */
    public static final String META_VERIFY_KEY = "com.vivo.push.verify_key";

    private AppUtils2() {
    }

    private static Bundle metaData(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppKey(Context context, String packageName) {
        Bundle metaData = metaData(context, packageName);
        return metaData == null ? null : metaData.getString(META_APP_KEY);
    }

    public static PublicKey getVerifyKey(Context context) {
        Bundle metaData = metaData(context, context.getPackageName());
        String encoded = metaData == null ? null : metaData.getString(META_VERIFY_KEY);
        if (TextUtils.isEmpty(encoded)) {
            return null;
        }
        try {
            byte[] der = Base64.decode(encoded, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        } catch (Exception e) {
            Logger2.e("AppUtils2", "bad verify key: " + e);
            return null;
        }
    }
}
