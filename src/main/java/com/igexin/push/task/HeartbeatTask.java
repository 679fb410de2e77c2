/*
 * A repeating heartbeat task whose interval is read from PushSettings. Each run asks
 * PushIntentHandler to check timeouts and stamps PushConfig.lastHeartbeat. When PushConfig.running
 * is true it sends a heartbeat through PushIntentHandler; otherwise it reschedules itself.
 * Resuming reschedules it unless it has been stopped.
 */
package com.igexin.push.task;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.lib.core.log.Logger2;
import com.igexin.push.core.PushSettings;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.dispatch.PushIntentHandler;

import java.util.concurrent.TimeUnit;

public final class HeartbeatTask extends ScheduledTask {
    public static final int TASK_ID = -2147483642;
    private static final String EMPTY_TAG = "";
    private static HeartbeatTask instance;

    public HeartbeatTask() {
        // The first delay is the configured interval, and the repeatable flag is set right after
        // the superclass is built.
        super(PushSettings.getInstance().getIntervalMillis(), (byte) 0);
        repeatable = true;
    }

    /**
     * Returns the lazily-created singleton.
     */
    public static HeartbeatTask getInstance() {
        if (instance == null) {
            instance = new HeartbeatTask();
        }
        return instance;
    }

    private static void init() {
    }

    @Override
    public final void run() {
        PushIntentHandler.getInstance();
        PushIntentHandler.checkTimeout();

        // The stamp is taken before the branch, so it records every run, whether or not a
        // heartbeat goes out.
        PushConfig.lastHeartbeat = System.currentTimeMillis();
        if (PushConfig.running) {
            System.currentTimeMillis();
            Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
            PushIntentHandler.getInstance();
            PushIntentHandler.sendHeartbeat();
        } else {
            Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
            // Only this branch reschedules inside run.
            scheduleNext();
        }
    }

    @Override
    public final int getTaskId() {
        return TASK_ID;
    }

    @Override
    public final void onStop() {
        // no-op
    }

    @Override
    public final void onResume() {
        super.onResume();

        // stopped is inherited state; a stopped task stays idle after a resume.
        if (!stopped) {
            scheduleNext();
        }
    }

    public final void scheduleNext() {
        // The interval is read again on each call, so a change in PushSettings takes effect at the
        // next scheduling.
        schedule(PushSettings.getInstance().getIntervalMillis(), TimeUnit.MILLISECONDS);
    }
}
