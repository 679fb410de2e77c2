package com.igexin.b.a.b.a.connection;

/** SocketHandler's case for each action (index = action - 1): 1 connect, 3 attach the socket,
 *  4 close when all tasks ended, 5 close everything, 6 resume; 0 = nothing. */
public final class MessageMap {
    public static final int[] ORDINALS = {
            1, // START: connect
            0, // STOP
            5, // RETRY: close the link (it is rebuilt on the disconnect event)
            6, // RESUME
            5, // RECONNECT: close the link after an error
            4, // READY: a connect/read/write task ended
            3, // SOCKET: connected
            4, // IDLE: the connect task was cancelled
    };

    private MessageMap() {
    }
}
