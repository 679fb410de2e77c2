/*
 * Serialises one item as a type byte and a one-byte length, followed by at most 255 content bytes
 * in the platform charset.
 */
package com.igexin.push.packet;

/** One entry of a batch packet: [type][length][content]. */
public class BatchItem {
    public byte type;
    public String content;

    public byte[] serialize() {
        byte[] bytes = content == null ? new byte[0] : content.getBytes();
        // The length must fit one byte, so 300 content bytes are cut to 255; null content gives
        // just [type, 0].
        int len = Math.min(bytes.length, 255);
        byte[] out = new byte[2 + len];
        out[0] = type;
        out[1] = (byte) len;
        System.arraycopy(bytes, 0, out, 2, len);
        return out;
    }
}
