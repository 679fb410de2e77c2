/*
 * Performs one HTTPS GET against a server address and wraps the outcome in a GrsResult. An answer
 * gives status code, headers, body and elapsed time; an IOException gives the exception and
 * elapsed time. The result is then stamped with the address, its list index and the wall-clock
 * start and end times, passed to the listener if one is set, and returned.
 */
package com.huawei.hms.framework.network.grs.request;

import android.content.Context;
import android.os.SystemClock;

import apkmanager.stringen.v1.Hcb0f0139;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.https.GrsHttpsConnector;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

public class GrsGetRequest extends GrsClient implements Callable<GrsResult> {
    private static final String TAG = "";

    public GrsGetRequest(
            String url,
            int index,
            ResultListener listener,
            Context context,
            String serviceName,
            GrsBaseInfo grsBaseInfo) {
        super(url, index, listener, context, serviceName, grsBaseInfo, null);
    }

    @Override
    public GrsResult call() {
        Logger.i(TAG, Hcb0f0139._se_v1("").intern());
        HttpsURLConnection connection;
        InputStream inputStream = null;
        byte[] responseBody = null;
        GrsResult grsResult;
        long requestCostTime = 0;
        long beginTime = 0;
        long endTime;
        try {
            // Elapsed realtime measures the duration unaffected by clock changes, while the
            // wall-clock begin time is kept separately as the request time.
            requestCostTime = SystemClock.elapsedRealtime();
            beginTime = System.currentTimeMillis();
            connection = GrsHttpsConnector.openHttpsConnection(getUrl(), getContext(), getAppName());
            // With no connection the method returns null without notifying the listener, so
            // callers must handle a null result.
            if (null == connection) {
                Logger.w(TAG, Hcb0f0139._se_v1("").intern());
                return null;
            }
            connection.setRequestMethod(Hcb0f0139._se_v1("").intern());
            connection.connect();
            int retCode = connection.getResponseCode();
            // Only a 200 reply has its body read; for any other code the body stays null and
            // becomes an empty array below.
            if (retCode == HttpURLConnection.HTTP_OK) {
                try {
                    inputStream = connection.getInputStream();
                    responseBody = IoUtils.toByteArray(inputStream);
                } finally {
                    // The stream is closed even when reading fails, and that IOException then
                    // reaches the outer catch.
                    IoUtils.closeSecure(inputStream);
                }
            }
            // Headers are read before disconnect releases the connection.
            Map<String, List<String>> headerFields = connection.getHeaderFields();
            connection.disconnect();

            long responseCostTime = SystemClock.elapsedRealtime() - requestCostTime;
            endTime = System.currentTimeMillis();
            if (responseBody == null) {
                responseBody = new byte[0];
            }
            grsResult =
                    new GrsResult(retCode, headerFields, responseBody, responseCostTime);
        } catch (IOException e) {
            // Duration is measured the same way on failure, so a failed attempt still carries its
            // cost.
            long responseCostTime = SystemClock.elapsedRealtime() - requestCostTime;
            endTime = System.currentTimeMillis();
            Logger.w(TAG, Hcb0f0139._se_v1("").intern(), e);
            grsResult = new GrsResult(e, responseCostTime);
        }

        grsResult.setUrl(getUrl());
        grsResult.setIndex(getIndex());
        grsResult.setRequestTime(beginTime);
        grsResult.setResponseTime(endTime);

        // The listener hears every attempt that got a connection, answered or failed, before the
        // caller gets the result.
        if (getListener() != null) {
            getListener().onResult(grsResult);
        }
        return grsResult;
    }
}
