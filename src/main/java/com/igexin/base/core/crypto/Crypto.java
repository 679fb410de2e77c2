package com.igexin.base.core.crypto;

import com.igexin.rc4.Rc4;

/** RC4 with a given key (same transform both ways) for stored values. */
public final class Crypto {
    private Crypto() {
    }

    public static byte[] encrypt(byte[] data, String key) {
        return Rc4.rc4Crypt(data, key);
    }

    public static byte[] decrypt(byte[] data, String key) {
        return Rc4.rc4Crypt(data, key);
    }
}
