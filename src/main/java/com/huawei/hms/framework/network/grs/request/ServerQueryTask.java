/*
 * Callable that runs the handler's static query for one service, with the given executor and
 * parameters, and returns its result through the Future.
 */
package com.huawei.hms.framework.network.grs.request;

import com.huawei.hms.framework.network.grs.core.QueryParams;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/**
 * Runs the backup-then-primary query of one handler.
 */
public class ServerQueryTask implements Callable<GrsResult> {
    private final GrsQueryHandler handler;
    private final ExecutorService executor;
    private final String serviceName;
    private final QueryParams params;

    /**
     * All four fields are final and set once here, so the task holds no state that changes after
     * construction.
     */
    public ServerQueryTask(GrsQueryHandler handler, ExecutorService executor, String serviceName,
        QueryParams params) {
        this.handler = handler;
        this.executor = executor;
        this.serviceName = serviceName;
        this.params = params;
    }

    @Override
    public GrsResult call() {
        return GrsQueryHandler.query(handler, executor, serviceName, params);
    }
}
