package com.meizu.cloud.pushsdk.notification;

import android.content.Context;

/** The plain notification used when the message names no known style. */
public class DefaultNotification extends BaseNotification {
    public DefaultNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
