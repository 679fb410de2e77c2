/*
 * Keeps the clicked notification and its SkipHandler, and when run passes the message, with the
 * context got through SkipHandler.getContext, to that handler's callback.
 */
package com.vivo.push.command2;

import com.vivo.push.model.UPSNotificationMessage;

/**
 * Tells the app's callback that a notification was clicked.
 */
final class NotificationCallbackTask implements Runnable {
    private final SkipHandler owner;
    private final UPSNotificationMessage message;

    public NotificationCallbackTask(SkipHandler owner, UPSNotificationMessage message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        this.owner.callback.onNotificationMessageClicked(SkipHandler.getContext(this.owner), this.message);
    }
}
