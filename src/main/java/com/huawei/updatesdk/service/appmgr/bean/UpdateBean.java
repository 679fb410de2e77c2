package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.base.app.request.bean.Bean;

/**
 * Update server answer to an update check.
 */
public class UpdateBean extends Bean {
    private AppInfoBean info;

    public AppInfoBean getInfo() {
        return info;
    }
}
