package com.igexin.push.core.bean;

// A message kept until the server acknowledges it (TaskRecordStore): id, JSON content, kind, last send time, retries.
public class TaskRecord {
    public long id;
    public String content;
    public byte type;
    public long time;
    public int retryCount;

    public TaskRecord(long id, String content, byte type, long time) {
        this.id = id;
        this.content = content;
        this.type = type;
        this.time = time;
    }
}
