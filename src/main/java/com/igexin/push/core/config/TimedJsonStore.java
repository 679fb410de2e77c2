/*
 * Keeps two JSON maps in SharedPreferences with timestamps in milliseconds and treats any entry
 * older than 432,000,000 ms (120 hours) as expired. put and getAllValid work with entries whose
 * values are JSON objects holding a timestamp string, guarded by storeLock. putTimestamp and
 * contains work with a flat map from key to a long time, and putTimestamp holds pruneLock. Both
 * writers load the whole JSON, trim it when it grows large, add the entry and save the whole
 * string back, and every failure is swallowed so callers get null, false or nothing done.
 */
package com.igexin.push.core.config;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.lib.core.log.Logger2;
import com.igexin.base.api.SharedPreferencesManager;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 基于 SharedPreferences 的 JSON 存储，条目携带时间戳，超过 120 小时的条目视为过期。
 */
public final class TimedJsonStore {

    // ---- 配置常量 ----
    private static final String PREF_KEY_MAP = "";
    private static final String PREF_KEY_RAW = "";
    private static final String PREF_KEY_NESTED = "";
    private static final String PREF_KEY_TIMESTAMP = "";
    private static final String PREF_KEY_ALT = "";

    // 锁对象，用于 getAllValid / put / refresh
    private static final Object storeLock = new Object();
    // 静态锁，用于 putTimestamp 方法
    private static final Object pruneLock = new Object();

    /**
     * Stays null when the constructor gets a null context, and every public method except
     * getAllValid checks for that before use.
     */
    private SharedPreferencesManager prefs;

    public TimedJsonStore(Context context) {
        if (context != null) {
            // The context is only used as a null check; the preferences are looked up by name
            // alone.
            this.prefs = SharedPreferencesManager.get(StringDecoder._se_v1("").intern());
        }
    }

