/*
 * Process-wide in-memory cache mapping a file name to an entry with a creation time and lifetime.
 * Callers build a CacheEntry and store it with putEntry; getEntry returns whatever is stored and
 * leaves it to the caller to check isValid, which compares elapsed time against the entry's
 * lifetime. The map is static and shared by all callers across threads.
 */
package com.huawei.hms.framework.network.grs.util;

import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One compact in-memory cache, where each entry is associated with one specific lifetime.
 */
public class TimedCache {

    /**
     * data model of each cache entry.
     */
    public static class CacheEntry {

        /**
         * cache entry produce timestamp.
         */
        private long timestamp;

        /**
         * cache entry lifetime.
         */
        private long lifetimeMillis;

        /**
         * currentTimestamp must come from SystemClock.elapsedRealtime, since isValid subtracts it
         * from that clock's current value.
         */
        public CacheEntry(long lifetimeMillis, long currentTimestamp) {
            this.lifetimeMillis = lifetimeMillis;
            this.timestamp = currentTimestamp;
        }

        /**
         * With lifetime 1000 and timestamp 5000, a check at 6000 gives an interval of 1000 and is
         * still valid, while at 6001 it has expired; the boundary counts as valid.
         */
        public boolean isValid() {
            long current = SystemClock.elapsedRealtime();
            long timeInterval = current - this.timestamp;

            // return true if valid.
            return timeInterval <= lifetimeMillis;
        }
    }

    /**
     * Memory Cache
     */
    private static Map<String, CacheEntry> cache;

    static {
        // A ConcurrentHashMap allows concurrent gets and puts without external locking, but
        // rejects null keys and values.
        cache = new ConcurrentHashMap<String, CacheEntry>(16);
    }

    /**
     * Returns null when the name was never stored; expired entries are returned as well and are
     * never removed here.
     */
    public static CacheEntry getEntry(String cacheFileName) {
        String logMsg = StringDecoder.decode("").intern() + cache.size();
        String logTag = StringDecoder.decode("").intern();

        Logger.v(logTag, logMsg);
        CacheEntry entry = cache.get(cacheFileName);
        logMsg =
                StringDecoder.decode("").intern() + cache.size();
        Logger.v(logTag, logMsg);

        return entry;
    }

    public static void putEntry(String cacheFileName, CacheEntry cacheEntry) {
        String logMsg = StringDecoder.decode("").intern() + cache.size();
        String logTag = StringDecoder.decode("").intern();

        Logger.v(logTag, logMsg);
        // Storing under an existing name replaces the earlier entry.
        cache.put(cacheFileName, cacheEntry);
        logMsg = StringDecoder.decode("").intern() + cache.size();
        Logger.v(logTag, logMsg);
    }
}
