package com.vivo.push.sender;

import android.content.Context;
import android.content.Intent;

import com.vivo.push.PushMessage;
import com.vivo.push.util.Logger2;

/**
 * Packs a command into an Intent and sends it to the phone's push service app.
 */
public final class MessageSender {
    /** Action of the intents the client sends to the push service app. */
    public static final String ACTION = "com.vivo.push.action.COMMAND";

    private MessageSender() {
    }

    public static void send(Context context, String servicePackage, PushMessage message) {
        Intent intent = new Intent(ACTION);
        intent.setPackage(servicePackage);
        message.packInto(intent, context.getPackageName());
        Logger2.d("MessageSender", "send " + message + " to " + servicePackage);
        context.sendBroadcast(intent);
    }
}
