package com.meizu.cloud.pushsdk.notification.android;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.BaseNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/** Expandable video style (shown as the base notification here). */
public class ExpandableVideoNotification extends BaseNotification {
    public ExpandableVideoNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
