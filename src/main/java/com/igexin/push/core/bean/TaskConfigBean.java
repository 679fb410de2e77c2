/*
 * Holds the configuration of a notification task: what to show, how to alert, where to fetch from
 * and how to retry. Most fields are public with defaults, so a new instance notifies with sound
 * and vibration, cancels on tap, shows on the lock screen, has priority 1 and retry level 3. Only
 * setRetryLevel is public and checks its input; the other accessors are private plain reads and
 * writes.
 */
package com.igexin.push.core.bean;

import apkmanager.stringen.v1.Hcb0f0139;

import com.igexin.push.extension.mod.BaseActionBean;

public final class TaskConfigBean extends BaseActionBean {
    public int badge = 0;
    public int count = 0;
    /**
     * Display fields default to null, meaning unset, while numeric fields default to 0.
     */
    public String iconUrl = null;
    public boolean autoCancel = true;
    public boolean showOnLock = true;
    public String title = null;
    public String tag = null;
    public String channel = null;
    public int duration = 0;
    public String taskId;
    public String messageId;
    public String content;
    public int retryCount;
    public boolean reported;
    public boolean enableNotify = true;
    public boolean enableSound = true;
    public boolean enableVibrate = true;
    public String serverUrl;
    /**
     * The chained assignment sets serverUrl and pushUrl to the same string when the instance is
     * created; each can then change on its own.
     */
    public String pushUrl = serverUrl = Hcb0f0139._se_v1("").intern();
    /**
     * Default retry level; setRetryLevel also falls back to it.
     */
    public int retryLevel = 3;
    public String extraData = "";
    /**
     * Default priority of a new task.
     */
    public int priority = 1;
    public boolean silent = false;
    public String actionType = null;
    public String appKey = null;
    public String subActionId = null;
    public int delay = 0;
    /**
     * Default show mode 0; no other value is interpreted here.
     */
    public int showMode = 0;

    private int getCount() {
        return this.count;
    }

    private void setCount(int cnt) {
        this.count = cnt;
    }

    private void setIconUrl(String url) {
        this.iconUrl = url;
    }

    private String getIconUrl() {
        return this.iconUrl;
    }

    private void setBadge(int badg) {
        this.badge = badg;
    }

    private int getBadge() {
        return this.badge;
    }

    private void setAutoCancel(boolean cancel) {
        this.autoCancel = cancel;
    }

    private void setShowOnLock(boolean show) {
        this.showOnLock = show;
    }

    private boolean getShowOnLock() {
        return this.showOnLock;
    }

    private void setTitle(String tl) {
        this.title = tl;
    }

    private String getTitle() {
        return this.title;
    }

    private void setTag(String t) {
        this.tag = t;
    }

    private String getTag() {
        return this.tag;
    }

    private boolean getAutoCancel() {
        return this.autoCancel;
    }

    private boolean getEnableNotify() {
        return this.enableNotify;
    }

    private boolean getEnableSound() {
        return this.enableSound;
    }

    private boolean getEnableVibrate() {
        return this.enableVibrate;
    }

    private void setServerUrl(String sUrl) {
        this.serverUrl = sUrl;
    }

    private void setPushUrl(String pUrl) {
        this.pushUrl = pUrl;
    }

    private int getPriority() {
        return this.priority;
    }

    private void setPriority(int p) {
        this.priority = p;
    }

    private String getActionType() {
        return this.actionType;
    }

    private void setActionType(String t) {
        this.actionType = t;
    }

    private String getSubActionId() {
        return this.subActionId;
    }

    private void setSubActionId(String a) {
        this.subActionId = a;
    }

    private int getRetryLevel() {
        return this.retryLevel;
    }

    /**
     * Accepts levels 0 to 4 inclusive and stores 3 for anything else. For example, 4 is kept,
     * while 5 or -1 become 3.
     */
    public final void setRetryLevel(int level) {
        if (level <= 4 && level >= 0) {
            this.retryLevel = level;
        } else {
            this.retryLevel = 3;
        }
    }

    private void setRetryCount(int c) {
        this.retryCount = c;
    }

    private int getRetryCount() {
        return this.retryCount;
    }

    private void setDelay(int d) {
        this.delay = d;
    }

    private int getDelay() {
        return this.delay;
    }

    private String getTaskId() {
        return this.taskId;
    }

    private void setTaskId(String t) {
        this.taskId = t;
    }

    private String getMessageId() {
        return this.messageId;
    }

    private void setMessageId(String m) {
        this.messageId = m;
    }

    private void setContent(String c) {
        this.content = c;
    }

    private String getContent() {
        return this.content;
    }

    private void setAppKey(String a) {
        this.appKey = a;
    }

    private String getAppKey() {
        return this.appKey;
    }

    private void setExtraData(String d) {
        this.extraData = d;
    }

    private String getExtraData() {
        return this.extraData;
    }

    private String getPushUrl() {
        return this.pushUrl;
    }

    private String getServerUrl() {
        return this.serverUrl;
    }

    private void setChannel(String c) {
        this.channel = c;
    }

    private String getChannel() {
        return this.channel;
    }

    private int getDuration() {
        return this.duration;
    }

    private void setDuration(int duration2) {
        this.duration = duration2;
    }

    private boolean getReported() {
        return this.reported;
    }

    /**
     * One-way flag: nothing here sets reported back to false.
     */
    private void markReported() {
        this.reported = true;
    }

    private void setEnableNotify(boolean enable) {
        this.enableNotify = enable;
    }

    private void setEnableSound(boolean enable) {
        this.enableSound = enable;
    }

    private void setEnableVibrate(boolean enable) {
        this.enableVibrate = enable;
    }

    private void setShowMode(int showMode2) {
        this.showMode = showMode2;
    }

    private int getShowMode() {
        return this.showMode;
    }

    private void setSilent(boolean silent) {
        this.silent = silent;
    }

    private boolean getSilent() {
        return this.silent;
    }
}
