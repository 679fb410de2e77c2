package com.xiaomi.stats.upload;

import com.xiaomi.push.ao;
import com.xiaomi.push.k;

/** Runs the periodic upload job once, soon after start, when the last upload is older than its interval. */
final class DelayedMetricUpload extends k.a {
    private final UploadManager manager;
    private final ao job;

    DelayedMetricUpload(UploadManager manager, ao job) {
        this.manager = manager;
        this.job = job;
    }

    @Override
    public String a() {
        return "stats.metric.upload.once";
    }

    @Override
    public void run() {
        job.run();
    }
}
