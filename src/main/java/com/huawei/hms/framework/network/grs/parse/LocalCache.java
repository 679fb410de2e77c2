package com.huawei.hms.framework.network.grs.parse;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.local.model.LocalCacheEntry;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The bundled routing configuration of one package: its application entry and the service names it lists.
 * Empty while the bundled configuration parser (grs.b.a, JsonResponseParser) is left out of the build.
 */
public class LocalCache {
    private static final Map<String, LocalCache> INSTANCES = new ConcurrentHashMap<>();

    private LocalCacheEntry entry;
    private final Set<String> serviceNames = new HashSet<>();

    public static LocalCache getInstance(String packageName, GrsBaseInfo baseInfo) {
        LocalCache cache = INSTANCES.get(packageName);
        if (cache == null) {
            cache = new LocalCache();
            INSTANCES.put(packageName, cache);
        }
        return cache;
    }

    public Set<String> getServiceNames() {
        return serviceNames;
    }

    public LocalCacheEntry getEntry() {
        return entry;
    }
}
