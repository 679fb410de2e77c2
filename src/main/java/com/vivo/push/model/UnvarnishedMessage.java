/*
 * Pass-through message payload that travels as JSON under the targetType, tragetContent and
 * message keys; msgId is kept outside that JSON and is set only through its setter.
 */
package com.vivo.push.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A pass-through (silent) message: target and content, carried as JSON.
 */
public class UnvarnishedMessage {
    private long msgId;
    private int targetType;
    private String tragetContent;
    private String message;

    public UnvarnishedMessage() {
    }

    /**
     * Missing keys give 0 for targetType and null for the strings. If the text is not a JSON
     * object, the whole string becomes the message and the target fields stay 0 and null.
     */
    public UnvarnishedMessage(String json) {
        try {
            JSONObject object = new JSONObject(json);
            this.targetType = object.optInt("targetType");
            this.tragetContent = object.optString("tragetContent", null);
            this.message = object.optString("message", null);
        } catch (JSONException e) {
            this.message = json;
        }
    }

    /**
     * Inverse of the JSON constructor: a null tragetContent or message leaves its key out, which
     * that constructor reads back as null, so a round trip keeps every field but msgId.
     */
    public String unpackToJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("targetType", this.targetType);
            object.put("tragetContent", this.tragetContent);
            object.put("message", this.message);
        } catch (JSONException e) {
            return null;
        }
        return object.toString();
    }

    public long getMsgId() {
        return this.msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getTargetType() {
        return this.targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getTragetContent() {
        return this.tragetContent;
    }

    public void setTragetContent(String tragetContent) {
        this.tragetContent = tragetContent;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
