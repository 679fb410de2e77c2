package com.igexin.base.core.scheduler;

import com.igexin.scheduler.AlarmTask;

import java.util.concurrent.TimeUnit;

/** A packet to send on the connection; with a delay and a rule it waits for its reply or times out. */
public class Task extends AlarmTask {
    public Object payload;
    public Object target;
    public Object resultCallback;
    public int delaySeconds;
    public long enqueueTime;
    public Rule rule;

    public Task() {
    }

    public Task(Object packet, int timeoutSeconds, Object callback) {
        this.payload = packet;
        this.target = packet;
        this.delaySeconds = timeoutSeconds;
        this.resultCallback = callback;
        if (timeoutSeconds > 0) {
            this.rule = new Rule();
        }
    }

    /** Ends the task: sent without a wait, answered, timed out or flushed on close. */
    public void run() {
        done = true;
        finished = true;
    }

    /** When a waiting task is due: its reply time is over. */
    public static class Rule {
        public boolean isDue(long now, Task task) {
            return now >= task.enqueueTime + TimeUnit.SECONDS.toMillis(task.delaySeconds);
        }

        public void reset() {
        }

        public long delayUntil(long now, Task task) {
            return task.enqueueTime + TimeUnit.SECONDS.toMillis(task.delaySeconds) - now;
        }
    }
}
