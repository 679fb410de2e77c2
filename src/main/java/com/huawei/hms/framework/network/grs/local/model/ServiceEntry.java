package com.huawei.hms.framework.network.grs.local.model;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One service of the bundled configuration: name, route key used to find the country, endpoints by group,
 * and its own country groups.
 */
public class ServiceEntry {
    private String name;
    private String routeBy;
    private final Map<String, EndpointEntry> endpoints = new ConcurrentHashMap<>(16);
    private List<CountryGroup> countryGroups;

    public void setName(String name) {
        this.name = name;
    }

    public void setRouteBy(String routeBy) {
        this.routeBy = routeBy;
    }

    public String getRouteBy() {
        return routeBy;
    }

    public void addEndpoints(String group, EndpointEntry endpoint) {
        endpoints.put(group, endpoint);
    }

    public EndpointEntry getEndpoints(String group) {
        return group == null ? null : endpoints.get(group);
    }

    public void setCountryGroups(List<CountryGroup> countryGroups) {
        this.countryGroups = countryGroups;
    }

    public List<CountryGroup> getCountryGroups() {
        return countryGroups;
    }
}
