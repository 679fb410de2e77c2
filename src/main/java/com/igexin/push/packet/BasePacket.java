/*
 * Base for the push packet types. Each subclass sets packetType and options in its constructor,
 * writes its body in serialize and reads it back in parse, and getTypeId exposes packetType to
 * DataObject. The static helpers map between a charset name and a small code carried in the low
 * six bits of a header byte, so a packet can state which charset its strings use.
 */
package com.igexin.push.packet;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.data.DataObject;

public abstract class BasePacket extends DataObject {

    /**
     * Option bits for the packet. Subclasses set it (for example 20 or 0x04), and
     * MessagePacket.serialize may add 0x80.
     */
    public byte options;
    /**
     * Defaults to 0x0B here; HandshakePacket ORs in 0x10.
     */
    public byte headerLength;
    public int packetType;
    /**
     * These are the charset codes used by toCharsetName and toCharsetCode. Each fits in six bits,
     * so it can share a byte with two flag bits.
     */
    public static final int TYPE_CODE_1 = 1;
    public static final int TYPE_CODE_2 = 2;
    public static final int TYPE_CODE_16 = 0x10;
    public static final int TYPE_CODE_17 = 0x11;
    public static final int TYPE_CODE_25 = 0x19;
    public static final int TYPE_CODE_26 = 0x1A;
    public static final int TYPE_CODE_27 = 0x1B;
    public static final int TYPE_CODE_33 = 0x21;
    public static final int TYPE_CODE_192 = 192;

    public BasePacket() {
        headerLength = 0x0B;
    }

    /**
     * 消息包打包，有每个具体包定义
     * @return byte[]
     */
    public abstract byte[] serialize();

    /**
     * 解析消息
     * @param data byte[]
     */
    public abstract void parse(byte[] data);

    @Override
    public void clear() {
    }

    @Override
    public final int getTypeId() {
        return packetType;
    }

    /**
     * Masks off the top two bits, so flag bits in the same byte never change the charset that is
     * picked; for example, 0xD1 gives code 0x11. Codes that are not listed, code 1 included, keep
     * the default name set before the switch.
     */
    public static String toCharsetName(byte flags) {
        int code = flags & 0x3f; // 0x3F==00111111
        // 未匹配的编码（包括1）使用默认字符集
        String name = StringDecoder._se_v1("").intern();
        switch (code) {
            case TYPE_CODE_2:
                name = StringDecoder._se_v1("").intern();
                break;
            case TYPE_CODE_16:
                name = StringDecoder._se_v1("").intern();
                break;
            case TYPE_CODE_17:
                name = StringDecoder._se_v1("").intern();
                break;
            case TYPE_CODE_25:
                name = StringDecoder._se_v1("").intern();
                break;
            case TYPE_CODE_26:
                name = StringDecoder._se_v1("").intern();
                break;
            case TYPE_CODE_27:
                name = StringDecoder._se_v1("").intern();
                break;
            case TYPE_CODE_33:
                name = StringDecoder._se_v1("").intern();
                break;
        }
        return name;
    }

    /**
     * Inverse of toCharsetName: it returns the code of the first matching name, and 1 when no name
     * matches.
     */
    public static int toCharsetCode(String name) {
        if(name.equals(StringDecoder._se_v1("").intern())) {
            return TYPE_CODE_1;
        }
        if(name.equals(StringDecoder._se_v1("").intern())) {
            return TYPE_CODE_2;
        }
        if(name.equals(StringDecoder._se_v1("").intern())) {
            return TYPE_CODE_16;
        }
        if(name.equals(StringDecoder._se_v1("").intern())) {
            return TYPE_CODE_17;
        }
        if(name.equals(StringDecoder._se_v1("").intern())) {
            return TYPE_CODE_25;
        }
        if(name.equals(StringDecoder._se_v1("").intern())) {
            return TYPE_CODE_26;
        }
        if(name.equals(StringDecoder._se_v1("").intern())) {
            return TYPE_CODE_27;
        }
        if(name.equals(StringDecoder._se_v1("").intern())) {
            return TYPE_CODE_33;
        }
        return TYPE_CODE_1;
    }
}
