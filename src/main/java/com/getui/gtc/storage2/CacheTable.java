/*
 * Persists per-integer-key timestamps and typed long values in one table and mirrors them in three
 * in-memory sparse arrays. initCache loads every readable row into the arrays, after which the
 * getters read memory only and return 0 for keys never loaded or saved. saveTime and saveRecord
 * call replace first and update memory only when it does not return -1, so a failed write leaves
 * the cached values unchanged. Times and values are stored as strings and parsed back to long on
 * load.
 */
package com.getui.gtc.storage2;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.SparseArray;
import android.util.SparseIntArray;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.db.AbstractTable;
import com.getui.gtc.logging.GtcLogger;

/**
 * 缓存时间表，数据库记录同时缓存在内存中
 */
public class CacheTable extends AbstractTable {

    /**
     * Filled by initCache and saveTime; read by getTime.
     */
    private SparseArray<Long> timeByKey = new SparseArray<>();
    private SparseArray<Long> valueByKey = new SparseArray<>();
    private SparseIntArray typeByKey = new SparseIntArray();

    /**
     * 获取时间
     *
     * @param key 键
     * @return 时间戳毫秒值，无记录时为 0
     */
    public final long getTime(int key) {
        Long time = timeByKey.get(key);
        if (time == null) {
            return 0L;
        } else {
            return time;
        }
    }

    /**
     * 保存时间到数据库，成功后更新内存缓存
     *
     * @param key  键
     * @param time 时间戳毫秒值
     */
    public final void saveTime(int key, long time) {
        ContentValues values = new ContentValues();
        values.put(StringDecoder._se_v1("").intern(), key);
        values.put(StringDecoder._se_v1("").intern(), String.valueOf(time));
        // Memory changes only when replace does not report -1, so the cache never gets ahead of
        // the table.
        if (replace(null, values) != -1) {
            timeByKey.put(key, time);
        }
    }

    /**
     * Same write-then-cache order as saveTime, but value and type are cached together.
     */
    public final void saveRecord(int key, long value, int type) {
        ContentValues values = new ContentValues();
        values.put(StringDecoder._se_v1("").intern(), key);
        values.put(StringDecoder._se_v1("").intern(), String.valueOf(value));
        values.put(StringDecoder._se_v1("").intern(), type);
        if (replace(null, values) != -1) {
            valueByKey.put(key, value);
            typeByKey.put(key, type);
        }
    }

    public final long getValue(int key) {
        Long value = valueByKey.get(key);
        if (value == null) {
            return 0L;
        } else {
            return value;
        }
    }

    /**
     * SparseIntArray.get returns 0 for an unknown key, matching the 0 default of getTime and
     * getValue.
     */
    public final int getType(int key) {
        return typeByKey.get(key);
    }

    @Override
    public String createSql() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public String getTableName() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public void initCache() {

        String type = StringDecoder._se_v1("").intern();
        String value = StringDecoder._se_v1("").intern();
        String time = StringDecoder._se_v1("").intern();
        String key = StringDecoder._se_v1("").intern();

        Cursor cursor = null;
        try {
            // All four columns are requested so each row can fill every cache.
            cursor = query(new String[]{key, time, value, type}, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long t;
                    long v;
                    int k = cursor.getInt(cursor.getColumnIndex(key));
                    // A time or value that fails to parse, null included, is skipped for that key
                    // alone; the row's other fields still load.
                    try {
                        t = Long.parseLong(cursor.getString(cursor.getColumnIndex(time)));
                        timeByKey.put(k, t);
                    } catch (Exception ignore) {
                    }
                    try {
                        v = Long.parseLong(cursor.getString(cursor.getColumnIndex(value)));
                        valueByKey.put(k, v);
                    } catch (Exception ignore) {
                    }
                    int T = cursor.getInt(cursor.getColumnIndex(type));
                    typeByKey.put(k, T);
                }
            }
        } catch (Exception e) {
            GtcLogger.warn(e);
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
