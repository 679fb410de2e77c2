package com.igexin.push.config;

/** Built-in defaults of the push timers. */
public final class PushDefaults {
    // PollingTask's period: 20 minutes
    public static final long POLL_INTERVAL_MILLIS = 1200000L;

    private PushDefaults() {
    }
}
