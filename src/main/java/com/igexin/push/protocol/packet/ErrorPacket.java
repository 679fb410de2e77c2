package com.igexin.push.protocol.packet;

import com.igexin.push.packet.BasePacket;

/** An error answer from the server; counts as a reply for the pending requests. The converter decodes no type to it. */
public abstract class ErrorPacket extends BasePacket {
}
