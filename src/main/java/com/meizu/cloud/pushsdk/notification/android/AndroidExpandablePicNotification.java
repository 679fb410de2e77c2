/*
 * A notification in the Android expandable picture style. It overrides nothing, so
 * BaseNotification alone builds and shows it.
 */
package com.meizu.cloud.pushsdk.notification.android;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.BaseNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/** Android expandable picture style (no picture is downloaded here). */
public class AndroidExpandablePicNotification extends BaseNotification {
    public AndroidExpandablePicNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
