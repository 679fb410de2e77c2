/*
 * Holds four client strings and writes them as length-prefixed fields, one length byte each. The
 * order is app version, app name, device id, channel, and parse reads them back in that order.
 * Both constructors leave every field non-null, which serialize needs because it calls getBytes on
 * each.
 */
package com.igexin.push.packet;

import apkmanager.stringen.v1.StringDecoder;

public final class ClientInfoPacket extends BasePacket {

    public static final int TYPE = 6;
    public String appVersion;
    public String appName;
    public String deviceId;
    public String channel;

    public ClientInfoPacket() {
        packetType = TYPE;
        options = 20;
        appVersion = "";
        appName = "";
        deviceId = "";
        channel = "";
    }

    /**
     * Arguments come in a different order from the wire layout, and any null becomes an empty
     * string.
     */
    public ClientInfoPacket(String appname, String appversion, String deviceid, String channel) {
        packetType = TYPE;
        options = 20;
        if (appname == null) {
            appname = "";
        }
        if (appversion == null) {
            appversion = "";
        }
        if (deviceid == null) {
            deviceid = "";
        }
        if (channel == null) {
            channel = "";
        }
        this.appName = appname;
        this.appVersion = appversion;
        this.deviceId = deviceid;
        this.channel = channel;
    }

    private String getDeviceId() {
        return deviceId;
    }

    @Override
    public final void clear() {
        // After clear, serialize would throw on the null fields, so set them again before reusing
        // the packet.
        this.appVersion = null;
        this.appName = null;
        this.deviceId = null;
        this.channel = null;
    }

    @Override
    public final void parse(byte data[]) {

        // The same charset decodes all four strings.
        String encoding = StringDecoder._se_v1("").intern();

        try {
            // A read past the end of the array ends the parse quietly: fields read before it keep
            // their new values, and the rest keep their old ones.
            int index = 0;
            // 软件版本 Length & String
            int appversionLength = data[index++] & 0x00ff;
            appVersion = new String(data, index, appversionLength, encoding);
            index += appversionLength;
            // 软件名 Length & String
            int appnameLength = data[index++] & 0x00ff;
            appName = new String(data, index, appnameLength, encoding);
            index += appnameLength;
            // 设备标识 Length & String
            int deviceidLength = data[index++] & 0x00ff;
            deviceId = new String(data, index, deviceidLength, encoding);
            index += deviceidLength;
            // 渠道 Length & String
            int channelLength = data[index++] & 0x00ff;
            channel = new String(data, index, channelLength, encoding);

        } catch (Exception e) {

        }

    }

    @Override
    public final byte[] serialize() {

        byte[] clientVersionBytes = this.appVersion.getBytes();
        byte[] appnameBytes = this.appName.getBytes();
        byte[] deviceidBytes = this.deviceId.getBytes();
        byte[] channelBytes = this.channel.getBytes();
        // Four length bytes plus the string bytes. For example, "1.0", "app", an 8-byte id and an
        // empty channel give 4 + 3 + 3 + 8 + 0 = 18 bytes.
        byte[] result = new byte[4 + clientVersionBytes.length + appnameBytes.length + deviceidBytes.length + channelBytes.length];
        int index = 0;
        // 客户端版本 Length & String
        result[index++] = (byte) clientVersionBytes.length;
        System.arraycopy(clientVersionBytes, 0, result, index, clientVersionBytes.length);
        index += clientVersionBytes.length;
        // 软件名 Length & String
        result[index++] = (byte) appnameBytes.length;
        System.arraycopy(appnameBytes, 0, result, index, appnameBytes.length);
        index += appnameBytes.length;
        // 设备标识 Length & String
        result[index++] = (byte) deviceidBytes.length;
        System.arraycopy(deviceidBytes, 0, result, index, deviceidBytes.length);
        index += deviceidBytes.length;
        // 渠道 Length & String
        result[index++] = (byte) channelBytes.length;
        System.arraycopy(channelBytes, 0, result, index, channelBytes.length);
        return result;
    }
}
