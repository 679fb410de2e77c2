/*
 * A status whose unregister result comes from the "result" flag in "value". A missing flag or a
 * missing "value" counts as failure.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

/** The answer to an unregister. */
public class UnRegisterStatus extends BasicPushStatus {
    private boolean unRegisterSuccess;

    public UnRegisterStatus() {
    }

    public UnRegisterStatus(String json) {
        super(json);
    }

    @Override
    public void parseValue(JSONObject value) {
        unRegisterSuccess = value.optBoolean("result", false);
    }

    public boolean isUnRegisterSuccess() { return unRegisterSuccess; }
}
