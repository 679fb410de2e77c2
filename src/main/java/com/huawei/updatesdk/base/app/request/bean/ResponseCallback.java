package com.huawei.updatesdk.base.app.request.bean;

/**
 * Two hooks for a request's answer; UpdateChecker acts only in onResponse.
 */
public interface ResponseCallback {
    void onResponseInBackground(ServerRequest request, Bean bean);

    void onResponse(ServerRequest request, Bean bean);
}
