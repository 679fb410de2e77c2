package com.igexin.base.framework.task.api;

import com.igexin.base.framework.task.Task;

/** Makes tasks for addresses it supports. */
public interface TaskFactory {
    byte getType(Task task);

    Task create(Object url, Object parent);

    boolean supports(Task task);
}
