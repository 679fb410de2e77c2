// Stand-in for the phone's push service app: it delivers push intents to the app's push entry.
package com.meizu.host;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/** Addresses an intent to the app's NotificationService and starts it, as the push service app does. */
public class PushServiceApp {
    public static Intent deliver(Context context, Intent intent) {
        intent.setComponent(new ComponentName(context.getPackageName(), "com.meizu.cloud.pushsdk.NotificationService"));
        context.startService(intent);
        return intent;
    }
}
