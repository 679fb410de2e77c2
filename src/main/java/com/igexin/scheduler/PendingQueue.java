package com.igexin.scheduler;

import com.igexin.base.core.scheduler.task.ChainResult;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/** Results (decoded packets, failed tasks) waiting to be handed to the scheduler's handlers, in arrival order. */
public final class PendingQueue {
    private final ConcurrentLinkedQueue<ChainResult> results = new ConcurrentLinkedQueue<>();

    public void push(ChainResult result) {
        results.offer(result);
    }

    public ChainResult poll() {
        return results.poll();
    }

    public boolean isEmpty() {
        return results.isEmpty();
    }

    /** Drops the results still waiting. */
    public void reset() {
        results.clear();
    }

    /** Drops the results that were already handed out. */
    public void flushAll() {
        Iterator<ChainResult> it = results.iterator();
        while (it.hasNext()) {
            if (it.next().isQueued()) {
                it.remove();
            }
        }
    }
}
