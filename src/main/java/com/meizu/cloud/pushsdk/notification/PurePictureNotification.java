package com.meizu.cloud.pushsdk.notification;

import android.content.Context;

/** The pure-picture style (shown as the base notification here). */
public class PurePictureNotification extends BaseNotification {
    public PurePictureNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
