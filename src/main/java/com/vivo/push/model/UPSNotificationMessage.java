/*
 * Mutable holder of a notification's public fields, passed to the app's arrived and clicked
 * callbacks. NotificationConverter.convert fills it from an InsideNotificationItem and gives it
 * its own copy of the params.
 */
package com.vivo.push.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A notification as the app sees it: id, texts, and what a click opens (skip type and content, extra params).
 */
public class UPSNotificationMessage {
    private long msgId;
    private String title;
    private String content;
    private int skipType;
    private String skipContent;
    /**
     * Starts as an empty map, so params is non-null unless setParams is given null.
     */
    private Map<String, String> params = new HashMap<>();

    public long getMsgId() {
        return this.msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSkipType() {
        return this.skipType;
    }

    public void setSkipType(int skipType) {
        this.skipType = skipType;
    }

    public String getSkipContent() {
        return this.skipContent;
    }

    public void setSkipContent(String skipContent) {
        this.skipContent = skipContent;
    }

    /**
     * Returns the held map itself, so changes to it change this message.
     */
    public Map<String, String> getParams() {
        return this.params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public String toString() {
        // Content is left out of this text; params prints through HashMap's own toString.
        return "UPSNotificationMessage{msgId=" + this.msgId + ", title=" + this.title + ", skipType=" + this.skipType
                + ", skipContent=" + this.skipContent + ", params=" + this.params + "}";
    }
}
