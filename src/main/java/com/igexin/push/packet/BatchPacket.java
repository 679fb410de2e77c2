/*
 * Carries a batch header, an optional list of typed items and an optional trailing string. The
 * header is an 8-byte id followed by a 4-byte word whose top byte is a flag and whose low 24 bits
 * are a count. serialize writes the id, the flag/count word, a one-byte item-section length with
 * the items' own serialized bytes, then a one-byte length and the string bytes. parse reads the
 * same layout and stops early when the array ends.
 */
package com.igexin.push.packet;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.util.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class BatchPacket extends BasePacket {

    public static final int TYPE = 4;
    public long batchId;
    public byte batchFlag;
    public int batchCount;
    public List<BatchItem> items;
    public String batchData;

    public BatchPacket() {
        packetType = TYPE;
        options = 20;
    }

    /**
     * Returns an empty string instead of throwing when decoding fails or the range is out of
     * bounds.
     */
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
        batchId = ByteUtils.readLong(data, index);
        index += 8;
        // The flag is the first byte of the 4-byte word read next, and masking that word with
        // 0xFFFFFF keeps only the 24-bit count.
        batchFlag = data[index];
        batchCount = ByteUtils.readInt(data, index) & 0xFFFFFF;
        index += 4;
        if (data.length > index) {

            // This length counts bytes, not items. The loop ends once index reaches start plus
            // itemsLen, and each item takes 2 plus len bytes; for example, 7 bytes hold an item of
            // type 1 with 3 content bytes and an item of type 2 with none.
            int itemsLen = data[index++] & 255;
            if (itemsLen > 0) {
                items = new ArrayList<BatchItem>();
                for (int i = index; index < i + itemsLen; ) {
                    BatchItem item = new BatchItem();
                    items.add(item);
                    int t = data[index++] & 255;
                    int len = data[index++] & 255;
                    item.type = (byte) t;
                    // Only types 1 and 4 are decoded as text; other items keep just their type,
                    // and their content bytes are skipped.
                    if ((t == 1 || t == 4) && len > 0) {
                        try {
                            item.content = new String(data, index, len, StringDecoder._se_v1("").intern());
                        } catch (Exception e) {
                        }
                    }
                    index += len;
                }
            }

            if (data.length > index) {
                // The trailing string has a one-byte length at index, and its bytes start right
                // after it.
                batchData = decodeString(data, index + 1, data[index] & 0x00ff);
            }
        }
    }

    @Override
    public final byte[] serialize() {

        byte[] itemBytes = null;

        if (items != null && items.size() > 0) {
            ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
            for (BatchItem item : items) {
                byte[] comandByte = item.serialize();
                try {
                    byteArrayStream.write(comandByte);
                    // Re-snapshots the stream after each write, so after the loop it holds every
                    // item written.
                    itemBytes = byteArrayStream.toByteArray();
                } catch (IOException e) {

                }
            }
            try {
                byteArrayStream.close();
            } catch (IOException e) {

            }
        }
        int batchDatalength = itemBytes == null ? 0 : itemBytes.length;
        // 4 bytes for the flag/count word, 8 for the id, and 1 for each of the two length bytes.
        byte[] result = new byte[4 + 8 + 1 + batchDatalength + 1 + (batchData == null ? 0 : batchData.getBytes().length)];
        int index = 0;
        ByteUtils.writeLong(batchId, result, index);
        index += 8;
        // Puts the flag in the top byte, mirroring how parse splits the word.
        ByteUtils.writeInt((batchFlag & 0xff) << 24 | batchCount, result, index);
        index += 4;
        result[index++] = (byte) batchDatalength;
        if (batchDatalength > 0) {
            index += ByteUtils.copyBytes(itemBytes, 0, result, index, batchDatalength);
        }
        byte[] batchDataBytes = batchData == null ? new byte[0] : batchData.getBytes();
        result[index++] = (byte) batchDataBytes.length;
        System.arraycopy(batchDataBytes, 0, result, index, batchDataBytes.length);
        return result;
    }
}
