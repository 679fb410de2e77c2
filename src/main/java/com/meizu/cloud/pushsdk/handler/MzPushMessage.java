/*
 * The app-facing copy of a message. fromMessageV3 takes title, content, task id, push timestamp
 * and the extra JSON field from a MessageV3. Being Serializable, it can be put into an intent
 * extra.
 */
package com.meizu.cloud.pushsdk.handler;

import java.io.Serializable;

/** The message as the app sees it. */
public class MzPushMessage implements Serializable {
    private String title;
    private String content;
    private String taskId;
    private String pushTimestamp;
    private String selfDefineContentString;

    public static MzPushMessage fromMessageV3(MessageV3 messageV3) {
        MzPushMessage m = new MzPushMessage();
        m.title = messageV3.getTitle();
        m.content = messageV3.getContent();
        m.taskId = messageV3.getTaskId();
        m.pushTimestamp = messageV3.getPushTimestamp();
        m.selfDefineContentString = messageV3.getSelfDefineContent();
        return m;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTaskId() {
        return taskId;
    }

    /**
     * Gives an empty string instead of null when the message had no extra field, so callers need
     * no null check.
     */
    public String getSelfDefineContentString() {
        return selfDefineContentString == null ? "" : selfDefineContentString;
    }

    @Override
    public String toString() {
        return "MzPushMessage{title=" + title + ", content=" + content + ", taskId=" + taskId + "}";
    }
}
