/*
 * Writes changed column values back to one stored row: the constructor keeps the values and the
 * target ID, and execute, when the scheduler runs it, updates the matching rows with the ID passed
 * as the only selection argument.
 */
package com.igexin.push.core.config;

import android.content.ContentValues;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.task.DbTask;

// 按记录 ID 更新数据库中的记录
public final class RecordUpdateTask extends DbTask {

    private final TaskRecordStore owner;
    private final long recordId;

    public RecordUpdateTask(TaskRecordStore owner, ContentValues values, long recordId) {
        super(values);
        this.owner = owner;
        this.recordId = recordId;
    }
    @Override
    public final void execute() {
        db.update(StringDecoder._se_v1("").intern(), values, StringDecoder._se_v1("").intern(), new String[]{String.valueOf(recordId)});
    }
}
