/*
 * Implements RC4: a 256-entry state is permuted from the key, then a keystream drawn from it is
 * XORed with the data. So the same call with the same key both encrypts and decrypts. The key must
 * pass isValidKey() and the data must be non-empty, or IllegalArgumentException is thrown. The
 * String overloads use the key's bytes in the platform default charset.
 */
package com.igexin.rc4;

import apkmanager.stringen.v1.StringDecoder;

public final class Rc4 {
    private static final String EMPTY = "";

    private static String nullString() {
        return null;
    }

    private static void swap(int[] state, int i, int j) {
        int temp = state[i];
        state[i] = state[j];
        state[j] = temp;
    }

    public static byte[] rc4Crypt(byte[] data, byte[] key) {
        if (!Rc4.isValidKey(key)) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        if (data.length <= 0) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        int[] state = new int[256];
        for (int i = 0; i < state.length; i++) {
            state[i] = i;
        }
        int j = 0;
        for (int i = 0; i < 256; ++i) {
            // The & 255 turns a signed key byte such as -1 into 255. The key repeats, so a 5-byte
            // key uses byte i % 5.
            j = (j + state[i] + (key[i % key.length] & 255)) % 256;
            swap(state, i, j);
        }
        int i = 0;
        int x = 0;
        int y = 0;
        byte[] output = new byte[data.length];
        while (i < data.length) {
            x = (x + 1);
            x = x % 256;
            y = (y + state[x]) % 256;
            swap(state, x, y);
            // Each data byte is XORed with one keystream byte, so the output has the same length
            // as the input.
            output[i] = (byte) (data[i] ^ state[(state[x] + state[y]) % 256]);
            i++;
        }

        return output;
    }

    public static byte[] rc4Crypt(byte[] data, String sText) {
        return Rc4.rc4Crypt(data, sText.getBytes());

    }

    public static byte[] rc4CryptText(byte[] data, String sText) {
        return Rc4.rc4Crypt(data, sText.getBytes());

    }

    /** A key must have 1 to 256 bytes and at most three bytes of value 14. */
    private static boolean isValidKey(byte[] key) {
        boolean match = false;
        int n = key.length;
        byte[] array = key;
        int length = key.length;
        if( n > 0 && length <= 256){
            int k = 0;
            for (byte b : array) {
                // Counting stops at the fourth byte of value 14, which marks the key invalid. Keys
                // of length 0 or over 256 fail before any counting.
                if ((b & 0xFF) == 14){
                    k++;
                    if(k > 3){
                        match = true;
                        break;
                    }
                }
            }

        } else {
            return false;
        }

        return !match;
    }
    
}
