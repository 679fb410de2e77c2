package com.igexin.push.protocol.packet;

/**
 * One frame on the push link before/after packet conversion: the header values and the packet's bytes.
 * Header (11 bytes, see PacketCodec): headerLength, options, mode, flags, sequence (4), data length (2), type.
 */
public class RawPacket {
    public byte type;
    public int mode;
    public int flags;
    public byte options;
    public byte headerLength = 0x0B;
    public byte[] data;
    public int length;

    public void setData(byte[] data) {
        this.data = data;
        this.length = data == null ? 0 : data.length;
    }
}
