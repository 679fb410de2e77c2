/*
 * Packs and unpacks big-endian shorts, ints and longs in byte arrays, with a varint encoder and a
 * Base64 passthrough. Each writer returns the count of bytes it wrote, so callers can advance an
 * offset by adding the results.
 */
package com.igexin.base.core.util;

/** Big-endian number packing for the push packets. */
public final class ByteUtils {
    private ByteUtils() {
    }

    public static byte[] intToBytes(int value) {
        byte[] out = new byte[4];
        writeInt(value, out, 0);
        return out;
    }

    /** Copies len bytes and returns len. */
    public static int copyBytes(byte[] src, int srcPos, byte[] dst, int dstPos, int len) {
        System.arraycopy(src, srcPos, dst, dstPos, len);
        return len;
    }

    /**
     * Only the low 16 bits of value are kept.
     */
    public static int writeShort(int value, byte[] out, int offset) {
        out[offset] = (byte) (value >> 8);
        out[offset + 1] = (byte) value;
        return 2;
    }

    public static int writeInt(int value, byte[] out, int offset) {
        for (int i = 0; i < 4; i++) {
            out[offset + i] = (byte) (value >> (24 - 8 * i));
        }
        return 4;
    }

    public static int writeLong(long value, byte[] out, int offset) {
        for (int i = 0; i < 8; i++) {
            out[offset + i] = (byte) (value >> (56 - 8 * i));
        }
        return 8;
    }

    /**
     * Both bytes are masked with 0xFF, so the result is unsigned: {0xFF,0xFE} reads 65534.
     */
    public static int readShort(byte[] data, int offset) {
        return ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
    }

    /**
     * The first byte lands in the sign bit, so {0xFF,0xFF,0xFF,0xFF} reads -1.
     */
    public static int readInt(byte[] data, int offset) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return value;
    }

    public static long readLong(byte[] data, int offset) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return value;
    }

    /** 7 bits a byte, highest group first; 0x80 marks that more bytes follow. */
    public static byte[] encodeVarint(int value) {
        // Counts 7-bit groups until the remaining bits are zero, capped at 5 groups, which cover
        // all 32 bits. The unsigned shift makes negatives take 5 bytes, and 0 encodes as the
        // single byte 0x00. Example: for 300, 300 >>> 7 is 2, so two groups are written: 0x82 then
        // 0x2C.
        int groups = 1;
        while (groups < 5 && (value >>> (7 * groups)) != 0) {
            groups++;
        }
        byte[] out = new byte[groups];
        for (int i = 0; i < groups; i++) {
            int shift = 7 * (groups - 1 - i);
            out[i] = (byte) (((value >>> shift) & 0x7F) | (i < groups - 1 ? 0x80 : 0));
        }
        return out;
    }

    /** Base64 text form of the bytes (same as ByteCodec.encode). */
    public static byte[] encode(byte[] data) {
        return ByteCodec.encode(data);
    }
}
