package com.igexin.base.core.scheduler.task;

/** Callback attached to a scheduled task. */
public interface TaskCallback {
}
