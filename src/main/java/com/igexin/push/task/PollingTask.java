/*
 * A repeating poll that, when the device state allows, asks WatchdogTask to run almost at once.
 * start hands the task to AlarmScheduler the first time only and then schedules it after
 * intervalMillis. Each run reschedules itself first and then checks the PushConfig flags, quiet
 * hours and connectivity. When every check passes, it swaps a pending non-RetryDelay task in
 * TaskHolder for a RetryDelay, sets the shared PushConfig.pollDelay to 100 ms and schedules the
 * watchdog with that delay.
 */
package com.igexin.push.task;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.scheduler.AlarmScheduler;
import com.igexin.lib.core.log.Logger2;
import com.igexin.push.check.IntentUtils;
import com.igexin.push.config.PushDefaults;
import com.igexin.push.core.PushConfig;
import com.igexin.push.protocol.PushTask;
import com.igexin.push.protocol.RetryDelay;
import com.igexin.push.protocol.TaskHolder;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PollingTask extends ScheduledTask {
    public static final int taskId = 20160629;
    public static final long WEEK_MILLIS = 604800000L;
    private static final String TAG = "PollingTimerTask";
    private long intervalMillis = PushDefaults.POLL_INTERVAL_MILLIS;
    private AtomicBoolean started = new AtomicBoolean(false);

    private void scheduleDelay(long delayMillis) {
        schedule(delayMillis, TimeUnit.MILLISECONDS);
    }

    private static PollingTask init() {
        return SingletonHolder.get();
    }

    public PollingTask() {
        // The superclass gets one week as its initial period; start and run reschedule with
        // intervalMillis instead.
        super(WEEK_MILLIS, (byte) 0);
        repeatable = true;
    }

    @Override
    public final void run() {
        // The reschedule happens before any check, so polling goes on even when the gate below
        // fails.
        schedule(intervalMillis, TimeUnit.MILLISECONDS);

        boolean isQuietTime = IntentUtils.isInQuietHours(System.currentTimeMillis());
        // The gate passes only when running is false, screenOn, networkReady and authorized are
        // all true, the time is outside quiet hours and the network is connected.
        if (!(PushConfig.running || !PushConfig.screenOn || !PushConfig.networkReady || !PushConfig.authorized) && !isQuietTime && IntentUtils.isNetworkConnected()) {
            Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);

            TaskHolder taskHolder = TaskHolder.Holder.get();
            if (taskHolder.pending) {
                PushTask firstTask = taskHolder.pendingTask;
                // A pending RetryDelay is left as it is, and a null pending task is not replaced.
                if (firstTask != null && !(firstTask instanceof RetryDelay)) {
                    taskHolder.pendingTask = new RetryDelay();
                }
            }
            // Because pollDelay is shared, WatchdogTask.rescheduleDefault also uses this 100 ms
            // value afterwards.
            PushConfig.pollDelay = 100L;
            WatchdogTask.getInstance().schedule(PushConfig.pollDelay);
        }
    }

    @Override
    public final int getTaskId() {
        return taskId;
    }

    /**
     * Starts the polling task, handing it to the executor only the first time.
     */
    public final void start() {
        if (!started.get()) {
            AlarmScheduler.getInstance().execute(this, false, true);
            started.set(true);
        }

        // This runs on every call, so calling start again pushes the next run back by a full
        // interval.
        scheduleDelay(intervalMillis);
    }

    public final void scheduleWeekly() {
        schedule(WEEK_MILLIS, TimeUnit.MILLISECONDS);
    }

    public static final class SingletonHolder {
        private static final PollingTask INSTANCE = new PollingTask();

        private SingletonHolder() {
        }

        public static PollingTask get() {
            return INSTANCE;
        }
    }
}
