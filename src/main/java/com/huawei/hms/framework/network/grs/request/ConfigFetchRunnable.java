/*
 * Runs a server query as a Runnable. run asks the manager to fetch the configuration for one
 * service with the stored report and parameters, then passes the manager, that result and the
 * callback to the manager's static notify step.
 */
package com.huawei.hms.framework.network.grs.request;

import com.huawei.hms.framework.network.grs.ResultCallback;
import com.huawei.hms.framework.network.grs.core.QueryParams;
import com.huawei.hms.framework.network.grs.report.ReportBuilder;

/**
 * Asynchronous server query: fetches and hands the answer to the callback.
 */
public class ConfigFetchRunnable implements Runnable {
    private final GrsQueryManager manager;
    private final ReportBuilder report;
    private final String serviceName;
    private final QueryParams params;
    private final ResultCallback callback;

    public ConfigFetchRunnable(GrsQueryManager manager, ReportBuilder report, String serviceName,
        QueryParams params, ResultCallback callback) {
        this.manager = manager;
        this.report = report;
        this.serviceName = serviceName;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        // fetchConfig completes before notifyCallback is entered, so the callback sees the
        // finished fetch.
        GrsQueryManager.notifyCallback(manager, manager.fetchConfig(report, serviceName, params), callback);
    }
}
