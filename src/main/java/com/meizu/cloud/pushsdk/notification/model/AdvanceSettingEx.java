/*
 * Holds the title of the sound a message's notification plays. Unlike the other settings it stays
 * mutable, so the title can be replaced after construction.
 */
package com.meizu.cloud.pushsdk.notification.model;

import java.io.Serializable;

/** Extra alert settings: the sound to play. */
public class AdvanceSettingEx implements Serializable {
    private String soundTitle;

    public AdvanceSettingEx(String soundTitle) {
        this.soundTitle = soundTitle;
    }

    public String getSoundTitle() {
        return soundTitle;
    }

    public void setSoundTitle(String soundTitle) {
        this.soundTitle = soundTitle;
    }
}
