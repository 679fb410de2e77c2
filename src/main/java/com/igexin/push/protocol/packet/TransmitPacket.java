/*
 * Wraps MessagePacket in both directions: serialize() copies the fields into a fresh MessagePacket
 * stamped with the current time, and parse() lets MessagePacket decode the body, then copies its
 * fields back.
 */
package com.igexin.push.protocol.packet;

import com.igexin.push.packet.BasePacket;
import com.igexin.push.packet.MessagePacket;

/** An upstream message (type 25, MessagePacket's layout): target goes as the topic, content as the payload. */
public class TransmitPacket extends BasePacket {
    public int messageId;
    public int flags;
    public String target;
    public String content;
    public String senderId;
    public byte[] extraData;

    public TransmitPacket() {
        packetType = MessagePacket.TYPE;
        options = 20;
    }

    private MessagePacket toMessage() {
        MessagePacket message = new MessagePacket();
        message.messageId = messageId;
        message.flags = flags;
        // Taken on every serialize(), so it is the send time and is never stored on this object.
        message.timestamp = System.currentTimeMillis();
        message.topic = target;
        message.payload = content;
        message.extra = extraData;
        message.sourceId = senderId;
        return message;
    }

    @Override
    public byte[] serialize() {
        MessagePacket message = toMessage();
        byte[] out = message.serialize();
        // Read after serialize() so this packet carries whatever options MessagePacket holds once
        // encoding is done.
        options = message.options;
        return out;
    }

    @Override
    public void parse(byte[] data) {
        MessagePacket message = new MessagePacket();
        message.parse(data);
        messageId = message.messageId;
        flags = message.flags;
        target = message.topic;
        // A non-String payload leaves content null, and senderId is not read back.
        content = message.payload instanceof String ? (String) message.payload : null;
        extraData = (byte[]) message.extra;
    }
}
