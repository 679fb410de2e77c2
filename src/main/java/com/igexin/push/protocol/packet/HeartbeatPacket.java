package com.igexin.push.protocol.packet;

/** Type 0: the heartbeat, sent empty and answered empty by the server. */
public class HeartbeatPacket extends ControlPacket {
    public static final int TYPE = 0;

    public HeartbeatPacket() {
        packetType = TYPE;
    }

    @Override
    public byte[] serialize() {
        return new byte[0];
    }

    @Override
    public void parse(byte[] data) {
    }
}
