/*
 * A notification in the Android expandable standard style. It overrides nothing, so
 * BaseNotification alone decides its content and display.
 */
package com.meizu.cloud.pushsdk.notification.android;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.BaseNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/** Android expandable standard style. */
public class AndroidExpandableStandardNotification extends BaseNotification {
    public AndroidExpandableStandardNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
