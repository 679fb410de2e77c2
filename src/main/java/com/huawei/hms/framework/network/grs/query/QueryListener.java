package com.huawei.hms.framework.network.grs.query;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.report.ReportBuilder;
import com.huawei.hms.framework.network.grs.request.GrsResult;

/**
 * Told of the first successful answer of a server query.
 */
public interface QueryListener {
    void onSuccess(GrsBaseInfo baseInfo, GrsResult result, Context context, ReportBuilder report);
}
