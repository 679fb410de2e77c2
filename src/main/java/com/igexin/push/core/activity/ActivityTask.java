package com.igexin.push.core.activity;

/** A screen the SDK shows for a message through PushActivity, kept under its id until it is done. */
public class ActivityTask {
    private final long id;
    private final String messageId;

    public ActivityTask(long id, String messageId) {
        this.id = id;
        this.messageId = messageId;
    }

    public long getId() {
        return id;
    }

    public String getMessageId() {
        return messageId;
    }
}
