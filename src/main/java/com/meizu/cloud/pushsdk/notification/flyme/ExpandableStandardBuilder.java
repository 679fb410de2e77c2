package com.meizu.cloud.pushsdk.notification.flyme;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.BaseNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/** The system-styled expandable standard layout (the base notification here). */
public class ExpandableStandardBuilder extends BaseNotification {
    public ExpandableStandardBuilder(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
