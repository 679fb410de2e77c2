package com.igexin.push.protocol.task;

import com.igexin.b.a.b.a.connection.ConnectionManager;
import com.igexin.b.a.b.a.connection.ProtocolConstants;
import com.igexin.base.core.task.network.connection.ConnectionEvent;
import com.igexin.push.protocol.codec.PacketCodec;
import com.igexin.push.protocol.message.PacketConverter;

/** Starts the push connection: sets the codec chain (PacketConverter before the framing) and asks for a connect. */
public final class StartConnectionTask extends ConnectionEvent {

    @Override
    public void execute() {
        ConnectionManager manager = ConnectionManager.getInstance();
        PacketCodec codec = new PacketCodec();
        new PacketConverter("", codec);
        manager.setCodec(codec);
        ConnectionManager.getHandler(manager).sendEmptyMessage(ProtocolConstants.ACTION_START - 1);
    }
}
