package com.getui.gtc.base.util;

import com.getui.gtc.logging.GtcLogger;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The area's background queue: one-off jobs, and jobs repeated at a fixed delay. */
public final class ScheduleQueue {

    private static final ScheduleQueue INSTANCE = new ScheduleQueue();

    private final ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(1);

    public static ScheduleQueue getInstance() {
        return INSTANCE;
    }

    /** Runs the job once, as soon as the queue is free. */
    public void addSchedule(Runnable job) {
        executor.execute(guard(job));
    }

    /** Runs the job every {@code delayMillis}, the first time after that delay. */
    public void addSchedule(Runnable job, long delayMillis) {
        executor.scheduleWithFixedDelay(guard(job), delayMillis, delayMillis, TimeUnit.MILLISECONDS);
    }

    private static Runnable guard(final Runnable job) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    job.run();
                } catch (Throwable e) {
                    GtcLogger.warn(e);
                }
            }
        };
    }
}
