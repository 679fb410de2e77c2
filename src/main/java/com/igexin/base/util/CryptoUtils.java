package com.igexin.base.util;

import android.text.TextUtils;

import com.igexin.push.core.PushConfig;
import com.igexin.rc4.Rc4;

/** Small text checks and the RC4 transform with the SDK's crypt key. */
public final class CryptoUtils {
    private CryptoUtils() {
    }

    public static String normalize(String value, String fallback) {
        return value != null ? value : fallback;
    }

    public static boolean matches(String a, String b) {
        return TextUtils.equals(a, b);
    }

    /** Null when there is no key or nothing to encode. */
    public static byte[] encode(byte[] data) {
        try {
            return Rc4.rc4Crypt(data, PushConfig.cryptKey);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] decrypt(byte[] data) {
        return Rc4.rc4Crypt(data, PushConfig.cryptKey);
    }
}
