package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;

/**
 * The endpoints of a service for one country group: address by key.
 */
public class d {
    private String group;
    private Map<String, String> addresses;

    public void a(String group) {
        this.group = group;
    }

    public void a(Map<String, String> addresses) {
        this.addresses = addresses;
    }

    public String b() {
        return group;
    }

    public Map<String, String> a() {
        return addresses;
    }
}
