/*
 * Type 25 message. The header holds a 2-byte message id, a byte carrying two flag bits plus a
 * six-bit charset code, an 8-byte timestamp and a length-prefixed topic. It is followed by payload
 * and extra blocks, each prefixed by a variable-length size, and then an optional tag. serialize
 * and parse handle the fields in the same order, and flags picks whether payload is text or raw
 * bytes. After serializing, a result at or above PushConfig.packetSizeThreshold sets the 0x80
 * option bit.
 */
package com.igexin.push.packet;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.util.ByteUtils;
import com.igexin.push.core.PushConfig;

public class MessagePacket extends BasePacket {

    public static final int TYPE = 25;

    public int messageId;
    /**
     * Only the top two bits of the header byte are kept (0, 64, 128 or 192), and 192 marks a
     * raw-byte payload.
     */
    public int flags;
    public String charset;
    public long timestamp;
    public String topic;
    public Object payload;
    public Object extra;
    public String tag;
    /**
     * sourceId, targetId and appId share one default from the constructor and are neither written
     * by serialize nor read by parse.
     */
    public String sourceId;
    public String targetId;
    public String appId;

    public MessagePacket() {
        charset = StringDecoder._se_v1("").intern();

        String defaultId = StringDecoder._se_v1("").intern();
        sourceId = defaultId;
        targetId = defaultId;
        appId = defaultId;
        packetType = TYPE;
        options = 20;
        tag = "";
    }

    private boolean isFlag64() {
        return flags == 64;
    }

    private void setFlag64() {
        flags = 64;
    }

    private boolean isFlag128() {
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
        topic = null;
        payload = null;
        extra = null;
        // Clears topic and charset, which serialize dereferences, so both must be set again before
        // reuse; tag and the id fields are kept.
        charset = null;
    }

    @Override
    public final void parse(byte[] data) {

        int index = 0;

        // [00-01] 2|messageId
        messageId = ByteUtils.readShort(data, index);
        index += 2;
        // [02] 高两位为flags，低六位为字符集编码
        flags = data[index] & 192;
        charset = toCharsetName(data[index]);
        index += 1;
        // [03-0A] 8|timestamp
        timestamp = ByteUtils.readLong(data, index);
        index += 8;
        // [0B] 1|topic长度
        int topicLen = data[index] & 255;
        index += 1;
        try {
            // A failed decode leaves topic as it was, but index still skips its bytes.
            topic = new String(data, index, topicLen, charset);
        } catch (Exception e) {
        }
        index += topicLen;
        // 变长长度：每字节低7位为数据，最高位为继续标记，高位在前
        int payloadLen = 0;
        while (true) {
            payloadLen |= data[index] & 0x007F;
            if ((data[index] & 0x0080) == 0) {
                break;
            }
            payloadLen <<= 7;
            index++;
        }
        // The loop stops on the last length byte, so this step moves index to the first payload
        // byte.
        index++;
        if (payloadLen > 0) {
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
        // The extra length uses the same encoding, and extra stays raw bytes for every flags
        // value.
        while (true) {
            extraLen |= data[index] & 0x007F;
            if ((data[index] & 0x0080) == 0) {
                break;
            }
            extraLen <<= 7;
            index++;
        }
        index++;
        if (extraLen > 0) {
            extra = new byte[extraLen];
            System.arraycopy(data, index, extra, 0, extraLen);
        }
        index += extraLen;

        // The tag is read only when bytes remain; otherwise it keeps its empty default.
        if (data.length > index) {
            int tagLen = (data[index++]) & 255;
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
            byte[] topicBytes = topic.getBytes(charset);
            byte[] payloadBytes = null;
            // An empty-string payload counts as no payload and gets a zero length.
            if (payload != null && !"".equals(payload)) {
                if (flags == 192) {
                    payloadBytes = (byte[]) payload;
                } else {
                    payloadBytes = ((String) payload).getBytes(charset);
                }
            }
            byte[] extraBytes = null;
            if (extra != null) {
                extraBytes = (byte[]) extra;
            }
            byte[] tagBytes = tag.getBytes(charset);
            int payloadLen = payloadBytes == null ? 0 : payloadBytes.length;
            int extraLen = extraBytes == null ? 0 : extraBytes.length;
            byte[] payloadLengthBytes = ByteUtils.encodeVarint(payloadLen);
            byte[] extraLengthBytes = ByteUtils.encodeVarint(extraLen);
            // 13 fixed bytes: 2 for the message id, 1 for the header byte, 8 for the timestamp, 1
            // for the topic length and 1 for the tag length, plus the variable parts.
            result = new byte[13 + topicBytes.length + payloadLengthBytes.length + payloadLen + extraLengthBytes.length + extraLen + tagBytes.length];
            ByteUtils.writeShort(messageId, result, index); // [00-01] 2|messageId
            index += 2;
            // Mirrors parse: flags 192 with code 0x11 gives the header byte 0xD1.
            result[index++] = (byte) (flags | toCharsetCode(charset));
            ByteUtils.writeLong(timestamp, result, index);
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

        // The bit is only set here and never cleared, so a packet reused after a large serialize
        // keeps it; a null result leaves options unchanged.
        if (result != null && result.length >= PushConfig.packetSizeThreshold) {
            options |= 0x80;
        }
        return result;
    }
}
