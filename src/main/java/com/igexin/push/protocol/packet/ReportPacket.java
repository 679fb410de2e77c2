package com.igexin.push.protocol.packet;

/** An upstream report message; sent like any TransmitPacket. */
public class ReportPacket extends TransmitPacket {
}
