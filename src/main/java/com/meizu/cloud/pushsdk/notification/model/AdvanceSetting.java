/*
 * Groups a message's alert settings. The constructor turns the three flags into one NotifyType,
 * and getNotifyType hands that same object out for callers to read or change.
 */
package com.meizu.cloud.pushsdk.notification.model;

import java.io.Serializable;

/** A message's alert settings. */
public class AdvanceSetting implements Serializable {
    private final NotifyType notifyType;

    public AdvanceSetting(boolean sound, boolean lights, boolean vibrate) {
        this.notifyType = new NotifyType(sound, lights, vibrate);
    }

    public NotifyType getNotifyType() {
        return notifyType;
    }
}
