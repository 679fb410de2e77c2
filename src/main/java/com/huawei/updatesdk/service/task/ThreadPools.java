/*
 * Holds two shared executors whose threads are named with a prefix plus a rising counter.
 * fixedPool keeps two core threads alive. cachedPool has no core threads, and with its unbounded
 * queue it runs at most one thread, created when work arrives and dropped after 5 idle seconds.
 * Neither pool rejects work while it is running.
 */
package com.huawei.updatesdk.service.task;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {
    public static final ThreadPoolExecutor fixedPool;
    public static final ThreadPoolExecutor cachedPool;
    static {
        fixedPool = new ThreadPoolExecutor(2, 2,
                10, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory(StringDecoder._se_v1("").intern()));

        cachedPool = new ThreadPoolExecutor(0, 2,
                5, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory(StringDecoder._se_v1("").intern()));
    }

    public static class NamedThreadFactory implements ThreadFactory {
        private String prefix;
        private final AtomicInteger counter = new AtomicInteger();

        public NamedThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            // incrementAndGet makes the first thread's number 1, and each factory keeps its own
            // count.
            return new Thread(r, prefix + StringDecoder._se_v1("").intern() + counter.incrementAndGet());
        }
    }
}
