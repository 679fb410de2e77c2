package com.igexin.push.connect;

import com.igexin.push.config.ConnectConfig;

/** Timing of the address lists (TransferManager). */
public final class TransferSettings {
    // probed lists older than this are probed again (ms)
    public static final long TIMEOUT_MS = 3600000L;

    private TransferSettings() {
    }

    /** The channel kinds, as ConnectConfig.ChannelType numbers them. */
    public static final class Kind {
        public static final int PRIMARY = ConnectConfig.ChannelType.PRIMARY;
        public static final int SECONDARY = ConnectConfig.ChannelType.SECONDARY;

        private Kind() {
        }
    }
}
