package com.huawei.hms.framework.network.grs;

import com.huawei.hms.framework.network.grs.request.GrsResult;

/**
 * Answer of an asynchronous server query.
 */
public interface ResultCallback {
    void onSuccess(GrsResult result);

    void onFailure();
}
