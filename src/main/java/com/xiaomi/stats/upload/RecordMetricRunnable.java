/*
 * Carries one MetricRecord and its UploadManager so that UploadManager.enqueueMetric receives both
 * on whichever thread or executor runs this.
 */
package com.xiaomi.stats.upload;

import com.xiaomi.cache.model.MetricRecord;

final class RecordMetricRunnable implements Runnable {
    private final UploadManager manager;
    private final MetricRecord record;

    RecordMetricRunnable(UploadManager manager, MetricRecord record) {
        this.manager = manager;
        this.record = record;
    }

    @Override
    public void run() {
        UploadManager.enqueueMetric(manager, record);
    }
}
