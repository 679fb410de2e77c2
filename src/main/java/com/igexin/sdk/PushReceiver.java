package com.igexin.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Passes the broadcasts the SDK listens to (network, screen, boot) on to the push service. */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Intent service = new Intent(context, PushService.class);
        service.setAction(intent.getAction());
        if (intent.getExtras() != null) {
            service.putExtras(intent.getExtras());
        }
        try {
            context.startService(service);
        } catch (Exception ignored) {
        }
    }
}
