package com.igexin.push.protocol.packet;

import com.igexin.push.packet.BasePacket;

/** A link-control packet (heartbeat): the scheduler sends these ahead of queued data. */
public abstract class ControlPacket extends BasePacket {
}
