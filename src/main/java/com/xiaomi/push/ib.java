package com.xiaomi.push;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Device facts. */
public class ib {
    /** True on the vendor's own devices, where queued records wait longer before they are written. */
    public static boolean a() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** A stable device id: hash of the build's fingerprint and hardware names. */
    public static String c() {
        try {
            byte[] h = MessageDigest.getInstance("SHA-1").digest(
                    (Build.FINGERPRINT + Build.BOARD + Build.HARDWARE + Build.MODEL).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : h) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
