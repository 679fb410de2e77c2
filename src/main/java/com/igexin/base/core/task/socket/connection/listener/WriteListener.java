package com.igexin.base.core.task.socket.connection.listener;

import com.igexin.base.core.scheduler.Task;

/** What the socket writer reports: each task written, and its end. */
public interface WriteListener {
    void onComplete();

    void onError(Exception e);

    void onSent(Task task);
}
