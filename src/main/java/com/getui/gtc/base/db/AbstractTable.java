package com.getui.gtc.base.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.getui.gtc.logging.GtcLogger;

/** A table of an {@link AbstractDb}: its create statement and name; subclasses may keep a cache of its rows. */
public abstract class AbstractTable {

    AbstractDb db;

    public abstract String createSql();

    public abstract String getTableName();

    /** Loads the table's rows into memory once the table joins its database. */
    public void initCache() {
    }

    public SQLiteDatabase getReadableDatabase() {
        return db.getReadableDatabase();
    }

    /** Inserts or replaces a row; -1 when it fails. */
    public long replace(String nullColumnHack, ContentValues values) {
        try {
            return db.getWritableDatabase().replace(getTableName(), nullColumnHack, values);
        } catch (Throwable e) {
            GtcLogger.warn(e);
            return -1;
        }
    }

    public Cursor query(String[] columns, String selection, String[] selectionArgs) {
        return getReadableDatabase().query(getTableName(), columns, selection, selectionArgs, null, null, null);
    }
}
