/*
 * Collects byte chunks into a growable array and decodes them as text. A static helper renders any
 * byte array as uppercase hexadecimal.
 */
package com.huawei.updatesdk.strings;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;

public class ByteAccumulator {

    private byte[] buffer;

    private int initialCapacity = 1024;

    private int size = 0;

    public ByteAccumulator() {
        this.buffer = new byte[initialCapacity];
    }



    /**
     * Each byte becomes two characters, high nibble first. The unsigned shift plus the mask keeps
     * negative bytes in 0..15, so byte -1 gives "FF".
     */
    public static String toHex(byte[] byteArray) {
        char[] strArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] charArray = new char[2 * byteArray.length];
        int index = 0;
        for (byte b : byteArray) {
            charArray[index++] = strArray[b >>> 4 & 15];
            charArray[index++] = strArray[b & 15];
        }
        return String.valueOf(charArray);
    }

    /**
     * Returns null when nothing was appended or the charset is unsupported.
     */
    public String toText() {
        if (size <= 0) {
            return null;
        }
        String msgcharset = StringDecoder._se_v1("").intern();
        String result = null;
        try {
            result = new String(buffer, 0, size, msgcharset);
        } catch (UnsupportedEncodingException ignored) {
        }
        return result;
    }



    public void append(byte[] data, int len) {
        if (len <= 0) {
            return;
        }

        if (buffer.length - size >= len) {
            System.arraycopy(data, 0, buffer, size, len);
        } else {
            // A short buffer is replaced by one twice the old length plus len. For example, 1024
            // capacity with 1000 used and 100 more gives 2248. Old bytes are copied before the new
            // chunk.
            byte[] tmp = new byte[(buffer.length + len) << 1];
            System.arraycopy(buffer, 0, tmp, 0, size);
            System.arraycopy(data, 0, tmp, size, len);
            buffer = tmp;
        }

        size += len;
    }

}
