/*
 * Forwards an incoming push message to the client app it belongs to, after running some
 * command-specific side effects. The handle method first logs and stops if the context or the
 * message is missing. It then looks up the ClientInfo for the context and runs the branch for the
 * command: result-code checks for 2002–2005, debug-mode setup and data clearing for 2009, and the
 * debug status for 2011. Finally it sends the message through MessageSender to the client's
 * package, and a disabled client gets a PingCommand in place of the original message.
 */
package com.vivo.push.command2;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandHandler;
import com.vivo.push.PushManager2;
import com.vivo.push.PushMessage;
import com.vivo.push.sender.MessageSender;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.BaseCommand;
import com.vivo.push.command.PingCommand;
import com.vivo.push.command.StatusCommand;
import com.vivo.push.model.ClientInfo;
import com.vivo.push.util.AppUtils;
import com.vivo.push.util.DataCleaner;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.ResultCodeUtil;

final class ClientCommandHandler extends CommandHandler {
    public ClientCommandHandler(PushMessage pushMessage) {
        super(pushMessage);
    }

    @Override
    public final void handle(PushMessage pushMessage) {
        Context context = this.context;
        String messagePrefix = StringDecoder.decode("").intern();
        String tag = StringDecoder.decode("").intern();
        if (context == null) {
            Logger2.log(tag, messagePrefix + pushMessage + StringDecoder.decode("").intern());
        } else if (pushMessage == null) {
            Logger2.log(tag, StringDecoder.decode("").intern());
        } else {
            ClientInfo clientInfo = AppUtils.getClientInfo(context);
            // Commands outside these codes skip the switch and go straight to the forwarding step
            // below.
            switch (pushMessage.getCommand()) {
                case 2002:
                case 2003:
                case 2004:
                case 2005:
                    // A missing or disabled client falls through to the 1005 report below, but it
                    // does not return, so the forwarding step still runs afterwards.
                    if (clientInfo != null && !clientInfo.isDisabled()) {
                        BaseCommand baseCommand = (BaseCommand) pushMessage;
                        int resultCode = ResultCodeUtil.getResultCode(baseCommand);
                        // A nonzero code from ResultCodeUtil is reported against the command's
                        // target and ends handling, so the message is not forwarded. A zero code
                        // breaks out and lets it be forwarded.
                        if (resultCode != 0) {
                            PushManager2.getInstance().reportResult(baseCommand.getTarget(), resultCode);
                            return;
                        }
                        break;
                    }
                    PushManager2.getInstance().reportResult(((BaseCommand) pushMessage).getTarget(), 1005);
                    break;
                case 2009:
                    // Debug mode comes from the stored client config, not from anything in the
                    // message.
                    Logger2.setDebugMode(ClientConfigManagerImpl.getInstance(this.context).isDebug());
                    if (Logger2.isDebugMode()) {
                        PushManager2.getInstance().onDebugModeEnabled();
                        DataCleaner cleaner = new DataCleaner();
                        cleaner.init(this.context, StringDecoder.decode("").intern());
                        cleaner.clear();
                        DataCleaner otherCleaner = new DataCleaner();
                        otherCleaner.init(this.context, StringDecoder.decode("").intern());
                        otherCleaner.clear();
                        // Push data in the config is cleared only when debug mode is on and push
                        // is not enabled.
                        if (!PushManager2.getInstance().isPushEnabled()) {
                            ClientConfigManagerImpl.getInstance(this.context).clearPush();
                        }
                    }
                    break;
                case 2011:
                    // Here the status carried by the message decides debug mode, and the cast
                    // expects every 2011 message to be a StatusCommand.
                    Logger2.setDebugMode(ClientConfigManagerImpl.getInstance(this.context).isDebug(((StatusCommand) pushMessage).getStatus()));
                    break;
            }
            if (clientInfo == null) {
                Logger2.log(tag, messagePrefix + pushMessage + StringDecoder.decode("").intern());
                return;
            }
            String packageName = clientInfo.getPackageName();
            if (clientInfo.isDisabled()) {
                // The cast to BaseCommand can fail for other message types, and the catch keeps
                // that failure from stopping the ping replacement below.
                try {
                    PushManager2.getInstance().reportResult(((BaseCommand) pushMessage).getTarget(), 1004);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // From here on, a disabled client receives a PingCommand instead of the original
                // message content.
                pushMessage = new PingCommand();
                Logger2.log(tag, messagePrefix + pushMessage + StringDecoder.decode("").intern());
            }
            MessageSender.send(this.context, packageName, pushMessage);
        }
    }
}
