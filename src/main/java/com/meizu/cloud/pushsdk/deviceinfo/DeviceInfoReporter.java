/*
 * Turns a newly built DeviceInfo into a ReportData and sends it over HTTP on a background thread.
 * collectDeviceInfo puts each of the three maps under its own key and leaves out empty ones.
 * reportDeviceInfo runs that collection and the request on the CachedThreadExecutor instance, so
 * the caller is not blocked.
 */
package com.meizu.cloud.pushsdk.deviceinfo;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.thread.CachedThreadExecutor;
import com.meizu.cloud.pushsdk.client.report.ReportData;
import com.meizu.cloud.pushsdk.http.HttpClient;

import java.util.Map;

public class DeviceInfoReporter {
    public static ReportData collectDeviceInfo(Context context) {
        ReportData reportData = new ReportData();
        DeviceInfo info = createDeviceInfo(context);

        Map<String, String> stringMaps = info.getStringParams();
        Map<String, Object> objectMaps = info.getObjectParams();
        Map<String, Object> extraMaps = info.getExtraParams();

        // Empty maps are skipped, so a report built with a null context has only the string
        // section, since the other two maps stay empty.
        if (stringMaps.size() > 0) {
            reportData.put(StringDecoder.decode("").intern(), stringMaps);
        }

        if (objectMaps.size() > 0) {
            reportData.put(StringDecoder.decode("").intern(), objectMaps);
        }

        if (extraMaps.size() > 0) {
            reportData.put(StringDecoder.decode("").intern(), extraMaps);
        }

        return reportData;
    }

    public static void reportDeviceInfo(final Context context) {
        final Runnable reportBandNewRunnable = new Runnable() {
            @Override
            public void run() {
                // Collection happens inside the runnable, so device data is read on the executor
                // thread when it runs, not when reportDeviceInfo is called.
                ReportData reportData = collectDeviceInfo(context);
                HttpClient httpClient = HttpClient.getInstance(context);
                // The request body is the string form of reportData.
                httpClient.sendRequest(StringDecoder.decode("").intern(), null, reportData.toString());
            }
        };
        CachedThreadExecutor.getInstance().execute(reportBandNewRunnable);
    }

    private static DeviceInfo createDeviceInfo(Context context) {
        return new DeviceInfo.Builder().setContext(context).build();
    }
}
