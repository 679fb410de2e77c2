package com.xiaomi.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/** Scheduler of id-keyed jobs, on the main looper: one-off after a delay, or periodic. */
public class k {
    private static k instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> pending = new HashMap<>();

    /** A job; its id keys it in the scheduler. */
    public abstract static class a implements Runnable {
        public abstract String a();
    }

    public static synchronized k a(Context context) {
        if (instance == null) {
            instance = new k();
        }
        return instance;
    }

    /** Runs the job once after delaySec seconds, unless a job with its id is already waiting. */
    public synchronized void a(final a job, int delaySec) {
        final String id = job.a();
        if (pending.containsKey(id) && handler.hasMessages(0, pending.get(id))) {
            return;
        }
        Runnable once = new Runnable() {
            @Override
            public void run() {
                synchronized (k.this) {
                    pending.remove(id);
                }
                job.run();
            }
        };
        pending.put(id, once);
        handler.postAtTime(once, once, SystemClock.uptimeMillis() + delaySec * 1000L);
    }

    /** Cancels the waiting or periodic job with this id. */
    public synchronized void a(String id) {
        Runnable r = pending.remove(id);
        if (r != null) {
            handler.removeCallbacks(r);
        }
    }

    /** Runs the job every intervalSec seconds, first after delaySec; false when its id is already scheduled. */
    public synchronized boolean a(final a job, final int intervalSec, int delaySec) {
        String id = job.a();
        if (pending.containsKey(id) && handler.hasMessages(0, pending.get(id))) {
            return false;
        }
        Runnable periodic = new Runnable() {
            @Override
            public void run() {
                handler.postAtTime(this, this, SystemClock.uptimeMillis() + intervalSec * 1000L);
                job.run();
            }
        };
        pending.put(id, periodic);
        handler.postAtTime(periodic, periodic, SystemClock.uptimeMillis() + delaySec * 1000L);
        return true;
    }
}
