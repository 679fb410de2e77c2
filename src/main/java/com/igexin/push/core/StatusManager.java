package com.igexin.push.core;

// Online status: ONLINE after a heartbeat reply; OFFLINE when the link drops (ActionManager.onDisconnected).
public class StatusManager {
    public enum Status { ONLINE, OFFLINE }

    private static final StatusManager INSTANCE = new StatusManager();
    private volatile Status status = Status.OFFLINE;

    public static StatusManager getInstance() {
        return INSTANCE;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
