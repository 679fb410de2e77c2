package com.getui.gtc.storage2;

import android.content.ContentValues;
import android.database.Cursor;

import com.getui.gtc.logging.GtcLogger;

/**
 * The area's saved values, one row per key in the info table and kept in these fields:
 * 4 gtcId, 9 generatedId, 7 records, 6 lastStatusTime, 15 lastAppInfoTime.
 */
public final class ConfigStore extends InfoTable {

    private static final String COL_KEY = "k";
    private static final String COL_VALUE = "v";

    public volatile String gtcId;
    public volatile String generatedId;
    public volatile String records;
    public volatile long lastStatusTime;
    public volatile long lastAppInfoTime;

    /** Writes the value under the key; true when the row was saved (the caller then updates the field). */
    public boolean save(int key, String value) {
        ContentValues values = new ContentValues();
        values.put(COL_KEY, key);
        values.put(COL_VALUE, value);
        return replace(null, values) != -1;
    }

    public boolean save(int key, long value) {
        return save(key, String.valueOf(value));
    }

    /** Replaces the kept status records (key 7). */
    public void resetRecords(String value) {
        if (save(7, value)) {
            records = value;
        }
    }

    @Override
    public void initCache() {
        Cursor cursor = null;
        try {
            cursor = query(new String[]{COL_KEY, COL_VALUE}, null, null);
            while (cursor != null && cursor.moveToNext()) {
                set(cursor.getInt(0), cursor.getString(1));
            }
        } catch (Throwable e) {
            GtcLogger.warn(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void set(int key, String value) {
        switch (key) {
            case 4:
                gtcId = value;
                break;
            case 9:
                generatedId = value;
                break;
            case 7:
                records = value;
                break;
            case 6:
                lastStatusTime = Long.parseLong(value);
                break;
            case 15:
                lastAppInfoTime = Long.parseLong(value);
                break;
            default:
                break;
        }
    }
}
