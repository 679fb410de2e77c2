/*
 * Status packet. Its first byte holds flags (0x40 for acknowledgement, 0x80 for attached text)
 * and, in the low six bits, the text charset. An optional text with a two-byte length follows,
 * then an 8-byte timestamp. serialize sizes the array first and then fills it in the same order
 * that parse reads.
 */
package com.igexin.push.packet;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.lib.core.log.Logger2;
import com.igexin.base.core.util.ByteUtils;

public final class StatusPacket extends BasePacket {
    public static final int TYPE = 5;

    public boolean isAck;
    public boolean hasText;
    public long timestamp;
    public String charset;
    public String text;

    public StatusPacket() {
        packetType = TYPE;
    }

    @Override
    public final void clear() {
        charset = null;
        text = null;
    }

    @Override
    public final void parse(byte data[]) {

        int index = 0;
        byte flag = data[index++];
        isAck = (flag & 0x40) != 0; // 0x40==0100 0000
        hasText = (flag & 0x80) != 0; // 0x80==1000 0000

        if (hasText) {
            // The charset comes from the same flag byte, and its low six bits are not disturbed by
            // the ack and text bits.
            charset = toCharsetName(flag);
            int status = ByteUtils.readShort(data, index);
            index += 2;
            try {
                text = new String(data, index, status, charset);
            } catch (Exception e) {

            }
            index += status;
        }

        // The timestamp is read only when bytes remain after the text.
        if (data.length > index) {
            timestamp = ByteUtils.readLong(data, index);
            Logger2.log(StringDecoder._se_v1("").intern() + timestamp);
        }
    }

    @Override
    public final byte[] serialize() {

        byte[] result;
        byte flag = 0x00;
        int index = 1;

        if (isAck) {
            flag |= 0x40; // 0x40 == 0100 0000
        }
        int textLen = 0;
        byte[] textBytes = null;
        if (hasText) {
            flag = (byte) (flag | 0x80); // 0x80 = 1000 0000
            index += 2; // 2 bytes length
            try {
                textBytes = text.getBytes(charset);
                textLen = textBytes.length;
                index += textLen;
            } catch (Exception e) {

            }
            // The charset code is added even when encoding failed; in that case textLen stays 0
            // and only a zero length is written.
            flag = (byte) (flag | toCharsetCode(charset));
        }

        // For example, ack plus a 5-byte text gives 1 + 2 + 5 + 8 = 16 bytes; with no text the
        // packet is 9 bytes.
        index += 8; // timestamp
        result = new byte[index];
        index = 1;
        result[0] = flag;
        if (hasText) {
            // index becomes 3 after the two length bytes, and copying the text moves it to 3 plus
            // textLen, where the timestamp goes.
            index = 1 + ByteUtils.writeShort(textLen, result, 1);
            if (textBytes != null) {
                index = ByteUtils.copyBytes(textBytes, 0, result, 3, textLen) + 3;
            }
        }
        ByteUtils.writeLong(timestamp, result, index);
        return result;
    }
}
