/*
 * Parses a JSON status into code and message, then passes any "value" object to parseValue, which
 * subclasses override to read their own fields.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

import java.io.Serializable;

/** A server or service answer: {"code": "...", "message": "...", "value": {...}}. */
public class BasicPushStatus implements Serializable {
    public static final String SUCCESS_CODE = "200";
    private String code;
    private String message;

    public BasicPushStatus() {
    }

    public BasicPushStatus(String json) {
        try {
            JSONObject o = new JSONObject(json);
            code = o.optString("code", null);
            message = o.optString("message", null);
            JSONObject value = o.optJSONObject("value");
            // parseValue runs inside this constructor, before subclass field initializers run.
            // Subclass fields it sets must therefore have no initializers, or those initializers
            // would overwrite them.
            if (value != null) parseValue(value);
        } catch (Exception e) {
            // Text that is not JSON, null included, leaves code null and keeps the whole text as
            // the message.
            code = null;
            message = json;
        }
    }

    /** Reads the status's own fields from "value". */
    public void parseValue(JSONObject value) {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", message=" + message + "}";
    }
}