    /**
     * 读取时间戳记录 JSON（不加锁），不存在或解析失败时返回 null。
     */
    private JSONObject loadJson() {
        try {
            // An empty default and an unparsable string both give null, so callers start from a
            // new empty object.
            String jsStr = (String) prefs.getParam(StringDecoder._se_v1("").intern(), "");
            if (!TextUtils.isEmpty(jsStr)) {
                return new JSONObject(jsStr);
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * 保存完整 JSON 对象。
     */
    private void saveJson(String json) {
        try {
            prefs.saveParam(StringDecoder._se_v1("").intern(), json);
        } catch (Throwable ignored) {
        }
    }

    private JSONObject loadJsonCopy() {
        try {
            String jsStr = (String) prefs.getParam(StringDecoder._se_v1("").intern(), "");
            if (!TextUtils.isEmpty(jsStr)) {
                return new JSONObject(jsStr);
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    private String loadRaw() {
        try {
            // Unlike the other readers, the default here is null rather than an empty string.
            return (String) prefs.getParam(StringDecoder._se_v1("").intern(), null);
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * 条目数不少于 150 时清理过期条目（120小时 = 432000000毫秒）；若没有过期条目，则删除最旧的一条。
     */
    private static void trimTimestamps(JSONObject js) {
        try {
            // Trimming starts only at 150 entries, so smaller maps keep even their expired keys.
            if (js.length() < 150) {
                return;
            }
            boolean needDeleteOld = true;
            long oldestTimestamp = Long.MAX_VALUE;
            String oldestTimestampKey = null;
            Iterator<String> keys = js.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A value that is not a number throws here and ends the whole trim, but keys
                // already removed stay removed.
                long timestamp = js.getLong(key);
                if (oldestTimestamp > timestamp) {
                    oldestTimestamp = timestamp;
                    oldestTimestampKey = key;
                }
                // The oldest key is tracked before this test, so an expired key may also be the
                // oldest; in that case it is removed here and needDeleteOld is already false.
                if (timestamp < (System.currentTimeMillis() - 432000000L)) {
                    keys.remove();
                    needDeleteOld = false;
                }
            }
            // If nothing had expired, a map of 150 entries drops its oldest key and goes to 149,
            // so the caller's next put brings it back to 150.
            if (needDeleteOld && oldestTimestampKey != null) {
                js.remove(oldestTimestampKey);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * 条目数不少于 20 时按子对象中的时间戳清理过期条目；若没有过期条目，则删除最旧的一条。
     */
    private static void trimNestedTimestamps(JSONObject js) {
        try {
            // Same scheme as trimTimestamps with a threshold of 20, but each value is a JSON
            // object whose timestamp is stored as a decimal string.
            if (js.length() < 20) {
                return;
            }
            boolean needDeleteOld = true;
            long oldestTimestamp = Long.MAX_VALUE;
            String oldestTimestampKey = null;
            Iterator<String> keys = js.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject info = js.getJSONObject(key);
                String tsStr = info.getString(StringDecoder._se_v1("").intern());
                // A missing field or a non-numeric string throws, ends the trim, and is swallowed,
                // so put still adds its entry.
                long timestamp = Long.parseLong(tsStr);
                if (oldestTimestamp > timestamp) {
                    oldestTimestamp = timestamp;
                    oldestTimestampKey = key;
                }
                if (timestamp < (System.currentTimeMillis() - 432000000L)) {
                    keys.remove();
                    needDeleteOld = false;
                }
            }
            if (needDeleteOld && oldestTimestampKey != null) {
                js.remove(oldestTimestampKey);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * 以空字符串为默认值读取一次存储项（结果未使用）。
     */
    public final void refresh() {
        synchronized (storeLock) {
            try {
                if (prefs != null) {
                    prefs.getParam(StringDecoder._se_v1("").intern(), "");
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * 从存储中读取全部数据，过滤缺少时间戳字段或已过期（超过120小时）的条目。
     */
    public final JSONObject getAllValid() {
        synchronized (storeLock) {
            try {
                // With a null prefs the call throws and the catch below returns null.
                String cached = (String) prefs.getParam(StringDecoder._se_v1("").intern(), "");
                if (TextUtils.isEmpty(cached)) {
                    return null;
                }
                JSONObject js = new JSONObject(cached);
                Iterator<String> keys = js.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONObject info = js.getJSONObject(key);
                    if (!info.has(StringDecoder._se_v1("").intern())) {
                        keys.remove();
                        continue;
                    }
                    String tsStr = info.getString(StringDecoder._se_v1("").intern());
                    // A non-numeric timestamp throws and makes the whole call return null rather
                    // than skipping just that entry.
                    long timestamp = Long.parseLong(tsStr);
                    if (timestamp < (System.currentTimeMillis() - 432000000L)) {
                        keys.remove();
                    }
                }
                // Expired and incomplete entries are removed only from the returned object; the
                // stored string is left unchanged.
                return js;
            } catch (Throwable ignored) {
            }
            return null;
        }
    }

    public final void put(String key, JSONObject value) {
        if (prefs == null || TextUtils.isEmpty(key)) {
            return;
        }
        synchronized (storeLock) {
            try {
                JSONObject js = loadJsonCopy();
                if (js == null) {
                    js = new JSONObject();
                }
                // An empty object is not trimmed, and trimming happens before the new key is
                // added, so the new entry is never removed by its own put.
                if (js.length() > 0) {
                    trimNestedTimestamps(js);
                }
                // An existing key is overwritten, so putting the same key twice keeps only the
                // newer value.
                js.put(key, value);
                String newCached = js.toString();
                prefs.saveParam(StringDecoder._se_v1("").intern(), newCached);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * 判断时间戳记录中是否存在 key，存在时记录日志并返回 true，否则返回 false。
     */
    public final boolean contains(String key) {
        if (prefs == null || TextUtils.isEmpty(key)) {
            return false;
        }

        // Reads without taking either lock, so it may run alongside a putTimestamp that is still
        // saving.
        try {
            JSONObject js = loadJson();
            if (js != null && js.has(key)) {
                Logger2.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(key).append(StringDecoder._se_v1("").intern()).toString());
                return true;
            }
        } catch (Throwable ignored) {
        }

        return false;
    }

    /**
     * 写入 key 的当前时间戳，在静态锁内执行。
     */
    public final void putTimestamp(String key){
        if (prefs == null || TextUtils.isEmpty(key)) {
            return;
        }
        synchronized (pruneLock) {
            try {
                JSONObject js = loadJson();
                if (js == null) {
                    js = new JSONObject();
                }
                if (js.length() > 0) {
                    // Trimming may delete the oldest key even when the key being written is
                    // already present and would not have grown the map.
                    trimTimestamps(js);
                }
                long desTimestampe = System.currentTimeMillis();
                // The stored value is the current time as a long, which is the form trimTimestamps
                // reads back with getLong.
                js.put(key, desTimestampe);
                String newCached = js.toString();
                prefs.saveParam(StringDecoder._se_v1("").intern(), newCached);
            } catch (Throwable t) {
            }
        }
    }
}
