package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

/** The answer to a register: the push id and how many seconds it stays valid. */
public class RegisterStatus extends BasicPushStatus {
    private String pushId;
    private int expireTime;

    public RegisterStatus() {
    }

    public RegisterStatus(String json) {
        super(json);
    }

    @Override
    public void parseValue(JSONObject value) {
        pushId = value.optString("pushId", null);
        expireTime = value.optInt("expireTime", 0);
    }

    public String getPushId() { return pushId; }
    public int getExpireTime() { return expireTime; }
}
