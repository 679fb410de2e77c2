package com.igexin.base.core.scheduler.task;

/** Listener attached to a scheduled task with its group. */
public interface TaskListener {
}
