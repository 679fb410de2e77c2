package com.igexin.push.packet;

/** One entry of a batch packet: [type][length][content]. */
public class BatchItem {
    public byte type;
    public String content;

    public byte[] serialize() {
        byte[] bytes = content == null ? new byte[0] : content.getBytes();
        byte[] out = new byte[2 + bytes.length];
        out[0] = type;
        out[1] = (byte) bytes.length;
        System.arraycopy(bytes, 0, out, 2, bytes.length);
        return out;
    }
}
