package com.meizu.cloud.pushsdk.notification.flyme;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.BaseNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/** The system-styled expandable text layout (the base notification here). */
public class ExpandableTextBuilder extends BaseNotification {
    public ExpandableTextBuilder(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
