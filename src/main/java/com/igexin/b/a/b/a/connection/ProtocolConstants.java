package com.igexin.b.a.b.a.connection;

/** The connection manager's actions; a handler message's what is the action - 1. */
public final class ProtocolConstants {
    public static final int ACTION_START = 1;
    public static final int ACTION_STOP = 2;
    public static final int ACTION_RETRY = 3;
    public static final int ACTION_RESUME = 4;
    public static final int ACTION_RECONNECT = 5;
    public static final int ACTION_READY = 6;
    public static final int ACTION_SOCKET = 7;
    public static final int ACTION_IDLE = 8;
    /** What a resumed link asks the controller for. */
    public static final int DEFAULT_CODE = ACTION_START;

    private static final int[] CODES = {ACTION_START, ACTION_STOP, ACTION_RETRY, ACTION_RESUME,
            ACTION_RECONNECT, ACTION_READY, ACTION_SOCKET, ACTION_IDLE};

    private ProtocolConstants() {
    }

    /** The action of each message what. */
    public static int[] codes() {
        return CODES.clone();
    }
}
