/*
 * Passes the owner of its EventFlushTask, read only at run time, to UploadManager.flushEventsOf.
 */
package com.xiaomi.stats.upload;

final class FlushEventsRunnable implements Runnable {
    private final EventFlushTask task;

    FlushEventsRunnable(EventFlushTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        UploadManager.flushEventsOf(task.owner);
    }
}
