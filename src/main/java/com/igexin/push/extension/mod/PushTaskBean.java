package com.igexin.push.extension.mod;

/** A pushed task: who sent it, its ids and the action being run. */
public class PushTaskBean {
    private String appid;
    private String messageId;
    private String taskId;
    private String id;
    private String currentActionid;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCurrentActionid() {
        return currentActionid;
    }

    public void setCurrentActionid(String currentActionid) {
        this.currentActionid = currentActionid;
    }
}
