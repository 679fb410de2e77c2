package com.igexin.push.protocol.packet;

import com.igexin.push.packet.BasePacket;

/** Type 20 from the server: the answer to a LoginPacket; result 1 = logged in. Layout: [result]. */
public class LoginResultPacket extends BasePacket {
    public static final int TYPE = 20;

    public int result;

    public LoginResultPacket() {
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
