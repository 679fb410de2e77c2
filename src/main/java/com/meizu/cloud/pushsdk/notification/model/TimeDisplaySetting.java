/*
 * Holds whether a message is limited to a display window, and the window's start and end as epoch
 * milliseconds in text form. The strings are stored as given and are never parsed or checked here.
 */
package com.meizu.cloud.pushsdk.notification.model;

import java.io.Serializable;

/** The window (epoch milliseconds, as text) in which a message may be shown. */
public class TimeDisplaySetting implements Serializable {
    private final boolean timeDisplay;
    private final String startShowTime;
    private final String endShowTime;

    public TimeDisplaySetting(boolean timeDisplay, String startShowTime, String endShowTime) {
        this.timeDisplay = timeDisplay;
        this.startShowTime = startShowTime;
        this.endShowTime = endShowTime;
    }

    public boolean isTimeDisplay() {
        return timeDisplay;
    }

    public String getStartShowTime() {
        return startShowTime;
    }

    public String getEndShowTime() {
        return endShowTime;
    }
}
