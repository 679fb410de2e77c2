package com.igexin.push.protocol.codec;

import com.igexin.b.a.b.a.connection.SocketInput;
import com.igexin.base.core.util.ByteUtils;
import com.igexin.base64.ChainNode;
import com.igexin.push.protocol.packet.RawPacket;

import java.io.IOException;

/**
 * The framing node of the connection's codec chain (the last node; PacketConverter links before it):
 * RawPacket -> bytes on write, SocketInput -> RawPacket on read.
 * Frame: headerLength (1), options (1), mode (1), flags (1), sequence (4), data length (2), type (1), data.
 */
public final class PacketCodec extends ChainNode {
    public static final int HEADER_SIZE = 11;

    /** Sequence of the last frame written; -1 after the link is lost. */
    public static int sequence = -1;

    public PacketCodec() {
        super("", (byte) 0);
    }

    @Override
    public Object transform(Object input) {
        if (!(input instanceof RawPacket)) {
            return null;
        }
        RawPacket raw = (RawPacket) input;
        byte[] out = new byte[HEADER_SIZE + raw.length];
        out[0] = raw.headerLength;
        out[1] = raw.options;
        out[2] = (byte) raw.mode;
        out[3] = (byte) raw.flags;
        ByteUtils.writeInt(++sequence, out, 4);
        ByteUtils.writeShort(raw.length, out, 8);
        out[10] = raw.type;
        if (raw.length > 0) {
            ByteUtils.copyBytes(raw.data, 0, out, HEADER_SIZE, raw.length);
        }
        return out;
    }

    @Override
    public Object transformChecked(Object input) throws IOException {
        SocketInput in = (SocketInput) input;
        byte[] header = new byte[HEADER_SIZE];
        in.readFully(header);
        RawPacket raw = new RawPacket();
        raw.headerLength = header[0];
        raw.options = header[1];
        raw.mode = header[2] & 0xFF;
        raw.flags = header[3] & 0xFF;
        raw.type = header[10];
        byte[] data = new byte[ByteUtils.readShort(header, 8)];
        in.readFully(data);
        raw.setData(data);
        return raw;
    }
}
