package com.xiaomi.cache;

import com.xiaomi.cache.model.BaseRecord;

import java.util.HashMap;

/** Cache of metric records: aggregated per key, persisted to files, and the files uploaded by flush. */
public interface CacheStore {
    void addRecord(BaseRecord record);

    void persist();

    void flush();

    void setCache(HashMap<String, HashMap<String, BaseRecord>> cache);
}
