/*
 * Opens the push core's SQLite file at schema version 1 and lets each registered RecordTable fill
 * itself from the database or write itself into it. SQLiteOpenHelper calls onCreate the first time
 * the file is made and onOpen on every open, including right after onCreate. So a new file sees
 * each table's save and then its load. The helpers build "column = ?" filters for query, update
 * and delete.
 */
package com.igexin.push.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.igexin.push.core.config.RecordTable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// The push core's database (DeviceInfo.dbHelper / database): the RecordTables load from it when it opens and
// save into it when it is made; the query/update/delete forms take "column = ?" pairs.
public class PushDatabase extends SQLiteOpenHelper {
    public static final String NAME = "push_core.db";
    private final List<RecordTable> tables = new CopyOnWriteArrayList<>();

    public PushDatabase(Context context) {
        super(context, NAME, null, 1);
    }

    /**
     * Register tables before the first getReadableDatabase or getWritableDatabase call, because
     * the open callbacks run then; the copy-on-write list lets this run while another thread
     * iterates.
     */
    public void addTable(RecordTable table) {
        tables.add(table);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (RecordTable table : tables) {
            // Each table sits in its own try, so a failing table neither stops the others nor
            // aborts the create.
            try {
                table.save(db);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        for (RecordTable table : tables) {
            try {
                table.load(db);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * For example {"id", "type"} gives "id = ? AND type = ?". A null or empty array gives null,
     * which selects every row, so update and delete then touch the whole table.
     */
    private static String where(String[] columns) {
        if (columns == null || columns.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String column : columns) {
            if (sb.length() > 0) {
                sb.append(" AND ");
            }
            sb.append(column).append(" = ?");
        }
        return sb.toString();
    }

    public Cursor query(String table, String[] columns, String[] values, String orderBy) {
        // The null column list returns all columns; values must give one argument per column name,
        // in the same order.
        return getReadableDatabase().query(table, null, where(columns), values, null, null, orderBy);
    }

    public int update(String table, ContentValues contentValues, String[] columns, String[] values) {
        return getWritableDatabase().update(table, contentValues, where(columns), values);
    }

    public int delete(String table, String[] columns, String[] values) {
        return getWritableDatabase().delete(table, where(columns), values);
    }
}
