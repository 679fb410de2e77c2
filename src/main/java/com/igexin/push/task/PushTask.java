package com.igexin.push.task;

import com.igexin.scheduler.AlarmTask;

/** A one-shot background job for the scheduler. */
public abstract class PushTask extends AlarmTask {
    @Override
    public abstract void execute() throws Exception;
}
