package com.huawei.hms.framework.network.grs.local.model;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One service of the bundled configuration: name, route key used to find the country, endpoints by group,
 * and its own country groups.
 */
public class c {
    private String name;
    private String routeBy;
    private final Map<String, d> endpoints = new ConcurrentHashMap<>(16);
    private List<CountryGroup> countryGroups;

    public void b(String name) {
        this.name = name;
    }

    public void c(String routeBy) {
        this.routeBy = routeBy;
    }

    // the route key, set by c(String) (b(String) sets the name)
    public String b() {
        return routeBy;
    }

    public void a(String group, d endpoint) {
        endpoints.put(group, endpoint);
    }

    public d a(String group) {
        return group == null ? null : endpoints.get(group);
    }

    public void a(List<CountryGroup> countryGroups) {
        this.countryGroups = countryGroups;
    }

    public List<CountryGroup> a() {
        return countryGroups;
    }
}
