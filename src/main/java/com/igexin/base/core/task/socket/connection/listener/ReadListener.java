package com.igexin.base.core.task.socket.connection.listener;

/** What the socket reader reports when it ends. */
public interface ReadListener {
    void onComplete();

    void onIdle();

    void onError(Exception e);
}
