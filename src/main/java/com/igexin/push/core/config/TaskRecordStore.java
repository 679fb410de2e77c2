/*
 * Keeps task records in an in-memory list and mirrors every change into one database table through
 * tasks handed to the alarm scheduler. load fills the list from the table at startup and drops
 * stale or over-retried rows. add enforces a total cap and per-type caps before appending, and
 * deleteById and updateRecord change the list first and schedule the database write after. Callers
 * reach the single shared instance through getInstance, and every read of the list goes through
 * the copy-on-write list, so iteration sees a snapshot while other threads add or remove.
 */
package com.igexin.push.core.config;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.util.ByteCodec;
import com.igexin.scheduler.AlarmScheduler;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.task.DbTask;
import com.igexin.push.core.bean.TaskRecord;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TaskRecordStore implements RecordTable {
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile TaskRecordStore instance;
    /**
     * A copy-on-write list lets the loops below iterate without locking while other threads add or
     * remove, and each iteration sees the list as it was when the loop began.
     */
    public final List<TaskRecord> records = new CopyOnWriteArrayList<>();
    private static final int MAX_TYPE3_RECORDS = 300;
    private static final int MAX_RECORDS = 318;
    private static final String TABLE_NAME = "";

    private TaskRecordStore() {
        // 构造函数为空
    }
    
    private List<TaskRecord> getRecords() {
        return records;
    }
    
    /**
     * Builds the column values for one record; the content string is turned into bytes with the
     * platform default charset and then passed through ByteCodec.encode, and load reverses this
     * with ByteCodec.decode and new String.
     */
    public static ContentValues toContentValues(TaskRecord taskRecord) {
        if (taskRecord == null) {
            return null;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(StringDecoder._se_v1("").intern(), taskRecord.id);
        contentValues.put(StringDecoder._se_v1("").intern(), ByteCodec.encode(taskRecord.content.getBytes()));
        contentValues.put(StringDecoder._se_v1("").intern(), taskRecord.type);
        contentValues.put(StringDecoder._se_v1("").intern(), taskRecord.time);
        contentValues.put(StringDecoder._se_v1("").intern(), taskRecord.retryCount);
        return contentValues;
    }

    public static TaskRecordStore getInstance() {
        // The first check skips the lock once the instance exists, and the second check inside the
        // lock stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (TaskRecordStore.class) {
                if (instance == null) {
                    instance = new TaskRecordStore();
                }
            }
        }
        return instance;
    }
    
    // 更新记录时间并累加重试次数，再异步写回数据库
    private boolean updateRecord(long recordId, long tt) {
        TaskRecord record = findById(recordId);
        if (record == null) {
            return false;
        }
        
        // The record is changed in place, so the list entry already holds the new time and count
        // before the scheduled database write runs.
        record.time = tt;
        record.retryCount++;
        
        AlarmScheduler.getInstance().execute(new RecordUpdateTask(this, TaskRecordStore.toContentValues(record), recordId), true, true);
        return true;
    }
    
    // 删除指定类型的第一条记录
    private void evictOldestOfType(byte type) {
        try {
            // Records are appended in add and load order, so the first match is the earliest
            // listed record of that type.
            TaskRecord oldest = null;
            for (TaskRecord r : records) {
                if (r.type == type) {
                    oldest = r;
                    break;
                }
            }
            if (oldest != null) {
                // Passing true here chooses the same scheduler flags that load uses for its
                // deletes.
                deleteById(oldest.id, true);
            }
        } catch (Throwable e) {
        }
    }

    private int countByType(byte type) {
        int count = 0;
        for (TaskRecord r : records) {
            if (r.type == type) {
                count++;
            }
        }
        return count;
    }

    public final void add(TaskRecord taskRecord) {
        // 记录总数达到上限时，只有类型 2 和 7 仍可写入
        if (records.size() >= MAX_RECORDS && taskRecord.type != 2 && taskRecord.type != 7) {
            return;
        }
        // 按类型限制条数；类型 2 和 7 写入前先删除已有的同类记录
        switch (taskRecord.type) {
            case 3:
                if (countByType((byte) 3) >= MAX_TYPE3_RECORDS) {
                    return;
                }
                break;
            case 5:
                if (countByType((byte) 5) >= 3) {
                    return;
                }
                break;
            case 6:
                if (countByType((byte) 6) >= 10) {
                    return;
                }
                break;
            case 8:
                if (countByType((byte) 8) >= 3) {
                    return;
                }
                break;
            case 2:
                // Removing the earliest type 2 record before adding means each add of type 2 or 7
                // replaces one existing record of that type instead of growing the count.
                evictOldestOfType((byte) 2);
                break;
            case 7:
                evictOldestOfType((byte) 7);
                break;
        }
        // The record joins the list before its database write is scheduled, so findById can return
        // it while the row may not be written yet.
        records.add(taskRecord);
        AlarmScheduler.getInstance().execute(new DbTask(TaskRecordStore.toContentValues(taskRecord)) {
            @Override
            public final void execute() {
                // replace inserts the row or overwrites the existing row that has the same key.
                db.replace(StringDecoder._se_v1("").intern(), null, values);
            }
        }, false, true);
    }

    @Override
    public final void load(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.query(
                    StringDecoder._se_v1("").intern(),
                    new String[]{
                            StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern()
                    },
                    null, null, null, null, null
            );
            long currentTime = System.currentTimeMillis();
            while (cursor != null && cursor.moveToNext()) {
                // Columns are read by position, following the order of the five names in the
                // projection above: ID, encoded content, type, time, then retry count.
                long id = cursor.getLong(0);
                byte type = (byte) cursor.getInt(2);
                long tt = cursor.getLong(3);
                int retryCount = cursor.getInt(4);
                // 超过 3 天或重试次数达到上限的记录直接删除
                if ((tt != 0 && currentTime - tt > 1000 * 60 * 60 * 24 * 3) || retryCount >= SdkConfig.maxRetryCount - 1) {
                    // The row is not in the list yet, so deleteById only schedules the table
                    // delete.
                    deleteById(id, true);
                } else {
                    TaskRecord record = new TaskRecord(id, new String(ByteCodec.decode(cursor.getBlob(1))), type, tt);
                    record.retryCount = retryCount;
                    records.add(record);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public final void save(SQLiteDatabase db) {}

    @Override
    public final void release() {}

    public final TaskRecord findById(long id) {
        for (TaskRecord record : records) {
            if (record.id == id) return record;
        }
        return null;
    }
    
    /**
     * The list entry is removed at once and the table delete is scheduled later; deleteEq picks
     * the first scheduler flag, and the second flag is always its opposite.
     */
    public final void deleteById(long id, boolean deleteEq) {
        TaskRecord record = findById(id);
        if (record != null) {
            records.remove(record);
        }
        AlarmScheduler.getInstance().execute(new DbTask(TaskRecordStore.toContentValues(record)) {
            @Override
            public final void execute() {
                db.delete(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), new String[]{String.valueOf(id)});
            }
        }, deleteEq, !deleteEq);
    }
}
