/*
 * Implements the RC4 stream cipher. crypt runs the key scheduling over a 256-entry permutation,
 * then XORs each data byte with the next keystream byte, so the same call with the same key both
 * encrypts and decrypts. Keys are first checked by isValidKey, and both a rejected key and empty
 * data raise IllegalArgumentException.
 */
package com.igexin.base.util.cipher;

import apkmanager.stringen.v1.StringDecoder;

public final class Rc4Cipher {
    private static void swap(int[] data, int i, int j) {
        int temp = data[i];
        data[i] = data[j];
        data[j] = temp;
    }

    // accepts keys of 1..256 bytes holding at most three 0x0E bytes
    public static boolean isValidKey(byte[] key) {
        int length = key.length;
        if (length <= 0 || length > 256) {
            return false;
        }
        int skipCount = 0;
        for (byte b : key) {
            // Because && short-circuits, the counter only advances on bytes equal to 14, and the
            // fourth such byte rejects the key.
            if ((b & 255) == 14 && ++skipCount > 3) {
                return false;
            }
        }
        return true;
    }

    public static byte[] crypt(byte[] data, byte[] key) {
        if (!isValidKey(key)) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        // Empty data is refused rather than returned as an empty array; a null array fails earlier
        // with NullPointerException on length.
        if (data.length <= 0) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        int[] keyStream = new int[256];
        for (int i = 0; i < 256; i++) {
            keyStream[i] = i;
        }
        int state = 0;
        for (int i = 0; i < 256; i++) {
            // Key scheduling reuses key bytes cyclically and masks them to 0..255. For example,
            // with a 5-byte key, i = 7 reads key[2].
            state = (state + keyStream[i] + (key[i % key.length] & 255)) % 256;
            swap(keyStream, i, state);
        }
        byte[] result = new byte[data.length];
        int i = 0;
        int tempIndex = 0;
        for (int index = 0; index < data.length; index++) {
            i = (i + 1) % 256;
            tempIndex = (tempIndex + keyStream[i]) % 256;
            swap(keyStream, i, tempIndex);
            // Each output byte is the data byte XOR the permutation value at (S[i] + S[j]) % 256,
            // taken after the swap.
            result[index] = (byte) (data[index] ^ keyStream[(keyStream[i] + keyStream[tempIndex]) % 256]);
        }
        return result;
    }
}
