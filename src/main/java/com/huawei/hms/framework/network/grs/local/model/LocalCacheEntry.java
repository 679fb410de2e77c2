package com.huawei.hms.framework.network.grs.local.model;

/**
 * The application entry of the bundled routing configuration.
 */
public class LocalCacheEntry {
    private String appName;

    public String getAppName() {
        return appName;
    }
}
