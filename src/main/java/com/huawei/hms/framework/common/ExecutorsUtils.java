/*
 * Creates an unbounded cached thread pool whose threads are daemons named after the pool: name-1,
 * name-2 and so on, counted per pool, so they never keep the process alive.
 */
package com.huawei.hms.framework.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class ExecutorsUtils {
    private ExecutorsUtils() {
    }

    public static ExecutorService newCachedThreadPool(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, name + '-' + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }
}
