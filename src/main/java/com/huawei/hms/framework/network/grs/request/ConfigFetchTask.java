/*
 * Callable form of a server query. Each call builds a fresh handler from the manager's report and
 * listener and runs the query for one service on the manager's executor.
 */
package com.huawei.hms.framework.network.grs.request;

import com.huawei.hms.framework.network.grs.core.QueryParams;
import com.huawei.hms.framework.network.grs.report.ReportBuilder;

import java.util.concurrent.Callable;

/**
 * One server query submitted by the manager.
 */
public class ConfigFetchTask implements Callable<GrsResult> {
    private final GrsQueryManager manager;
    private final ReportBuilder report;
    private final String serviceName;
    private final QueryParams params;

    public ConfigFetchTask(GrsQueryManager manager, ReportBuilder report, String serviceName, QueryParams params) {
        this.manager = manager;
        this.report = report;
        this.serviceName = serviceName;
        this.params = params;
    }

    @Override
    public GrsResult call() {
        // A new handler per call means no handler state is shared between tasks.
        return new GrsQueryHandler(report, GrsQueryManager.getListener(manager))
            .queryServer(GrsQueryManager.getExecutor(manager), serviceName, params);
    }
}
