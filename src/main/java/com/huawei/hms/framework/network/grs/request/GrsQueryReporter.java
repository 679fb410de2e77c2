/*
 * Builds report records from query results and hands a batch to the analytics report executor.
 * report returns at once when the context is missing, the list is null or empty, or reporting is
 * disabled for the context. Otherwise it submits a ReportTask carrying the start time, context,
 * results and data. resultData builds one ordered map for a single result.
 */
package com.huawei.hms.framework.network.grs.request;

import android.content.Context;

import apkmanager.stringen.v1.Hcb0f0139;

import com.huawei.hms.framework.common.ExceptionCode;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.common.hianalytics.LinkedHashMapPack;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;

public class GrsQueryReporter {
    public static LinkedHashMap resultData(GrsResult grsResult) {
        return buildResultData(grsResult);
    }

    public static void report(
            final ArrayList<GrsResult> results,
            final long reqStartTime,
            final JSONArray data,
            final Context context) {
        // Short-circuit evaluation means the reporting check is made only with a non-null context
        // and a non-empty list.
        if (context == null
                || results == null
                || results.size() <= 0
                || !HianalyticsHelper.getInstance().isEnableReportNoSeed(context)) {
            return;
        }
        // The task runs on the helper's executor, so report returns without waiting for it.
        HianalyticsHelper.getInstance()
                .getReportExecutor()
                .submit(
                        new ReportTask(reqStartTime, context, results, data));
    }

    private static LinkedHashMap<String, String> buildResultData(GrsResult grsResult) {
        LinkedHashMapPack pack = new LinkedHashMapPack();
        Exception exception = grsResult.getException();

        String reasonKey = Hcb0f0139._se_v1("").intern();
        String codeKey = Hcb0f0139._se_v1("").intern();
        // A failed result stores the exception's code, its simple class name and an anonymized
        // message under the same code and reason keys that an answered result fills with its HTTP
        // code and error code.
        if (exception != null) {
            pack.put(codeKey, ExceptionCode.getErrorCodeFromException(exception));
            pack.put(reasonKey, exception.getClass().getSimpleName());
            String exceptionMsg = StringUtils.anonymizeMessage(exception.getMessage());
            pack.put(Hcb0f0139._se_v1("").intern(), exceptionMsg);
        } else {
            pack.put(codeKey, grsResult.getHttpCode());
            pack.put(reasonKey, grsResult.getErrorCode());
        }
        String hostKey = Hcb0f0139._se_v1("").intern();
        // An address that does not parse is only logged, and the record then lacks the host entry.
        try {
            pack.put(hostKey, new URL(grsResult.getUrl()).getHost());
        } catch (MalformedURLException e) {
            Logger.w(Hcb0f0139._se_v1("").intern(), Hcb0f0139._se_v1("").intern(), e);
        }
        // The pack yields a LinkedHashMap, so cost, request and response times follow the earlier
        // entries in the order added.
        long costTime = grsResult.getTimestamp();
        pack.put(Hcb0f0139._se_v1("").intern(), costTime);
        long httpsStartTime = grsResult.getRequestTime();
        pack.put(Hcb0f0139._se_v1("").intern(), httpsStartTime);
        pack.put("", grsResult.getResponseTime());
        return pack.getAll();
    }
}
