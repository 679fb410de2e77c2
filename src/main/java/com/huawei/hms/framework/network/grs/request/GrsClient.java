/*
 * Holds everything needed to query one server address and chooses the request form. getTask
 * returns a GET request when no parameters are set, otherwise a POST that sends them. Both request
 * classes extend this one and read the fields through the package-private getters.
 */
package com.huawei.hms.framework.network.grs.request;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.core.QueryParams;

import java.util.concurrent.Callable;

/**
 * One server address to query: GET ({@link GrsGetRequest}) without parameters, POST ({@link GrsPostRequest}) with them.
 */
public class GrsClient {
    private final String url;
    /**
     * Position of this address in the server list; the request classes copy it into each result.
     */
    private final int index;
    private final ResultListener listener;
    private final Context context;
    private final String serviceName;
    private final GrsBaseInfo baseInfo;
    private final QueryParams params;

    public GrsClient(String url, int index, ResultListener listener, Context context, String serviceName,
        GrsBaseInfo baseInfo, QueryParams params) {
        this.url = url;
        this.index = index;
        this.listener = listener;
        this.context = context;
        this.serviceName = serviceName;
        this.baseInfo = baseInfo;
        this.params = params;
    }

    public Callable<GrsResult> getTask() {
        // A null params is the only signal for GET; an empty QueryParams object still yields a
        // POST.
        if (params == null) {
            return new GrsGetRequest(url, index, listener, context, serviceName, baseInfo);
        }
        return new GrsPostRequest(url, index, listener, context, serviceName, baseInfo, params);
    }

    ResultListener getListener() {
        return listener;
    }

    Context getContext() {
        return context;
    }

    String getUrl() {
        return url;
    }

    int getIndex() {
        return index;
    }

    /**
     * Null base info gives a null app name rather than an exception.
     */
    String getAppName() {
        return baseInfo == null ? null : baseInfo.getAppName();
    }

    QueryParams getParams() {
        return params;
    }
}
