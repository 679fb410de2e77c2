/*
 * A chain node that converts between packet objects and RawPacket frames in both directions.
 * transform serializes a BasePacket, or an array of them, into RawPacket objects. transformChecked
 * picks a fresh packet class from a RawPacket's type byte, parses its data, and keeps the result
 * only when the mode and flags checks pass. validateResponse does those checks by inspecting an
 * ExtendedMessagePacket's JSON payload. decodeMessage repeats the same decoding steps.
 */
package com.igexin.push.protocol.message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.lib.core.log.Logger2;
import com.igexin.base64.ChainNode;
import com.igexin.base.core.scheduler.task.ChainResult;
import com.igexin.push.packet.BasePacket;
import com.igexin.push.packet.ExtendedMessagePacket;
import com.igexin.push.protocol.packet.RawPacket;
import com.igexin.push.packet.SessionPacket;
import com.igexin.push.packet.StatusPacket;
import com.igexin.push.protocol.packet.HeartbeatPacket;
import com.igexin.push.protocol.packet.LoginResultPacket;
import com.igexin.push.protocol.packet.Type37Packet;
import com.igexin.push.protocol.packet.ConnectResultPacket;

import org.json.JSONObject;

public final class PacketConverter extends ChainNode {
    private static final String STATUS_KEY = "";

    public PacketConverter(String name, ChainNode chainNode) {
        super(name, (byte) 0);
        linkAfter(chainNode);
    }

    /**
     * True only for an ExtendedMessagePacket with flag 128 set and a non-null payload that parses
     * as JSON, has the key, and holds the expected string under it. A non-String payload or bad
     * JSON throws inside the try block, is logged, and gives false.
     */
    private static boolean validateResponse(RawPacket rawPacket, BasePacket basePacket) {
        String key = StringDecoder.decode("").intern();
        if (rawPacket.type != ExtendedMessagePacket.TYPE) {
            return false;
        }
        ExtendedMessagePacket extendedMessagePacket = (ExtendedMessagePacket) basePacket;
        if (!extendedMessagePacket.isFlag128() || extendedMessagePacket.payload == null) {
            return false;
        }
        try {
            JSONObject json = new JSONObject((String) extendedMessagePacket.payload);
            if (!json.has(key)) {
                return false;
            }
            String value = json.getString(key);
            return value != null && value.equals(StringDecoder.decode("").intern());
        } catch (Exception e) {
            Logger2.log(String.valueOf(StringDecoder.decode("").intern()) + e.toString());
            return false;
        }
    }

    private static ChainResult decodeMessage(Object obj) {
        if (obj == null) {
            return null;
        }
        RawPacket rawPacket = (RawPacket) obj;
        byte type = rawPacket.type;
        // Each known type byte gets a new empty packet of the matching class; an unknown type
        // leaves null, which the next check rejects.
        BasePacket basePacket = type != HeartbeatPacket.TYPE ? type != StatusPacket.TYPE ? type != SessionPacket.TYPE ? type != LoginResultPacket.TYPE ? type != ExtendedMessagePacket.TYPE ? type != Type37Packet.TYPE ? type != ConnectResultPacket.TYPE ? null : new ConnectResultPacket() : new Type37Packet() : new ExtendedMessagePacket() : new LoginResultPacket() : new SessionPacket() : new StatusPacket() : new HeartbeatPacket();
        int mode = rawPacket.mode;
        if ((mode != 1 && mode != 7) || basePacket == null) {
            return null;
        }
        // Parsing must come before validation, because validateResponse reads the parsed payload.
        basePacket.parse(rawPacket.data);
        // In mode 1 only validated extended messages pass. For example, a mode 1 heartbeat is
        // dropped, while a mode 7 heartbeat with flags 0 is returned.
        if (rawPacket.mode != 7) {
            if (validateResponse(rawPacket, basePacket)) {
                return basePacket;
            }
            return null;
        } else if (rawPacket.flags != 32 || validateResponse(rawPacket, basePacket)) {
            return basePacket;
        } else {
            return null;
        }
    }

    @Override
    public Object transform(Object obj) {
        if (obj instanceof BasePacket) {
            BasePacket basePacket = (BasePacket) obj;
            RawPacket rawPacket = new RawPacket();
            rawPacket.type = (byte) basePacket.packetType;
            // The single-packet path also copies options and headerLength.
            rawPacket.setData(basePacket.serialize());
            rawPacket.options = basePacket.options;
            rawPacket.headerLength = basePacket.headerLength;
            return rawPacket;
        } else if (!(obj instanceof BasePacket[])) {
            return null;
        } else {
            BasePacket[] basePackets = (BasePacket[]) obj;
            // An empty input array gives an empty result; a null element would throw when its
            // packetType is read.
            RawPacket[] rawPackets = new RawPacket[basePackets.length];
            for (int i = 0; i < basePackets.length; i++) {
                rawPackets[i] = new RawPacket();
                rawPackets[i].type = (byte) basePackets[i].packetType;
                // The array path copies only the type and the data; options and headerLength keep
                // their RawPacket defaults.
                rawPackets[i].setData(basePackets[i].serialize());
            }
            return rawPackets;
        }
    }

    @Override
    public Object transformChecked(Object obj) {
        if (obj == null) {
            return null;
        }
        RawPacket rawPacket = (RawPacket) obj;
        byte type = rawPacket.type;
        // Same type dispatch as decodeMessage: a new packet of the matching class, or null for an
        // unrecognised type byte.
        BasePacket basePacket = type != HeartbeatPacket.TYPE ? type != StatusPacket.TYPE ? type != SessionPacket.TYPE ? type != LoginResultPacket.TYPE ? type != ExtendedMessagePacket.TYPE ? type != Type37Packet.TYPE ? type != ConnectResultPacket.TYPE ? null : new ConnectResultPacket() : new Type37Packet() : new ExtendedMessagePacket() : new LoginResultPacket() : new SessionPacket() : new StatusPacket() : new HeartbeatPacket();
        int mode = rawPacket.mode;
        // Only modes 1 and 7 are decoded; any other mode returns null before parse is called.
        if ((mode != 1 && mode != 7) || basePacket == null) {
            return null;
        }
        basePacket.parse(rawPacket.data);
        if (rawPacket.mode != 7) {
            if (validateResponse(rawPacket, basePacket)) {
                return basePacket;
            }
            return null;
        } else if (rawPacket.flags != 32 || validateResponse(rawPacket, basePacket)) {
            return basePacket;
        } else {
            return null;
        }
    }
}
