package com.igexin.push.task;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.scheduler.AlarmTask;

/** A database write run off the caller's thread on the SDK's database. */
public abstract class DbTask extends AlarmTask {
    /** The SDK's open database; set by its owner when it opens it. */
    public static volatile SQLiteDatabase database;
    public SQLiteDatabase db;
    public ContentValues values;

    public DbTask() {
    }

    public DbTask(ContentValues values) {
        this.values = values;
    }

    @Override
    public void prepare() {
        db = database;
    }

    @Override
    public void execute() throws Exception {
        doTask();
    }

    public void doTask() {
    }
}
