/*
 * A scheduler job with id "stats.metric.upload" whose run only queues work on the upload manager's
 * executor; that work asks the manager's metric callback, if one is set, to flush.
 */
package com.xiaomi.push;

import android.content.Context;

import com.xiaomi.stats.upload.UploadManager;

/** Periodic upload of the metric cache files, on the upload executor. */
public class ao extends k.a {
    private final Context context;

    public ao(Context context) {
        this.context = context;
    }

    @Override
    public String a() {
        return "stats.metric.upload";
    }

    @Override
    public void run() {
        final UploadManager manager = UploadManager.getInstance(context);
        manager.executor.execute(new Runnable() {
            @Override
            public void run() {
                // The callback is checked when the queued task runs, so one cleared in between is
                // skipped.
                if (manager.metricCallback != null) {
                    manager.metricCallback.flush();
                }
            }
        });
    }
}
