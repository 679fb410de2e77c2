/*
 * Cancels notifications through the system NotificationManager, either every active one carrying a
 * given tag or each id in a list. One process-wide instance holds the context.
 */
package com.meizu.cloud.pushsdk.platform.api;

import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

/** Clears a package's shown notifications by tag or by ids. */
public class PlatformRequester {
    private static PlatformRequester instance;
    private final Context context;

    private PlatformRequester(Context context) {
        // Only the application context is kept, so the singleton never holds on to the Activity or
        // Service passed in.
        this.context = context.getApplicationContext();
    }

    public static synchronized PlatformRequester getInstance(Context context) {
        if (instance == null) {
            instance = new PlatformRequester(context);
        }
        return instance;
    }

    public void requestByTag(String packageName, String tag) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        for (StatusBarNotification n : nm.getActiveNotifications()) {
            // tag must be non-null. A match is cancelled by both tag and id, because a tagged
            // notification is not removed by its id alone.
            if (tag.equals(n.getTag())) nm.cancel(tag, n.getId());
        }
    }

    public void requestByIds(String packageName, int[] ids) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        for (int id : ids) nm.cancel(id);
    }
}
