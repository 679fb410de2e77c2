/*
 * Plain holder for a country group's id, name, description and country set, filled through
 * setters; only the id and the countries can be read back.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.Set;

/**
 * A named group of countries served by the same endpoints.
 */
public class CountryGroup {
    private String id;
    private String name;
    private String description;
    private Set<String> countries;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The set is kept by reference as given, so later changes by the caller show through
     * getCountries.
     */
    public void setCountries(Set<String> countries) {
        this.countries = countries;
    }

    public String getId() {
        return id;
    }

    public Set<String> getCountries() {
        return countries;
    }
}
