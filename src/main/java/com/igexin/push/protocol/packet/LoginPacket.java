/*
 * Builds the login body with ByteUtils and decodes it at the same offsets, using the platform
 * charset for the appId in both directions.
 */
package com.igexin.push.protocol.packet;

import com.igexin.base.core.util.ByteUtils;
import com.igexin.push.packet.BasePacket;

/** Type 20 to the server: log in with the session id. Layout: id (8), appId length (1), appId. */
public class LoginPacket extends BasePacket {
    public static final int TYPE = 20;

    public long id;
    public String appId = "";

    public LoginPacket() {
        packetType = TYPE;
        options = 20;
    }

    @Override
    public byte[] serialize() {
        // A null appId is written as length 0.
        byte[] app = appId == null ? new byte[0] : appId.getBytes();
        byte[] out = new byte[9 + app.length];
        ByteUtils.writeLong(id, out, 0);
        // One length byte: a 3-byte appId gives a 12-byte body, and parse reads the length back
        // unsigned (& 0xFF), so lengths up to 255 come back intact.
        out[8] = (byte) app.length;
        ByteUtils.copyBytes(app, 0, out, 9, app.length);
        return out;
    }

    @Override
    public void parse(byte[] data) {
        id = ByteUtils.readLong(data, 0);
        appId = new String(data, 9, data[8] & 0xFF);
    }
}
