package com.meizu.cloud.pushsdk.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs tasks one after another on a single background thread. */
public class SerialExecutor {
    private static final SerialExecutor INSTANCE = new SerialExecutor();
    private final ExecutorService pool = Executors.newSingleThreadExecutor();

    public static SerialExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }
}
