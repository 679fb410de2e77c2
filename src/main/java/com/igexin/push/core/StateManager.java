package com.igexin.push.core;

// State of the push connection as the controller and the dispatcher report it.
public class StateManager {
    public enum State { STARTED, READY, STOPPED }

    private static final StateManager INSTANCE = new StateManager();
    private volatile State state = State.STOPPED;

    public static StateManager getInstance() {
        return INSTANCE;
    }

    public void setState(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }
}
