package com.igexin.push.protocol;

import com.igexin.b.a.b.a.connection.ConnectionManager;
import com.igexin.push.protocol.codec.PacketCodec;

/** Protocol state of the link: reset() drops the frame sequence and has the link rebuilt. */
public final class ProtocolManager {

    public void reset() {
        PacketCodec.sequence = -1;
        ConnectionManager.getInstance().onError();
    }

    public static final class Holder {
        private static final ProtocolManager INSTANCE = new ProtocolManager();

        private Holder() {
        }

        public static ProtocolManager getInstance() {
            return INSTANCE;
        }
    }
}
