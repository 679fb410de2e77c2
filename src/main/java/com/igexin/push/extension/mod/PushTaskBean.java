/*
 * Holds one pushed task: its ids, the app it belongs to, and a stop flag. It keeps its actions in
 * order in a list that callers fill through getActionChains. getBaseAction finds an action there
 * by its actionId, and currentActionid records which one is in progress.
 */
package com.igexin.push.extension.mod;

import java.util.ArrayList;
import java.util.List;

/** A pushed task: who sent it, its ids and the action being run. */
public class PushTaskBean {
    private boolean stop;
    /**
     * Held as an int, while the other action ids in this class are strings.
     */
    private int perActionid;
    /**
     * getActionChains hands out this very list, not a copy. It is a plain unsynchronized
     * ArrayList, and callers add actions through it.
     */
    private final List<BaseActionBean> actionChains = new ArrayList<>();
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

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    /** The id of the action run first (the one that showed the message). */
    public int getPerActionid() {
        return perActionid;
    }

    public void setPerActionid(int perActionid) {
        this.perActionid = perActionid;
    }

    public List<BaseActionBean> getActionChains() {
        return actionChains;
    }

    /**
     * A linear scan. With duplicate ids the first action wins; a null actionId finds nothing,
     * since actions whose id is null are skipped.
     */
    public BaseActionBean getBaseAction(String actionId) {
        for (BaseActionBean action : actionChains) {
            if (action.getActionId() != null && action.getActionId().equals(actionId)) {
                return action;
            }
        }
        return null;
    }
}
