package com.igexin.push.protocol.packet;

import com.igexin.push.packet.BasePacket;

/** Type 37 from the server (handled by core's StatusAction); its body is kept as received. */
public class Type37Packet extends BasePacket {
    public static final int TYPE = 37;

    public byte[] data;

    public Type37Packet() {
        packetType = TYPE;
    }

    @Override
    public byte[] serialize() {
        return data == null ? new byte[0] : data;
    }

    @Override
    public void parse(byte[] data) {
        this.data = data;
    }
}
