/*
 * A scheduler job with id "stats.event.upload" whose run only queues work on the upload manager's
 * executor; that work asks the manager's event callback, if one is set, to process the cache
 * files.
 */
package com.xiaomi.push;

import android.content.Context;

import com.xiaomi.stats.upload.UploadManager;

/** Periodic upload of the event cache files, on the upload executor. */
public class an extends k.a {
    private final Context context;

    public an(Context context) {
        this.context = context;
    }

    @Override
    public String a() {
        return "stats.event.upload";
    }

    @Override
    public void run() {
        final UploadManager manager = UploadManager.getInstance(context);
        manager.executor.execute(new Runnable() {
            @Override
            public void run() {
                // The callback is checked when the queued task runs, so one cleared in between is
                // skipped.
                if (manager.eventCallback != null) {
                    manager.eventCallback.processCacheFiles();
                }
            }
        });
    }
}
