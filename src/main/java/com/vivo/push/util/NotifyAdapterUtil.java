package com.vivo.push.util;

import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

/**
 * Takes back the notifications the push client posted.
 */
public final class NotifyAdapterUtil {
    private NotifyAdapterUtil() {
    }

    /** Cancels the notification posted for message {@code msgId}; false when none is showing. */
    public static boolean repealNotifyById(Context context, long msgId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return false;
        }
        for (StatusBarNotification shown : nm.getActiveNotifications()) {
            if (shown.getId() == (int) msgId) {
                nm.cancel((int) msgId);
                return true;
            }
        }
        return false;
    }

    public static void cancelNotify(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }
}
