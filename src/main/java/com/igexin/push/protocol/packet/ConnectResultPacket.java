package com.igexin.push.protocol.packet;

import com.igexin.push.packet.BasePacket;

/** Type 97 from the server: the answer to the handshake (HandshakePacket, 96); result 0 = accepted. Layout: [result]. */
public class ConnectResultPacket extends BasePacket {
    public static final int TYPE = 97;

    public int result;

    public ConnectResultPacket() {
        packetType = TYPE;
    }

    @Override
    public byte[] serialize() {
        return new byte[]{(byte) result};
    }

    @Override
    public void parse(byte[] data) {
        result = data.length > 0 ? data[0] & 0xFF : -1;
    }
}
