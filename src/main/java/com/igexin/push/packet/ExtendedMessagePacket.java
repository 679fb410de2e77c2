/*
 * Type 26 message with the same byte layout as MessagePacket, but without its id fields or the
 * size-driven option bit. The header holds a 2-byte message id, a byte combining two flag bits
 * with a six-bit charset code, an 8-byte timestamp and a length-prefixed topic. Then come a
 * payload and an extra block, each behind a variable-length size, and an optional length-prefixed
 * tag. serialize and parse walk these fields in the same order, and flags decides whether payload
 * is a String or a byte array.
 */
package com.igexin.push.packet;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.util.ByteUtils;

public class ExtendedMessagePacket extends BasePacket {
    private static final String CLASS_NAME = "com.igexin.push.c.c.n";


    public static final int TYPE = 26;
    public int messageId;
    /**
     * Holds only the top two bits of the header byte (0, 64, 128 or 192); 192 means the payload is
     * raw bytes.
     */
    public int flags;
    /**
     * Names the charset for the topic, a text payload and the tag; serialize encodes it back into
     * the low six bits of the header byte.
     */
    public String charset;
    public long timestamp;
    public String topic;
    public Object payload;
    public Object extra;
    public String tag;

    public ExtendedMessagePacket() {
        charset = StringDecoder._se_v1("").intern();

        packetType = TYPE;
        tag = "";
    }

    private boolean isFlag64() {
        return flags == 64;
    }

    private void setFlag64() {
        flags = 64;
    }

    public final boolean isFlag128() {
        return flags == 128;
    }

    private void setFlag128() {
        flags = 128;
    }

    private boolean isFlag192() {
        return flags == 192;
    }

    private void setFlag192() {
        flags = 192;
    }

    @Override
    public final void clear() {
        // serialize dereferences topic and charset, so set both again after clear before sending;
        // tag is kept.
        topic = null;
        extra = null;
        payload = null;
        charset = null;
    }

    @Override
    public final void parse(byte[] data) {
        int index = 0;

        // [00-01] 2|messageId
        messageId = ByteUtils.readShort(data, index);
        index += 2;
        // [02] 高两位为flags，低六位为字符集编码
        flags = data[index] & 0xC0;
        charset = toCharsetName(data[index]);
        index += 1;
        // [03-0A] 8|timestamp
        timestamp = ByteUtils.readLong(data, index);
        index += 8;
        // [0B] 1|topic长度
        int topicLen = data[index] & 255;
        index += 1;
        try {
            topic = new String(data, index, topicLen, charset);
        } catch (Exception e) {
            topic = "";
        }
        index += topicLen;
        // 变长长度：每字节低7位为数据，最高位为继续标记，高位在前
        int payloadLen = 0;
        while (true) {
            payloadLen |= data[index] & 0x7F;
            if ((data[index] & 0x80) == 0) {
                break;
            }
            payloadLen <<= 7;
            index++;
        }
        index++;
        if (payloadLen > 0) {
            // With flags 192 the payload is copied as raw bytes; otherwise it is decoded as text,
            // and a failed decode leaves payload unchanged.
            if (flags == 192) {
                payload = new byte[payloadLen];
                System.arraycopy(data, index, payload, 0, payloadLen);
            } else {
                try {
                    payload = new String(data, index, payloadLen, charset);
                } catch (Exception e) {
                }
            }
        }
        index += payloadLen;
        int extraLen = 0;
        while (true) {
            extraLen |= data[index] & 0x7F;
            if ((data[index] & 0x80) == 0) {
                break;
            }
            extraLen <<= 7;
            index++;
        }
        index++;
        if (extraLen > 0) {
            // Extra is always kept as raw bytes, whatever the flags.
            extra = new byte[extraLen];
            System.arraycopy(data, index, extra, 0, extraLen);
        }
        index += extraLen;
        // The tag is optional on the wire; when the packet ends after the extra block, tag stays
        // the empty string set in the constructor.
        if (data.length > index) {
            int tagLen = data[index++] & 255;
            try {
                tag = new String(data, index, tagLen, charset);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final byte[] serialize() {

        byte[] result = null;
        try {
            int index = 0;
            byte[] topicBytes = this.topic.getBytes(this.charset);
            byte[] tagBytes = this.tag.getBytes(this.charset);
            byte[] payloadBytes = null;
            // An empty-string payload is written as zero length, the same as null. With flags 192
            // the payload must be a byte array, or the cast fails.
            if (this.payload != null && !"".equals(this.payload)) {
                if (flags == 192) {
                    payloadBytes = (byte[]) this.payload;
                } else {
                    payloadBytes = ((String) this.payload).getBytes(this.charset);
                }
            }
            byte[] extraBytes = null;
            if (this.extra != null) {
                extraBytes = (byte[]) this.extra;
            }
            int payloadLen = payloadBytes == null ? 0 : payloadBytes.length;
            int extraLen = extraBytes == null ? 0 : extraBytes.length;
            byte[] payloadLengthBytes = ByteUtils.encodeVarint(payloadLen);
            byte[] extraLengthBytes = ByteUtils.encodeVarint(extraLen);

            // 13 fixed bytes: 2 for the message id, 1 for flags and charset, 8 for the timestamp,
            // 1 for the topic length and 1 for the tag length.
            result = new byte[13 + topicBytes.length + payloadLengthBytes.length + payloadLen + extraLengthBytes.length + extraLen + tagBytes.length];
            ByteUtils.writeShort(this.messageId, result, index); // [00-01] 2|messageId
            index += 2;
            // Recombines the flag bits and charset code that parse splits apart.
            result[index++] = (byte) (this.flags | toCharsetCode(this.charset));
            ByteUtils.writeLong(this.timestamp, result, index);
            index += 8;
            result[index++] = (byte) topicBytes.length; // [0B] 1|topic长度
            index += ByteUtils.copyBytes(topicBytes, 0, result, index, topicBytes.length);
            index += ByteUtils.copyBytes(payloadLengthBytes, 0, result, index, payloadLengthBytes.length);
            if (payloadLen > 0) {
                index += ByteUtils.copyBytes(payloadBytes, 0, result, index, payloadLen);
            }
            index += ByteUtils.copyBytes(extraLengthBytes, 0, result, index, extraLengthBytes.length);
            if (extraLen > 0) {
                index += ByteUtils.copyBytes(extraBytes, 0, result, index, extraLen);
            }
            result[index++] = (byte) tagBytes.length;
            ByteUtils.copyBytes(tagBytes, 0, result, index, tagBytes.length);
        } catch (Exception e) {
        }
        // An unsupported charset, a null topic or a payload of the wrong type fails before result
        // is allocated, so those cases return null.
        return result;
    }
}
