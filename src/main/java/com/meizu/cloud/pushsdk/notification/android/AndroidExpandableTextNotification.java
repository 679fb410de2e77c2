/*
 * Shows a message's whole content as Android big text. It overrides BaseNotification's applyStyle
 * hook to put a BigTextStyle holding the message content on the builder it is given.
 */
package com.meizu.cloud.pushsdk.notification.android;

import android.app.Notification;
import android.content.Context;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.BaseNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/** Android expandable text style: the whole content as big text. */
public class AndroidExpandableTextNotification extends BaseNotification {
    public AndroidExpandableTextNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }

    @Override
    protected void applyStyle(Notification.Builder nb, MessageV3 message) {
        // BigTextStyle shows this text only in the expanded view; the collapsed view is left as
        // the builder has it.
        nb.setStyle(new Notification.BigTextStyle().bigText(message.getContent()));
    }
}
