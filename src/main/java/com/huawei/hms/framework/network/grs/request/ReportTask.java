/*
 * Builds one analytics event from a batch of query results and sends it when run. The event
 * carries the metric value, the current network type and one main result, which is the first
 * successful result or else the last one. Every other result is appended to the otherResults
 * array, and that array is attached as text when it is non-empty. run() removes the main result
 * from the results list, so the caller's list is changed.
 */
package com.huawei.hms.framework.network.grs.request;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.network.grs.report.ReportData;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

final class ReportTask implements Runnable {
    public final long metricValue;

    public final Context context;

    /**
     * Raw list of GrsResult objects; run() removes the main entry from it.
     */
    public final ArrayList results;

    /**
     * May already hold entries; run() appends to it and attaches it whenever it is non-empty.
     */
    public final JSONArray otherResults;

    public ReportTask(long metricValue, Context context, ArrayList results, JSONArray otherResults) {
        this.metricValue = metricValue;
        this.context = context;
        this.results = results;
        this.otherResults = otherResults;
    }

    @Override // java.lang.Runnable
    public void run() {
        HianalyticsBaseData baseData = new ReportData();
        baseData.put(StringDecoder._se_v1("").intern(), this.metricValue);
        baseData.put(StringDecoder._se_v1("").intern(),
                NetworkUtil.getNetworkType(this.context));

        // Report the first successful result as the main entry
        boolean added = false;
        for (Iterator<GrsResult> it = this.results.iterator(); it.hasNext(); ) {
            GrsResult next = it.next();
            if (next.isSuccess()) {
                baseData.put(GrsQueryReporter.resultData(next));
                // Removing through the iterator avoids a ConcurrentModificationException and keeps
                // the main result out of the loop over the other results.
                it.remove();
                added = true;
                break;
            }
        }

        // With no successful result, the last one becomes the main entry; an empty list gives an
        // event without a main result.
        if (!added && this.results.size() > 0) {
            ArrayList arrayList = this.results;
            GrsResult grsResult = (GrsResult) arrayList.get(arrayList.size() - 1);
            baseData.put(GrsQueryReporter.resultData(grsResult));
            this.results.remove(grsResult);
        }

        if (this.results.size() > 0) {
            for (GrsResult grsResult2 : (ArrayList<GrsResult>) this.results) {
                this.otherResults.put(new JSONObject(GrsQueryReporter.resultData(grsResult2)));
            }
        }
        if (this.otherResults.length() > 0) {
            baseData.put(StringDecoder._se_v1("").intern(), this.otherResults.toString());
        }

        Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                new JSONObject(baseData.get()));
        HianalyticsHelper.getInstance().onEvent(baseData.get(),
                StringDecoder._se_v1("").intern());
    }
}
