package com.igexin.base.framework.task;

/** Same as com.igexin.scheduler.AlarmTask, under the name its callers import. */
public abstract class Task extends com.igexin.scheduler.AlarmTask {
}
