package com.igexin.base.core.task.socket.connection.listener;

import java.net.Socket;

/** What the connect task reports to the connection manager. */
public interface ConnectionListener {
    /** The connect task was cancelled. */
    void onIdle();

    void onComplete();

    void onConnected(Socket socket);

    void onError(Exception e);

    /** The socket is about to connect. */
    default void onConnecting() {
    }
}
