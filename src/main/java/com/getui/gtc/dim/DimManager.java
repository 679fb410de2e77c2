package com.getui.gtc.dim;

import android.text.TextUtils;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.annotation.MutableMethod;
import com.getui.gtc.dim.db.DimDatabase;
import com.getui.gtc.dim.db.DimTable;
import com.getui.gtc.dim.device.DeviceInfo;
import com.getui.gtc.dim.table.DimEntry;
import com.getui.gtc.dim.table.DimSettings;
import com.getui.gtc.dim.util.DimLogger;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Device values by key: read from the {@link DeviceInfo} methods named by {@link MutableMethod}, kept in the
 * dim table; a cached value is answered while its lifetime (set by the server's config) has not passed.
 */
public final class DimManager {

    private static volatile DimManager instance;

    private final DimTable table = new DimTable();
    private final Map<String, Map<String, String>> settings = new ConcurrentHashMap<>();

    private DimManager() {
        new DimDatabase().register(table);
        try {
            DimSettings.DimSettingsHolder.getInstance();
        } catch (Throwable e) {
            DimLogger.warn(e);
        }
    }

    public static DimManager getInstance() {
        if (instance == null) {
            synchronized (DimManager.class) {
                if (instance == null) {
                    instance = new DimManager();
                }
            }
        }
        return instance;
    }

    /** Records a setting from the server's config: under a type, a key and its value. */
    public void set(String type, String key, String value) {
        settings.computeIfAbsent(type, t -> new ConcurrentHashMap<>()).put(key, value);
    }

    public Object get(DimRequest request) {
        DimEntry cached = table.queryCache(request.key);
        if (cached != null && !isEmpty(cached.value)
                && System.currentTimeMillis() - cached.time < lifetime(request.key)) {
            return cached.value;
        }
        Object value = null;
        for (Method method : DeviceInfo.class.getDeclaredMethods()) {
            MutableMethod mm = method.getAnnotation(MutableMethod.class);
            if (mm == null || !mm.name().equals(request.key) || method.getParameterTypes().length > 1) {
                continue;
            }
            try {
                method.setAccessible(true);
                value = method.getParameterTypes().length == 0 ? method.invoke(null)
                        : method.invoke(null, GtcProvider.context());
            } catch (Throwable e) {
                DimLogger.warn(e);
            }
            if (!isEmpty(value)) {
                break;
            }
        }
        if (!isEmpty(value)) {
            table.saveCache(request.key, value);
            return value;
        }
        if (request.useExpiredCacheForReserve && cached != null) {
            return cached.value;
        }
        return value;
    }

    /** The cache lifetime of a key in ms: the first number set for it; 0 (always read afresh) when none. */
    private long lifetime(String key) {
        for (Map<String, String> byKey : settings.values()) {
            try {
                String v = byKey.get(key);
                if (v != null) {
                    return Long.parseLong(v);
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return 0L;
    }

    private static boolean isEmpty(Object value) {
        return value == null || (value instanceof String && TextUtils.isEmpty((String) value));
    }
}
