/*
 * A SQLite helper over the database bugly_db, with one table t_pf whose rows are keyed by module
 * id and key and each hold a blob. a(context, modules) keeps one instance per context. Its read
 * and write methods are synchronized on that instance, so calls through it run one at a time. When
 * a listener is given, each method calls it before returning its result.
 */
package com.tencent.bugly.proguard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The crash-report SDK's database: values stored per module id and key. */
public class J extends SQLiteOpenHelper {
    private static J instance;
    private final Context context;

    /** Told when a stored operation ends. */
    public interface Listener {
        void onDone(boolean ok);
    }

    private J(Context context) {
        super(context, "bugly_db", null, 1);
        this.context = context;
    }

    public static synchronized J a(Context context, List<com.tencent.bugly.a> modules) {
        if (instance == null || instance.context != context) {
            instance = new J(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key lets a later write with the same module and key replace the
        // row rather than add a second one.
        db.execSQL("CREATE TABLE t_pf (_id INTEGER NOT NULL, _tp TEXT NOT NULL, _dt BLOB, PRIMARY KEY (_id, _tp))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the value of the module under the key, replacing the old one. */
    public synchronized boolean a(int module, String key, byte[] value, Listener listener, boolean async) {
        ContentValues values = new ContentValues();
        values.put("_id", module);
        values.put("_tp", key);
        values.put("_dt", value);
        // insertWithOnConflict returns the new row id, or -1 on error, so ok is false only for -1.
        boolean ok = getWritableDatabase().insertWithOnConflict("t_pf", null, values,
                SQLiteDatabase.CONFLICT_REPLACE) >= 0;
        if (listener != null) {
            listener.onDone(ok);
        }
        return ok;
    }

    /** The module's stored values by key. */
    public synchronized Map<String, byte[]> a(int module, Listener listener, boolean sync) {
        Map<String, byte[]> map = new HashMap<>();
        try (Cursor cursor = getReadableDatabase().query("t_pf", new String[]{"_tp", "_dt"}, "_id = ?",
                new String[]{String.valueOf(module)}, null, null, null)) {
            while (cursor.moveToNext()) {
                map.put(cursor.getString(0), cursor.getBlob(1));
            }
        }
        if (listener != null) {
            // Once the query has run, the listener is told true, even when the map is empty
            // because nothing is stored for the module.
            listener.onDone(true);
        }
        return map;
    }
}
