/*
 * Cancels a posted notification by id through the system NotificationManager, and does nothing
 * when the service is unavailable.
 */
package com.meizu.cloud.pushsdk.handler.base.notify;

import android.app.NotificationManager;
import android.content.Context;

/** Cancels notifications the push SDK has shown. */
public class NotificationHandler {
    private final Context context;

    public NotificationHandler(Context context) {
        // Keeps the application context, not the one passed in.
        this.context = context.getApplicationContext();
    }

    public void cancelNotification(int id) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            // Untagged cancel: it matches only a notification posted without a tag under this id.
            nm.cancel(id);
        }
    }
}
