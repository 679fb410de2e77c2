package com.huawei.hms.framework.network.grs.parse;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.config.GrsConfig;
import com.huawei.hms.framework.network.grs.local.model.LocalCacheEntry;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The bundled routing configuration of one package, parsed once by a {@link JsonResponseParser}: its application
 * entry, the service names it lists, and the address of a service for the caller's country.
 */
public class LocalCache {
    private static final Map<String, LocalCache> INSTANCES = new ConcurrentHashMap<>();

    private volatile JsonResponseParser parser;

    public static LocalCache getInstance(String packageName, GrsBaseInfo baseInfo) {
        LocalCache cache = INSTANCES.get(packageName);
        if (cache == null) {
            cache = new LocalCache();
            INSTANCES.put(packageName, cache);
        }
        return cache;
    }

    /**
     * Parses the package's bundled configuration, once.
     */
    public static LocalCache load(Context context, GrsBaseInfo baseInfo) {
        LocalCache cache = getInstance(context.getPackageName(), baseInfo);
        synchronized (cache) {
            if (cache.parser == null) {
                cache.parser = new JsonResponseParser(context, true);
            }
        }
        return cache;
    }

    public Set<String> getServiceNames() {
        return parser == null ? Collections.<String>emptySet() : parser.getServiceNames();
    }

    public LocalCacheEntry getEntry() {
        return parser == null ? null : parser.getLocalCache();
    }

    public String getUrl(Context context, GrsBaseInfo baseInfo, String serviceName, String key) {
        return parser == null ? null : parser.a(context, new GrsConfig(), baseInfo, serviceName, key, true);
    }
}
