/*
 * Passes the owner of its MetricFlushTask, read only at run time, to UploadManager.flushMetricsOf.
 */
package com.xiaomi.stats.upload;

final class FlushMetricsRunnable implements Runnable {
    private final MetricFlushTask task;

    FlushMetricsRunnable(MetricFlushTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        UploadManager.flushMetricsOf(task.owner);
    }
}
