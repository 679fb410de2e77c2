package com.igexin.base.core.scheduler.task;

/** Receives the scheduler's results; registered by key (a group id) with AlarmScheduler.addTask. */
public interface TaskHandler {
    Long getKey();

    boolean handle(ChainResult result);
}
