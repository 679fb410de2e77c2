package com.xiaomi.cache;

import com.xiaomi.cache.model.BaseRecord;

import java.util.ArrayList;
import java.util.HashMap;

/** Cache of event records: queued per event type, written to files, and the files uploaded. */
public interface CacheWriter {
    void processCacheFiles();

    void addItem(BaseRecord record);

    void setCacheMap(HashMap<String, ArrayList<BaseRecord>> map);

    void flushCache();
}
