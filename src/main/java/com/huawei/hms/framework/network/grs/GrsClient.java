package com.huawei.hms.framework.network.grs;

import android.content.Context;

import com.huawei.hms.framework.network.grs.cache.RequestOptions;
import com.huawei.hms.framework.network.grs.report.ReportBuilder;
import com.huawei.hms.framework.network.grs.request.GrsResult;

/**
 * Looks up the address of a service: asks the GRS server (backup addresses first) and picks the key's URL.
 */
public class GrsClient {
    private static final RequestOptions OPTIONS = new RequestOptions(null);

    private final Context context;
    private final GrsBaseInfo baseInfo;

    public GrsClient(Context context, GrsBaseInfo baseInfo) {
        this.context = context;
        this.baseInfo = baseInfo;
    }

    public String synGetGrsUrl(String service, String key) {
        ReportBuilder report = new ReportBuilder(baseInfo, context);
        report.addService(service);
        GrsResult result = OPTIONS.getRequestExecutor().fetchConfig(report, service, OPTIONS.getQueryParams());
        return result == null ? null : ServiceUrlParser.parseUrl(result.getResultJson(), service, key);
    }
}
