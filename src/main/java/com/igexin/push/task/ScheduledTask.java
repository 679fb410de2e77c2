/*
 * Keeps its own copy of the last delay in milliseconds beside AlarmTask's deadline, so complete()
 * can re-arm a repeating task; cancel() sets stopped before AlarmTask drops the task.
 */
package com.igexin.push.task;

import com.igexin.scheduler.AlarmTask;

import java.util.concurrent.TimeUnit;

/** A timer task: first due after its delay; a repeating one runs again at the delay it last set. */
public abstract class ScheduledTask extends AlarmTask {
    public boolean stopped;
    private long delayMillis;

    public ScheduledTask(long delayMillis, byte flag) {
        setFlag(flag);
        setDelay(delayMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public void setDelay(long delay, TimeUnit unit) {
        // Recorded before super.setDelay, which sets the deadline and wakes the queue if the task
        // is queued; schedule() goes through here too.
        this.delayMillis = unit.toMillis(delay);
        super.setDelay(delay, unit);
    }

    public final void schedule(long delay, TimeUnit unit) {
        setDelay(delay, unit);
    }

    public void run() {
    }

    @Override
    public void execute() throws Exception {
        run();
    }

    @Override
    public void complete() {
        super.complete();
        // Re-arms only when the deadline has passed, so a delay set by schedule() during the run
        // is kept; with delay 30000, a run ending at t is next due at t+30000.
        if (repeatable && deadline <= System.currentTimeMillis()) {
            setDelay(delayMillis, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void cancel() {
        stopped = true;
        super.cancel();
    }

    public void onResume() {
    }
}
