/*
 * One shared instance keeps a base on the elapsed-realtime clock, which keeps counting through
 * deep sleep and ignores wall-clock changes.
 */
package com.igexin.push.protocol;

import android.os.SystemClock;

/** Elapsed time since the last sync(): PushController measures its check interval with it. */
public final class TimeSource {
    public final Clock clock = new Clock();
    /**
     * Volatile so that now() on another thread sees each sync(); before the first sync() it counts
     * from construction.
     */
    private volatile long base = SystemClock.elapsedRealtime();

    public void sync() {
        base = SystemClock.elapsedRealtime();
    }

    public final class Clock {
        public long now() {
            return SystemClock.elapsedRealtime() - base;
        }
    }

    public static final class Holder {
        private static final TimeSource INSTANCE = new TimeSource();

        private Holder() {
        }

        public static TimeSource getInstance() {
            return INSTANCE;
        }
    }
}
