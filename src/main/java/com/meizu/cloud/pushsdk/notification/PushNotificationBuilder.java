/*
 * Holds the small icon and click package name for notifications; BaseNotification reads the icon
 * each time it builds one.
 */
package com.meizu.cloud.pushsdk.notification;

import android.content.Context;

/** Settings the app may adjust before a notification is built. */
public class PushNotificationBuilder {
    private final Context context;
    /**
     * Null until set.
     */
    private String clickPackageName;
    private int smallIcon;

    public PushNotificationBuilder(Context context) {
        this.context = context;
        // Uses the app's own icon, or the system chat icon when the app declares none (icon id 0).
        this.smallIcon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                : android.R.drawable.stat_notify_chat;
    }

    public void setClickPackageName(String clickPackageName) {
        this.clickPackageName = clickPackageName;
    }

    public String getClickPackageName() {
        return clickPackageName;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
    }
}
