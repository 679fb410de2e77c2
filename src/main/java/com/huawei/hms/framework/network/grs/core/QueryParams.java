package com.huawei.hms.framework.network.grs.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Text values kept under keys: the query's extra parameters and the local store of looked-up addresses.
 */
public class QueryParams {
    private final Map<String, String> values = Collections.synchronizedMap(new HashMap<>());

    public String getString(String key, String def) {
        String value = values.get(key);
        return value == null ? def : value;
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public String a(String key, String def) {
        return getString(key, def);
    }
}
