package com.igexin.push.core;

// Run-time settings the tasks read; the heartbeat period is PushConfig.heartbeatInterval (saved by ConfigStore).
public class PushSettings {
    private static final PushSettings INSTANCE = new PushSettings();

    public static PushSettings getInstance() {
        return INSTANCE;
    }

    public long getIntervalMillis() {
        return PushConfig.heartbeatInterval;
    }
}
