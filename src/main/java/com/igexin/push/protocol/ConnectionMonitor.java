package com.igexin.push.protocol;

import com.igexin.push.core.PushConfig;

/** Watches the link's liveness: the time of the last heartbeat answer. */
public final class ConnectionMonitor {

    public void onHeartbeatResponse() {
        PushConfig.lastHeartbeat = System.currentTimeMillis();
    }

    public static final class Holder {
        private static final ConnectionMonitor INSTANCE = new ConnectionMonitor();

        private Holder() {
        }

        public static ConnectionMonitor getInstance() {
            return INSTANCE;
        }
    }
}
