package com.getui.gtc.i.secure;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.crypt.CryptTools;

import javax.crypto.SecretKey;

/**
 * Utilities for encrypting data with a key built from a password.
 */
public final class PasswordEncryptor {

    /**
     * Encrypt a small array of bytes with a given password
     *
     * @param bytesToEncrypt The data
     * @param password       The symmetric password
     * @return The encrypted data
     */
    public static byte[] encrypt(byte[] bytesToEncrypt, String password) {
        return encryptWithKey(bytesToEncrypt, password.getBytes());
    }

    private static byte[] encryptWithKey(byte[] bytes, byte[] keyBytes) {
        if (!isPasswordValid(keyBytes)) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern());
        } else if (bytes.length <= 0) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern());
        }
        final String mode = StringDecoder.decode("").intern();
        SecretKey key = CryptTools.wrapperKey(mode, keyBytes);
        try {
            return CryptTools.encrypt(mode, key, null, bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isPasswordValid(byte[] rawKey) {
        int length = rawKey.length;
        if (length > 0 && length <= 256) {// 最长256字节
            int cmp = 3, zeroCount = 0;
            int bValue;
            for (int i = 0; i < length; i++) {
                bValue = rawKey[i];
                bValue = bValue & 0xFF;
                if (bValue == 14 /* 0x0e */) {
                    zeroCount++;
                    if (zeroCount > cmp) return false;
                }
            }
            return true;
        }
        return false;
    }
}
