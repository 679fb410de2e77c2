package com.igexin.base.framework.task.api;

import com.igexin.scheduler.AlarmTask;

/** Makes tasks for addresses it supports. */
public interface TaskFactory {
    byte getType(AlarmTask task);

    AlarmTask create(Object url, Object parent);

    boolean supports(AlarmTask task);
}
