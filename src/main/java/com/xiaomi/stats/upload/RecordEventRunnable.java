/*
 * Carries one ErrorRecord and its UploadManager so that UploadManager.enqueueEvent receives both
 * on whichever thread or executor runs this.
 */
package com.xiaomi.stats.upload;

import com.xiaomi.cache.model.ErrorRecord;

final class RecordEventRunnable implements Runnable {
    private final UploadManager manager;
    private final ErrorRecord record;

    RecordEventRunnable(UploadManager manager, ErrorRecord record) {
        this.manager = manager;
        this.record = record;
    }

    @Override
    public void run() {
        UploadManager.enqueueEvent(manager, record);
    }
}
