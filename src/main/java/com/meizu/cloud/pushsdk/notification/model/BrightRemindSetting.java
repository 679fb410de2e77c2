package com.meizu.cloud.pushsdk.notification.model;

import java.io.Serializable;

/** Whether a message waits for the screen to come on. */
public class BrightRemindSetting implements Serializable {
    private final boolean isBrightRemind;

    public BrightRemindSetting(boolean isBrightRemind) {
        this.isBrightRemind = isBrightRemind;
    }

    public boolean getIsBrightRemind() {
        return isBrightRemind;
    }
}
