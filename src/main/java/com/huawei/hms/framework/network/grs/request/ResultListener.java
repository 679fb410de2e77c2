package com.huawei.hms.framework.network.grs.request;

/**
 * Told of each answer of one server address.
 */
public interface ResultListener {
    void onResult(GrsResult result);
}
