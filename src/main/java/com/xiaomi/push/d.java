/*
 * Converts an int to and from four big-endian bytes; for four-byte arrays the two methods undo
 * each other.
 */
package com.xiaomi.push;

/** Big-endian int to and from 4 bytes. */
public class d {
    public static int a(byte[] b) {
        // Masking with 0xff stops negative bytes from sign-extending.
        return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
    }

    public static byte[] a(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }
}
