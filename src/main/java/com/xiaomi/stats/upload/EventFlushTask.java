/*
 * A scheduled task that, when run, submits FlushEventsRunnable to the manager's single-thread
 * executor only if the manager reports more than zero queued events, so an empty queue leads to no
 * flush.
 */
package com.xiaomi.stats.upload;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.push.k;

final class EventFlushTask extends k.a {
    public final UploadManager owner;

    public EventFlushTask(UploadManager manager) {
        this.owner = manager;
    }

    public final String a() {
        return StringDecoder._se_v1("").intern();
    }

    /**
     * The count check runs on the scheduler's thread; the flush itself runs on the executor.
     */
    public final void run() {
        if (UploadManager.getEventCount(owner) > 0) {
            UploadManager.getExecutor(owner).execute(new FlushEventsRunnable(this));
        }
    }
}
