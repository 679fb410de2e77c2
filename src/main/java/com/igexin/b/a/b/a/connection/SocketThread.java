package com.igexin.b.a.b.a.connection;

import com.igexin.base64.ChainNode;
import com.igexin.scheduler.AlarmTask;

/**
 * Base of the connect, read and write tasks: long-running, so the scheduler hands them to its pool.
 * The three subclasses spell the run/finish hooks three ways; execute() and complete() call all of them.
 */
public abstract class SocketThread extends AlarmTask {

    public enum State {
        RUNNING, COMPLETED, CONNECTED, FAILED, ERROR, CANCELLED
    }

    public volatile State state;
    public volatile boolean running = true;
    public String errorMessage;
    public String error;

    public SocketThread(int id, ChainNode codec) {
        super(id);
    }

    public void onStart() {
    }

    public void runTask() {
    }

    public void runLoop() {
    }

    public void onComplete() {
    }

    public void onFinished() {
    }

    public void onFinish() {
    }

    public int getProtocolId() {
        return getTaskId();
    }

    @Override
    public void execute() {
        onStart();
        runTask();
        runLoop();
    }

    @Override
    public void complete() {
        super.complete();
        onComplete();
        onFinished();
        onFinish();
    }

    @Override
    public boolean isRunnable() {
        return true;
    }

    @Override
    public void cancel() {
        onCancel();
    }

    public boolean isCanceled() {
        return state == State.CANCELLED;
    }
}
