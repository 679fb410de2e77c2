package com.meizu.cloud.pushsdk.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One shared cached pool for background work (token fetch, device report). */
public class CachedThreadExecutor {
    private static final CachedThreadExecutor INSTANCE = new CachedThreadExecutor();
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static CachedThreadExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }
}
