/*
 * Counts the rows of one table in the database held by the DeviceInfo.Holder instance, returning 0
 * when the count cannot be read.
 */
package com.igexin.push.check;

import android.database.Cursor;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.lib.core.log.Logger2;
import com.igexin.push.core.DeviceInfo;

public final class RecordCounter {
    private static final String blank = "";

    /**
     * Queries the whole table with no selection. A null cursor, or any Throwable, which is logged,
     * leaves the result at 0, and the finally block closes any cursor that was opened.
     */
    public static int countRows() {
        int rowCount = 0;
        Cursor cursor = null;
        try {
            String tableName = StringDecoder.decode("").intern();
            cursor = DeviceInfo.Holder.getInstance().database.query(tableName, (String[]) null, (String[]) null, (String) null);
            if (cursor != null) {
                rowCount = cursor.getCount();
            }
        } catch (Throwable e) {
            Logger2.log(StringDecoder.decode("").intern());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rowCount;
    }
}
