// Stand-in for the Xiaomi push SDK's client (outside code, not served by any registry): only the members the
// igexin helper uses (RevokeActionHandler reads COMMAND_REGISTER and calls a static (Context) method by reflection).
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;

public abstract class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    /** Clears the notifications the vendor channel posted for this app. */
    public static void clearNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }
}
