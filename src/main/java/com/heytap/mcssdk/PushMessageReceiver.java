/*
 * Turns each received intent into modes via BaseParser and offers every mode to both handlers in
 * order, command results first. The app's data callback from PushService is passed along, and each
 * handler acts on the modes of its own type.
 */
package com.heytap.mcssdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.heytap.mcssdk.dispatch.CommandResultHandler;
import com.heytap.mcssdk.dispatch.DataMessageHandler;
import com.heytap.mcssdk.dispatch.MessageHandler;
import com.heytap.mcssdk.parser.BaseParser;
import com.heytap.msp.push.mode.BaseMode;

import java.util.List;

/** Receives the push service app's intents: parses them into modes and hands each mode to the handlers. */
public class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.heytap.mcssdk.action.RECEIVE_MESSAGE";
    private static final MessageHandler[] HANDLERS = {new CommandResultHandler(), new DataMessageHandler()};

    @Override
    public void onReceive(Context context, Intent intent) {
        List<BaseMode> modes = BaseParser.parseModes(context, intent);
        // A null list means nothing in the intent could be parsed, and the intent is dropped.
        if (modes == null) {
            return;
        }
        for (BaseMode mode : modes) {
            for (MessageHandler handler : HANDLERS) {
                // The callback is null when PushService.start has not run, and handlers get it as
                // is.
                handler.onMessage(context, mode, PushService.getInstance().getDataMessageCallback());
            }
        }
    }
}
