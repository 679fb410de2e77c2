/*
 * Handles a pass-through message command. It acknowledges the message, then checks the global push
 * switch and the message signature, and hands an accepted message to a PassThroughRunnable on a
 * background thread. Each rejected gate sends a ParamsCommand with code 1020 or 1021. That command
 * carries the getExpireTime value and, when present, the app key. Unlike the notification handler,
 * it has no notification permission gate and no null-command check.
 */
package com.vivo.push.command2;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushManager2;
import com.vivo.push.PushMessage;
import com.vivo.push.TaskExecutor;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.MessageCommand;
import com.vivo.push.command.ParamsCommand;
import com.vivo.push.command.TokenCommand;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.util.AppUtils2;
import com.vivo.push.util.Logger2;

import java.util.HashMap;

final class PassThroughCommandHandler extends BasePushHandler
{
    /**
     * 构造函数
     *
     * @param command 透传消息
     */
    public PassThroughCommandHandler(PushMessage command)
    {
        super(command);
    }

    // 供同包任务类访问上下文
    public static Context getContext(PassThroughCommandHandler handler)
    {
        return handler.context;
    }

    @Override
    public final void handle(PushMessage command)
    {
        // A null command passes this cast but fails at getExpireTime on the next line; other
        // message types throw ClassCastException.
        MessageCommand messageCommand = (MessageCommand) command;

        // The acknowledgement is sent before any gate, so even messages rejected below are
        // acknowledged.
        TokenCommand tokenCommand = new TokenCommand(String.valueOf(messageCommand.getExpireTime()));

        PushManager2.getInstance().sendCommand(tokenCommand);

        //接收到透传消息走此方法
        final boolean isEnable = ClientConfigManagerImpl.getInstance(this.context).isEnablePush();

        final String key = StringDecoder.decode("").intern();

        String id = StringDecoder.decode("").intern();

        String passmsgTag = StringDecoder.decode("").intern();

        // 如果push总开关被关闭，则不会进行回调
        if (!isEnable)
        {
            Logger2.debug(passmsgTag, StringDecoder.decode("").intern() + command + "");

            // Same 1020 code and map layout as the notification handler's switch-off path.
            ParamsCommand paramsCommand = new ParamsCommand(1020L);

            HashMap<String, String> extras = new HashMap<String, String>();

            extras.put(id, String.valueOf(messageCommand.getExpireTime()));

            String appKey = AppUtils2.getAppKey(this.context, this.context.getPackageName());

            if (!TextUtils.isEmpty(appKey))
            {
                extras.put(key, appKey);
            }

            paramsCommand.setParams(extras);

            PushManager2.getInstance().sendCommand(paramsCommand);

            return;
        }
        // 检查signature合法性
        if (PushManager2.getInstance().isSignatureCheckEnabled() && !verifySignature(AppUtils2.getVerifyKey(this.context), messageCommand.getMessageJson(), messageCommand.getDescription()))
        {
            // The signature covers the message JSON and description; the check is skipped entirely
            // when signature checking is off.
            ParamsCommand paramsCommand = new ParamsCommand(1021L);

            HashMap<String, String> extras = new HashMap<String, String>();

            extras.put(id, String.valueOf(messageCommand.getExpireTime()));

            String appKey = AppUtils2.getAppKey(this.context, this.context.getPackageName());

            if (!TextUtils.isEmpty(appKey))
            {
                extras.put(key, appKey);
            }

            paramsCommand.setParams(extras);

            PushManager2.getInstance().sendCommand(paramsCommand);

            return;
        }

        UnvarnishedMessage unvarnishedMessage = messageCommand.getMessage();

        if (unvarnishedMessage != null)
        {
            int targetType = unvarnishedMessage.getTargetType();

            final String targetContent = unvarnishedMessage.getTragetContent();

            Logger2.debug(passmsgTag, StringDecoder.decode("").intern() + targetType + StringDecoder.decode("").intern() + targetContent);

            // Pass-through messages run on a background thread, whereas notification arrivals are
            // posted to the main thread.
            TaskExecutor.runInBackground(new PassThroughRunnable(this, unvarnishedMessage));

            return;
        }

        // A null message is only logged; no report or ParamsCommand is sent.
        Logger2.error(passmsgTag, "");
    }
}
