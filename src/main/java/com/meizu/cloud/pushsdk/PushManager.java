package com.meizu.cloud.pushsdk;

import android.app.NotificationManager;
import android.content.Context;

/** The push SDK's public entry the app (and the igexin revoke action, by reflection) calls. */
public class PushManager {

    /** Clears every notification this app has shown through the push channel. */
    public static void clearNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
