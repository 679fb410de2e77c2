package com.igexin.base.core.scheduler.task;

/** What the scheduler hands to its handlers: decoded packets (priority >= 0) and finished tasks (priority < 0). */
public interface ChainResult {
    int getPriority();

    long getGroup();

    boolean isQueued();

    void setQueued(boolean queued);
}
