/*
 * A status carrying the notification-message and pass-through-message switches, both read from
 * "value".
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

/** The two switches: notification messages and pass-through messages. */
public class PushSwitchStatus extends BasicPushStatus {
    private boolean switchNotificationMessage;
    private boolean switchThroughMessage;

    public PushSwitchStatus() {
    }

    public PushSwitchStatus(String json) {
        super(json);
    }

    @Override
    public void parseValue(JSONObject value) {
        // A missing key or a missing "value" leaves the switch false, the same as an explicit off.
        switchNotificationMessage = value.optBoolean("switchNotificationMessage", false);
        switchThroughMessage = value.optBoolean("switchThroughMessage", false);
    }

    public boolean isSwitchNotificationMessage() { return switchNotificationMessage; }
    public boolean isSwitchThroughMessage() { return switchThroughMessage; }
}
