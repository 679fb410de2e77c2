package com.huawei.updatesdk.service.otaupdate;

import com.huawei.updatesdk.service.appmgr.bean.AppInfoBean;

/**
 * Answer of an update check, implemented by the app that asks: failure code, no-update code, or the update found.
 */
public interface UpdateCallback {
    void a(int code);

    void b(int code);

    void onUpdateFound(AppInfoBean info);
}
