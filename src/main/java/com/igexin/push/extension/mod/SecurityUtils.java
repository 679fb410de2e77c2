package com.igexin.push.extension.mod;

import apkmanager.stringen.v1.StringDecoder;

/**
 * The SDK's native security library (keys, signing, encryption), reached through JNI. The library's name is a
 * hidden string: when it cannot be loaded, {@link #loadSuccess} stays false and {@link #errorMsg} says why, and
 * SecurityHelper reports itself uninitialised (no signed requests).
 */
public final class SecurityUtils {
    public static boolean loadSuccess;
    public static String errorMsg = "";

    static {
        try {
            System.loadLibrary(StringDecoder.decode("").intern());
            loadSuccess = true;
        } catch (Throwable t) {
            loadSuccess = false;
            errorMsg = t.toString();
        }
    }

    private SecurityUtils() {
    }

    public static native byte[] a();

    public static native byte[] b(byte[] key, byte[] data, byte[] extra);

    public static native byte[] c(byte[] key, byte[] data, byte[] extra);

    public static native byte[] d(byte[] key);

    public static native byte[] e();

    public static native byte[] f(byte[] key, byte[] data, byte[] extra);

    public static native byte[] g(byte[] key, byte[] data, byte[] extra);

    public static native byte[] h(byte[] key);

    public static native byte[] i(byte[] data);

    public static native byte[] j();

    public static native byte[] k();

    public static native byte[] l(byte[] data, byte[] extra);

    public static native byte[] m(byte[] data, byte[] extra);
}
