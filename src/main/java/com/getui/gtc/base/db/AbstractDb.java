/*
 * Subclasses give the file name and version, and register attaches tables by setting each table's
 * back-reference. The SQLiteOpenHelper is made on the first database access, and its onCreate runs
 * the create statements of the tables registered by then. onCreate runs only when the file does
 * not exist yet, so a table registered after that gets no table created. Raising the version
 * changes no table, since onUpgrade does nothing.
 */
package com.getui.gtc.base.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.logging.GtcLogger;

import java.util.ArrayList;
import java.util.List;

/** A database of the app's context: names itself and its version; its tables are created with it. */
public abstract class AbstractDb {

    private final List<AbstractTable> tables = new ArrayList<>();
    private SQLiteOpenHelper helper;

    public abstract String getDbName();

    public abstract int getVersion();

    /** Joins the tables to this database, then lets each load its cache. */
    public final void register(AbstractTable... added) {
        // Locks the same monitor as helper(), so the list does not change while the helper is
        // being made.
        synchronized (this) {
            for (AbstractTable table : added) {
                table.db = this;
                tables.add(table);
            }
        }
        // Caches load only after all the given tables are joined. A table whose initCache throws
        // is logged, and the rest still load.
        for (AbstractTable table : added) {
            try {
                table.initCache();
            } catch (Throwable e) {
                GtcLogger.warn(e);
            }
        }
    }

    private synchronized SQLiteOpenHelper helper() {
        if (helper == null) {
            // Reads GtcProvider.context(), so the context must have been set before the first
            // database access.
            helper = new SQLiteOpenHelper(GtcProvider.context(), getDbName(), null, getVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (AbstractTable table : tables) {
                        try {
                            // A failing create statement is logged, and the remaining tables are
                            // still created.
                            db.execSQL(table.createSql());
                        } catch (Throwable e) {
                            GtcLogger.warn(e);
                        }
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper;
    }

    public SQLiteDatabase getReadableDatabase() {
        return helper().getReadableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        return helper().getWritableDatabase();
    }
}
