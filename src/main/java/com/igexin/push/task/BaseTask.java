package com.igexin.push.task;

import com.igexin.scheduler.AlarmTask;

/** A one-shot background job whose work is in process(). */
public abstract class BaseTask extends AlarmTask {
    public abstract void process();

    @Override
    public void execute() throws Exception {
        process();
    }
}
