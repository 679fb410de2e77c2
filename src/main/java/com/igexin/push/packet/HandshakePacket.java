/*
 * Handshake packet whose two directions use different layouts. serialize writes version 0, a
 * client id with a one-byte length, a block from SecurityHelper.getPrimaryKeyData with a two-byte
 * length, and a block from SecurityHelper.hashBytes over the current time in seconds with a
 * one-byte length. parse instead reads a version, a client id, a session key and a token.
 */
package com.igexin.push.packet;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.util.ByteUtils;
import com.igexin.push.check.SecurityHelper;

public final class HandshakePacket extends BasePacket {

    public static final int TYPE = 96;

    private byte version;

    public String clientId;

    private String token;

    private byte[] sessionKey;

    public HandshakePacket() {
        packetType = TYPE;
        options = 0x04;
        // 0x0B with 0x10 set gives 0x1B.
        headerLength = (byte) (headerLength | 0x10);
    }

    private static String decodeString(byte data[], int index, int length) {
        try {
            return new String(data, index, length, StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void parse(byte data[]) {

        int index = 0;
        // A truncated array stops the parse quietly, and fields read so far keep their values.
        try {
            // 版本号
            version = data[index++];
            int strLen = data[index++] & 255;
            clientId = decodeString(data, index, strLen);
            index += strLen;

            // The key length is a single byte, so the session key holds at most 255 bytes.
            int keyLen = data[index++] & 255;
            sessionKey = new byte[keyLen];
            System.arraycopy(data, index, sessionKey, 0, keyLen);
            index += keyLen;

            strLen = data[index++] & 255;
            token = decodeString(data, index, strLen);
        } catch (Exception e) {
        }
    }

    @Override
    public final byte[] serialize() {

        byte[] clientIdBytes = clientId.getBytes();

        // Epoch seconds cut to 4 bytes, so this input changes once per second.
        byte[] currentTime = ByteUtils.intToBytes((int) (System.currentTimeMillis() / 1000));
        byte[] key = SecurityHelper.hashBytes(currentTime);
        byte[] cert = SecurityHelper.getPrimaryKeyData();

        // 2 bytes for the version and id length, 2 for the cert length and 1 for the key length.
        byte[] result = new byte[2 + clientIdBytes.length + 2 + cert.length + 1 + key.length];
        int index = 0;
        // -----[1]----- 版本
        result[index++] = 0x00;
        // -----[2]----- clientId
        result[index++] = (byte) clientIdBytes.length;
        index += ByteUtils.copyBytes(clientIdBytes, 0, result, index, clientIdBytes.length);
        // -----[3]----- 密钥数据
        index += ByteUtils.writeShort((short) cert.length, result, index);
        index += ByteUtils.copyBytes(cert, 0, result, index, cert.length);
        // -----[4]----- 时间数据
        result[index++] = (byte) key.length;
        ByteUtils.copyBytes(key, 0, result, index, key.length);
        return result;
    }
}
