package com.meizu.cloud.pushsdk.notification;

import com.meizu.cloud.pushsdk.handler.MessageV3;

/** A notification style: shows the message, and reacts to its click. */
public interface NotificationCallback {
    void onShown(MessageV3 message);

    void onClick(MessageV3 message);
}
