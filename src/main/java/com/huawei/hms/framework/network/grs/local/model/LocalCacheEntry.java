package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The application entry of the bundled routing configuration: its name and its services by name.
 */
public class LocalCacheEntry {
    private String appName;
    private final Map<String, ServiceEntry> services = new ConcurrentHashMap<>(16);

    // written as the entry's name, read as its app name: one field
    public void setName(String name) {
        this.appName = name;
    }

    public String getAppName() {
        return appName;
    }

    public ServiceEntry getService(String serviceName) {
        return serviceName == null ? null : services.get(serviceName);
    }

    public void addService(String serviceName, ServiceEntry service) {
        services.put(serviceName, service);
    }
}
