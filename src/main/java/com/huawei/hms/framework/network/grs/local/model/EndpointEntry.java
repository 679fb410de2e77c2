package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;

/**
 * The endpoints of a service for one country group: address by key.
 */
public class EndpointEntry {
    private String group;
    private Map<String, String> addresses;

    public void setGroup(String group) {
        this.group = group;
    }

    public void setAddresses(Map<String, String> addresses) {
        this.addresses = addresses;
    }

    public String getGroup() {
        return group;
    }

    public Map<String, String> getAddresses() {
        return addresses;
    }
}
