package com.huawei.hms.framework.network.grs.request.report;

import com.huawei.hms.framework.network.grs.request.GrsResult;

import java.util.concurrent.Future;

/**
 * A running query shared by callers asking for the same parameters; it lapses once the query is done.
 */
public class FutureHolder {
    private final Future<GrsResult> future;

    public FutureHolder(Future<GrsResult> future) {
        this.future = future;
    }

    public boolean isActive() {
        return !future.isDone();
    }

    public Future<GrsResult> getFuture() {
        return future;
    }
}
