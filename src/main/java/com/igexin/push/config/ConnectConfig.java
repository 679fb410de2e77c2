package com.igexin.push.config;

/** Connection settings: address probing, channel choice and timeouts. */
public class ConnectConfig {
    // how long a probed address stays good (ms)
    public static long addressTimeout = 3600000L;
    // period of the address check (connect.Heartbeat, ms)
    public static long checkInterval = 600000L;
    // seconds a request waits for its reply
    public static int connectTimeout = 10;
    // channel IntentUtils.usePrimaryChannel() picks
    public static boolean primaryChannel = true;

    /** The two address channels (TransferManager.getType()). */
    public static final class ChannelType {
        public static final int PRIMARY = 1;
        public static final int SECONDARY = 2;

        private ChannelType() {
        }
    }

    /** Outcome of probing one address. */
    public enum ProbeResult {
        SUCCESS,
        FAILURE
    }
}
