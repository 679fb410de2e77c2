package com.xiaomi.stats.upload;

import com.xiaomi.push.an;
import com.xiaomi.push.k;

/** Runs the periodic upload job once, soon after start, when the last upload is older than its interval. */
final class DelayedEventUpload extends k.a {
    private final UploadManager manager;
    private final an job;

    DelayedEventUpload(UploadManager manager, an job) {
        this.manager = manager;
        this.job = job;
    }

    @Override
    public String a() {
        return "stats.event.upload.once";
    }

    @Override
    public void run() {
        job.run();
    }
}
