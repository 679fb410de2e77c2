package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.base.app.request.bean.Bean;

/**
 * Update server answer describing an app.
 */
public class AppInfoBean extends Bean {
    private String siteCode;

    public String getSiteCode() {
        return siteCode;
    }
}
