package com.vivo.push.command2;

import android.content.Context;
import android.content.Intent;

import com.vivo.push.CommandHandler;
import com.vivo.push.PushManager2;
import com.vivo.push.PushMessage;
import com.vivo.push.PushPacker;
import com.vivo.push.command.ClientConfigCommand;
import com.vivo.push.command.IntPairCommand;
import com.vivo.push.command.MessageCommand;
import com.vivo.push.command.NotificationCommand;
import com.vivo.push.command.NotificationItemCommand;
import com.vivo.push.command.QuotaCommand;
import com.vivo.push.command.TimedCommand;
import com.vivo.push.command.TopicsCommand;
import com.vivo.push.util.Logger2;

/**
 * Maps a command code to its message and its handler: incoming commands from the push service app, and outgoing
 * ones, which all go through the client handler.
 */
public final class CommandDispatcher {
    private static final String TAG = "CommandDispatcher";

    private CommandDispatcher() {
    }

    /** The empty message a command code arrives as, or null for a code the client does not take. */
    public static PushMessage newMessage(int code) {
        switch (code) {
            case 3: return new MessageCommand();
            case 4: return new NotificationItemCommand();
            case 5: return new NotificationCommand();
            case 7: return new ClientConfigCommand();
            case 12: return new IntPairCommand();
            case 20: return new TimedCommand();
            case 2016: return new QuotaCommand();
            // replies to the tag (2002/2003) and alias (2004/2005) requests come back under the request's code
            case 2002: case 2003: case 2004: case 2005: return new TopicsCommand(code);
            default: return null;
        }
    }

    /** The handler of an incoming command, with the app's callback set; null when none handles it. */
    public static CommandHandler incoming(PushMessage message) {
        BasePushHandler handler;
        switch (message.getCommand()) {
            case 3: handler = new PassThroughCommandHandler(message); break;
            case 4: handler = new NotificationMessageHandler(message); break;
            case 5: handler = new SkipHandler(message); break;
            case 7: handler = new GlobalSyncTask(message); break;
            case 12: return new ComponentSwitchTask(message);
            case 20: handler = new RevokeNotifyHandler(message); break;
            case 2016: handler = new QuotaTask(message); break;
            case 2002: case 2003: handler = new SubscriptionTask(message); break;
            case 2004: case 2005: handler = new TagAliasCommandHandler(message); break;
            default: return null;
        }
        handler.setCallback(PushManager2.getInstance().getCallback());
        return handler;
    }

    /** The handler that sends a command to the push service app. */
    public static CommandHandler outgoing(PushMessage message) {
        return new ClientCommandHandler(message);
    }

    /** Unpacks a command the push service app sent and runs its handler. */
    public static void receive(Context context, Intent intent) {
        PushManager2.getInstance().init(context);
        int code = intent.getIntExtra(PushMessage.KEY_COMMAND, -1);
        PushMessage message = newMessage(code);
        if (message == null) {
            Logger2.w(TAG, "no message for command " + code);
            return;
        }
        message.unpack(PushPacker.from(intent));
        CommandHandler handler = incoming(message);
        if (handler == null) {
            Logger2.w(TAG, "no handler for " + message);
            return;
        }
        handler.with(context.getApplicationContext()).run();
    }
}
