package com.igexin.push.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.igexin.base.core.util.ByteUtils;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Packet bodies: what serialize writes, parse reads back. */
@RunWith(RobolectricTestRunner.class)
public class PacketCodingTest {

    /** With text, the timestamp follows the 2-byte length (index 3 + length), where parse reads it. */
    @Test
    public void statusPacketKeepsTimestampBehindTheTextLength() {
        StatusPacket out = new StatusPacket();
        out.isAck = true;
        out.hasText = true;
        out.text = "x";
        out.charset = "";
        out.timestamp = 0x0102030405060708L;
        byte[] bytes = out.serialize();

        StatusPacket in = new StatusPacket();
        in.parse(bytes);
        assertTrue(in.isAck);
        assertTrue(in.hasText);
        assertEquals(0x0102030405060708L, in.timestamp);
        assertEquals(5, in.getTypeId());
    }

    /** The flag is the int's high byte, the count its low 24 bits; the items follow at 12. */
    @Test
    public void batchPacketRoundTrip() {
        BatchPacket out = new BatchPacket();
        out.batchId = 77L;
        out.batchFlag = 3;
        out.batchCount = 70000;
        out.items = new ArrayList<>();
        BatchItem item = new BatchItem();
        item.type = 2;
        item.content = "ab";
        out.items.add(item);
        out.batchData = "";

        BatchPacket in = new BatchPacket();
        in.parse(out.serialize());
        assertEquals(77L, in.batchId);
        assertEquals(3, in.batchFlag);
        assertEquals(70000, in.batchCount);
        assertEquals(1, in.items.size());
        assertEquals(2, in.items.get(0).type);
    }

    /** A message whose tag was never set, or without payload, still encodes (empty tag, zero payload length). */
    @Test
    public void messageWithoutTagOrPayloadEncodes() {
        ExtendedMessagePacket ext = new ExtendedMessagePacket();
        ext.charset = "UTF-8";
        ext.topic = "t";
        ext.payload = "p";
        assertEquals(17, ext.serialize().length);
        ext.payload = null;
        assertEquals(16, ext.serialize().length);
        MessagePacket msg = new MessagePacket();
        msg.charset = "UTF-8";
        msg.topic = "t";
        assertEquals(16, msg.serialize().length);
    }

    /** A batch packet without trailing data (as parsed from one) encodes it as empty. */
    @Test
    public void batchPacketWithoutDataEncodes() {
        BatchPacket out = new BatchPacket();
        out.batchId = 5L;
        BatchPacket in = new BatchPacket();
        in.parse(out.serialize());
        assertEquals(5L, in.batchId);
        assertEquals("", in.batchData);
    }

    /** The session packet carries its type in packetType; its sequence survives a round trip. */
    @Test
    public void sessionPacketTypeAndSequence() {
        SessionPacket out = new SessionPacket();
        out.sequence = 123456789012L;
        out.appId = "app";
        out.clientId = "cid";
        out.token = "tok";
        byte[] bytes = out.serialize();
        assertEquals(8 + 3 + 9, bytes.length);

        SessionPacket in = new SessionPacket();
        in.parse(bytes);
        assertEquals(9, in.packetType);
        assertEquals(123456789012L, in.sequence);
    }

    /** Binary messages (flags 192): varint lengths (high group first) frame the payload and the extra bytes. */
    @Test
    public void messagePacketParsesVarintFramedBinaryPayload() {
        byte[] payload = new byte[200];
        payload[199] = 9;
        byte[] varint = ByteUtils.encodeVarint(200);
        assertArrayEquals(new byte[]{(byte) 0x81, 0x48}, varint);
        byte[] data = new byte[12 + varint.length + 200 + 1 + 2];
        ByteUtils.writeShort(513, data, 0);
        data[2] = (byte) 0xC1;
        ByteUtils.writeLong(42L, data, 3);
        data[11] = 0;
        System.arraycopy(varint, 0, data, 12, 2);
        System.arraycopy(payload, 0, data, 14, 200);
        data[214] = 2;
        data[215] = 5;
        data[216] = 6;

        MessagePacket in = new MessagePacket();
        in.parse(data);
        assertEquals(513, in.messageId);
        assertEquals(192, in.flags);
        assertEquals(42L, in.timestamp);
        assertArrayEquals(payload, (byte[]) in.payload);
        assertArrayEquals(new byte[]{5, 6}, (byte[]) in.extra);
    }

    /** The text charset name is a hidden string: text messages cannot be encoded (serialize gives null). */
    @Test
    public void textMessageWithHiddenCharsetDoesNotEncode() {
        MessagePacket out = new MessagePacket();
        out.topic = "t";
        out.payload = "p";
        assertNull(out.serialize());
    }
}
