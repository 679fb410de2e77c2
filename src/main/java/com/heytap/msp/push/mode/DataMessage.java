/*
 * Mutable holder for one data message's fields, filled through setters by the code that parses it.
 * getType always returns 4103 whatever messageType holds, so handlers that select by type treat
 * every instance alike, while messageType carries the kind the sender gave. Only some fields have
 * getters: task id, title, content, event id, statistics extra, notify id, message type and
 * command. StatisticUtils reads the task id, statistics extra and message type when reporting.
 */
package com.heytap.msp.push.mode;

/** A data message from the push service app (arrival 4103, and 4098/4108 kept in messageType). */
public class DataMessage extends BaseMode {
    /**
     * Like several fields below, it has a setter but no getter, so nothing shown reads it back.
     */
    private String messageID;
    private String taskID;
    private String globalId;
    private String appPackage;
    private String title;
    private String content;
    private String description;
    private String miniProgramPkg;
    private String eventId;
    private String statisticsExtra;
    private String dataExtra;
    private String balanceTime;
    private String startDate;
    private String endDate;
    private String timeRanges;
    private String rule;
    private String forcedDelivery;
    private String distinctContent;
    private String appId;
    /**
     * The int fields read 0 until their setters are called.
     */
    private int notifyID;
    /**
     * Kept apart from getType; StatisticUtils reports this value under type.
     */
    private int messageType;
    private int msgCommand;

    @Override
    public int getType() {
        // A constant for this class, unaffected by any field, so setMessageType does not change
        // it.
        return 4103;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    /**
     * Reported as taskId by StatisticUtils, where a null value leaves the key out of the JSON.
     */
    public String getTaskID() {
        return taskID;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMiniProgramPkg(String miniProgramPkg) {
        this.miniProgramPkg = miniProgramPkg;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setStatisticsExtra(String statisticsExtra) {
        this.statisticsExtra = statisticsExtra;
    }

    /**
     * Reported as statisticsExtra by StatisticUtils; null when the setter was never called.
     */
    public String getStatisticsExtra() {
        return statisticsExtra;
    }

    public void setDataExtra(String dataExtra) {
        this.dataExtra = dataExtra;
    }

    public void setBalanceTime(String balanceTime) {
        this.balanceTime = balanceTime;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setTimeRanges(String timeRanges) {
        this.timeRanges = timeRanges;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setForcedDelivery(String forcedDelivery) {
        this.forcedDelivery = forcedDelivery;
    }

    public void setDistinctContent(String distinctContent) {
        this.distinctContent = distinctContent;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setNotifyID(int notifyID) {
        this.notifyID = notifyID;
    }

    public int getNotifyID() {
        return notifyID;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMsgCommand(int msgCommand) {
        this.msgCommand = msgCommand;
    }

    public int getMsgCommand() {
        return msgCommand;
    }
}
