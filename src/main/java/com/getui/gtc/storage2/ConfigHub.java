package com.getui.gtc.storage2;

/** The area's cache database and its tables. */
public final class ConfigHub {

    /** One store for the area (also named data.DataManager and storage.data.DataManager by callers). */
    public static final class DataManager {

        private static volatile DataManager instance;

        public final ConfigStore store = new ConfigStore();
        /** Rate-limit records of file downloads: saveRecord(id, time, count), getValue(id) time, getType(id) count. */
        public final CacheTable rateLimitStore = new CacheTable();

        private DataManager() {
            new CacheDatabase().register(store, rateLimitStore);
        }

        public static DataManager getInstance() {
            if (instance == null) {
                synchronized (DataManager.class) {
                    if (instance == null) {
                        instance = new DataManager();
                    }
                }
            }
            return instance;
        }
    }
}
