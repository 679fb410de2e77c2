package com.igexin.scheduler;

import com.igexin.base.core.scheduler.task.ChainResult;
import com.igexin.base.core.scheduler.task.TaskCallback;
import com.igexin.base.core.scheduler.task.TaskListener;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/** A unit of work the AlarmScheduler runs when its deadline is reached; also a result its handlers receive. */
public abstract class AlarmTask implements ChainResult {
    public static AlarmScheduler scheduler;
    private static final AtomicLong SEQUENCE = new AtomicLong();

    public volatile long deadline;
    public int order;
    public final long sequence = SEQUENCE.incrementAndGet();
    public int type;
    public byte flag;
    public Object data;
    public TaskCallback callback;
    public TaskListener listener;
    public volatile boolean cancelled;
    public volatile boolean done;
    public volatile boolean finished;
    public volatile boolean removed;
    public volatile boolean repeatable;
    public Exception error;
    public int groupId;
    public int taskId = -1;
    private volatile boolean queued;

    public AlarmTask() {
    }

    public AlarmTask(int taskId) {
        this.taskId = taskId;
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    /** Sets the deadline to now + delay; a queued task is re-sorted. */
    public void setDelay(long delay, TimeUnit unit) {
        this.deadline = System.currentTimeMillis() + unit.toMillis(delay);
        AlarmScheduler sched = scheduler;
        if (sched != null && sched.queue.contains(this)) {
            sched.queue.add(this);
        }
    }

    public void attachListener(int group, TaskListener listener) {
        this.groupId = group;
        this.listener = listener;
    }

    public void prepare() {
    }

    public void execute() throws Exception {
    }

    /** After a run: a one-shot task is done, a repeating one stays for its next deadline. */
    public void complete() {
        if (!repeatable) {
            done = true;
        }
    }

    /** After a failed run: a one-shot task is done too (the dispatcher re-queues only tasks not done). */
    public void onFailure() {
        if (!repeatable) {
            done = true;
        }
    }

    public void onCancel() {
    }

    public void release() {
    }

    /** Tasks that block (sockets) run on the scheduler's worker threads instead of the dispatcher. */
    public boolean isRunnable() {
        return false;
    }

    /** Stops the task: the scheduler drops it. */
    public void cancel() {
        finished = true;
        AlarmScheduler sched = scheduler;
        if (sched != null) {
            sched.queue.items.remove(this);
        }
    }

    public void onStop() {
    }

    public int getType() {
        return type;
    }

    public int getTaskId() {
        return taskId;
    }

    @Override
    public int getPriority() {
        return getTaskId();
    }

    @Override
    public long getGroup() {
        return groupId;
    }

    @Override
    public boolean isQueued() {
        return queued;
    }

    @Override
    public void setQueued(boolean queued) {
        this.queued = queued;
    }
}
