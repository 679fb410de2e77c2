package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.command2.CommandDispatcher;

/**
 * Receives the commands the phone's push service app sends to this app (declared in the manifest).
 */
public final class PushCommandReceiver extends BroadcastReceiver {
    /** Action of the intents the push service app sends to the client. */
    public static final String ACTION = "com.vivo.push.action.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        CommandDispatcher.receive(context, intent);
    }
}
