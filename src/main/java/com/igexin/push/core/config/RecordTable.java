package com.igexin.push.core.config;

import android.database.sqlite.SQLiteDatabase;

// A store kept in the push database: load runs when the database opens, save when its tables are first made.
public interface RecordTable {
    void load(SQLiteDatabase db);

    void save(SQLiteDatabase db);

    void release();
}
