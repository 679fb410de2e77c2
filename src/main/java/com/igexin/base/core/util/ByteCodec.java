package com.igexin.base.core.util;

import android.util.Base64;

/** Bytes to and from their Base64 text form (stored and uploaded contents). */
public final class ByteCodec {
    private ByteCodec() {
    }

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
