package com.meizu.cloud.pushsdk.notification.flyme;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.BaseNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/** The system-styled expandable pic layout (the base notification here). */
public class ExpandablePicBuilder extends BaseNotification {
    public ExpandablePicBuilder(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
