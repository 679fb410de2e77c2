package com.igexin.push.protocol;

/** Holds the reconnect policy waiting to be applied (PollingTask sets RetryDelay here). */
public final class TaskHolder {
    public volatile boolean pending;
    public volatile PushTask pendingTask;

    public static final class Holder {
        private static final TaskHolder INSTANCE = new TaskHolder();

        private Holder() {
        }

        public static TaskHolder get() {
            return INSTANCE;
        }
    }
}
