package com.igexin.sdk.message;

import java.io.Serializable;

/** The result of a message action, handed to the app: result, message id, task id, feedback time and action. */
public class FeedbackCmdMessage implements Serializable {
    private final String result;
    private final String messageId;
    private final String taskId;
    private final long timestamp;
    private final int action;

    public FeedbackCmdMessage(String result, String messageId, String taskId, long timestamp, int action) {
        this.result = result;
        this.messageId = messageId;
        this.taskId = taskId;
        this.timestamp = timestamp;
        this.action = action;
    }

    public String getResult() {
        return result;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTaskId() {
        return taskId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getAction() {
        return action;
    }
}
