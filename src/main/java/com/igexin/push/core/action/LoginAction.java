/*
 * Handles a login-result packet: when its result is 1, it logs the success and the app id to the
 * file log, sets PushConfig.running, and asks PushIntentHandler to resend pending messages. Other
 * results and other object types are ignored, and process always returns true.
 */
package com.igexin.push.core.action;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.lib.core.log.Logger2;
import com.igexin.base.core.log.file.FileLogger;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.dispatch.BaseAction;
import com.igexin.push.core.dispatch.PushIntentHandler;
import com.igexin.push.protocol.packet.LoginResultPacket;

public final class LoginAction extends BaseAction
{
    /**
     * Built once when the class loads, by joining the SDK log tag with a decoded suffix.
     */
    private static final String LOG_PREFIX = SdkConfig.LOG_TAG
            + StringDecoder.decode("").intern();

    @Override
    public final void init()
    {
    }

    @Override
    public final boolean process(Object obj)
    {
        if (obj instanceof LoginResultPacket)
        {
            LoginResultPacket packet = (LoginResultPacket) obj;
            // Only a result of exactly 1 is acted on, so 0 or any other value leaves running and
            // the pending messages as they were.
            if (packet.result == 1)
            {
                Logger2.log(LOG_PREFIX
                        + StringDecoder.decode("").intern());
                FileLogger.getInstance().write(
                        new StringBuilder().append(
                                StringDecoder.decode("").intern())
                                .append(PushConfig.appId).toString());
                // The running flag is set before the resend call, so that call happens after
                // running is already true.
                PushConfig.running = true;
                PushIntentHandler.resendPendingMessages();
            }
        }
        return true;
    }

    @Override
    public final void release()
    {
    }

    @Override
    public final boolean isAsync()
    {
        return false;
    }
}
