/*
 * Handles an incoming notification push command through a fixed sequence of gates before handing
 * it to the main thread. It checks that the app's notifications are enabled, acknowledges with a
 * TokenCommand, checks the global push switch and, when signature checking is on, the item's
 * signature. Each failing gate sends a ParamsCommand with its own code and stops. An accepted
 * command with an item becomes a NotificationArrivedRunnable, which reads the handler's context
 * through the static accessors below; a missing item is logged and reported with code 1027.
 */
package com.vivo.push.command2;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushManager2;
import com.vivo.push.PushMessage;
import com.vivo.push.TaskExecutor;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.NotificationItemCommand;
import com.vivo.push.command.ParamsCommand;
import com.vivo.push.command.TokenCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.AppUtils;
import com.vivo.push.util.AppUtils2;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.ReportUtil;

import java.util.HashMap;

public final class NotificationMessageHandler extends BasePushHandler
{
    /**
     * 构造函数
     *
     * @param command 命令
     */
    public NotificationMessageHandler(PushMessage command)
    {
        super(command);
    }

    // 以下方法供同包任务类访问上下文
    public static Context getPushContext(NotificationMessageHandler handler)
    {
        // Every accessor in this group returns the same inherited context field, so they differ
        // only in name and any of them yields the same object.
        return handler.context;
    }

    public static Context getNotifyContext(NotificationMessageHandler handler)
    {
        return handler.context;
    }

    public static Context getAlarmContext(NotificationMessageHandler handler)
    {
        return handler.context;
    }

    public static Context getReportContext(NotificationMessageHandler handler)
    {
        return handler.context;
    }

    public static Context getBigPicContext(NotificationMessageHandler handler)
    {
        return handler.context;
    }

    public static Context getIconContext(NotificationMessageHandler handler)
    {
        return handler.context;
    }

    public static Context getClickContext(NotificationMessageHandler handler)
    {
        return handler.context;
    }

    public static Context getLoadContext(NotificationMessageHandler handler)
    {
        return handler.context;
    }

    public static Context getTimerContext(NotificationMessageHandler handler)
    {
        return handler.context;
    }

    public static Context getTaskContext(NotificationMessageHandler handler)
    {
        return handler.context;
    }

    public static Context getSoundContext(NotificationMessageHandler handler)
    {
        return handler.context;
    }

    public static Context getStatsContext(NotificationMessageHandler handler)
    {
        return handler.context;
    }

    public static Context getPackageContext(NotificationMessageHandler handler)
    {
        return handler.context;
    }

    public static Context getConfigContext(NotificationMessageHandler handler)
    {
        return handler.context;
    }

    public static Context getResultContext(NotificationMessageHandler handler)
    {
        return handler.context;
    }

    public static Context getCancelContext(NotificationMessageHandler handler)
    {
        return handler.context;
    }

    public static Context getDisplayContext(NotificationMessageHandler handler)
    {
        return handler.context;
    }

    public static Context getCallbackContext(NotificationMessageHandler handler)
    {
        return handler.context;
    }

    @Override
    public final void handle(PushMessage command)
    {
        String messageTag = StringDecoder.decode("").intern();

        // A null command is logged and dropped here; otherwise getExpireTime below would fail on
        // it.
        if (command == null)
        {
            Logger2.error(messageTag, "");

            return;
        }

        // Any PushMessage that is not a NotificationItemCommand throws ClassCastException here.
        NotificationItemCommand itemCommand = (NotificationItemCommand) command;

        String id = StringDecoder.decode("").intern();

        String key = StringDecoder.decode("").intern();

        // The notification permission check comes first, so an app with notifications blocked
        // sends code 2101 without ever sending the TokenCommand acknowledgement.
        boolean isEnablePush = ClientConfigManagerImpl.getInstance(this.context).isEnablePush();

        boolean isEnableAppNoti = AppUtils.isNotificationEnabled(this.context, this.context.getPackageName());

        if (!isEnableAppNoti)
        {
            ParamsCommand paramsCommand = new ParamsCommand(2101L);

            HashMap<String, String> extras = new HashMap<String, String>();

            // Every rejection builds the same map: the getExpireTime value under the id key, plus
            // the app key only when it is non-empty.
            extras.put(id, String.valueOf(itemCommand.getExpireTime()));

            String appKey = AppUtils2.getAppKey(this.context, this.context.getPackageName());

            if (!TextUtils.isEmpty(appKey))
            {
                extras.put(key, appKey);
            }

            paramsCommand.setParams(extras);

            PushManager2.getInstance().sendCommand(paramsCommand);

            return;
        }

        // Sent after the permission gate but before the switch and signature gates, so messages
        // rejected later have still been acknowledged.
        TokenCommand tokenCommand = new TokenCommand(String.valueOf(itemCommand.getExpireTime()));

        PushManager2.getInstance().sendCommand(tokenCommand);

        Logger2.debug(messageTag, StringDecoder.decode("").intern() + this.context.getPackageName() + StringDecoder.decode("").intern() + isEnablePush);

        // 如果push总开关被关闭，则不会进行回调
        if (!isEnablePush)
        {
            // Code 1020 marks the global switch being off; PassThroughCommandHandler sends the
            // same code for the same case.
            ParamsCommand paramsCommand = new ParamsCommand(1020L);

            HashMap<String, String> extras = new HashMap<String, String>();

            extras.put(id, String.valueOf(itemCommand.getExpireTime()));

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
        if (PushManager2.getInstance().isSignatureCheckEnabled() && !verifySignature(AppUtils2.getVerifyKey(this.context), itemCommand.getItemJson(), itemCommand.getDescription()))
        {
            // The signature is verified over the item JSON and description with the verify key;
            // when checking is disabled, verifySignature is never called. A mismatch sends code
            // 1021.
            ParamsCommand paramsCommand = new ParamsCommand(1021L);

            HashMap<String, String> extras = new HashMap<String, String>();

            extras.put(id, String.valueOf(itemCommand.getExpireTime()));

            String appKey = AppUtils2.getAppKey(this.context, this.context.getPackageName());

            if (!TextUtils.isEmpty(appKey))
            {
                extras.put(key, appKey);
            }

            paramsCommand.setParams(extras);

            PushManager2.getInstance().sendCommand(paramsCommand);

            return;
        }

        // A command whose item is null falls through to the 1027 report below.
        InsideNotificationItem item = itemCommand.getNotificationItem();

        if (item != null)
        {
            int targetType = item.getTargetType();

            final String targetContent = item.getTragetContent();

            Logger2.debug(messageTag, StringDecoder.decode("").intern() + targetType + StringDecoder.decode("").intern() + targetContent);

            // The runnable keeps both item and command, because its later reports need the
            // command's getExpireTime value.
            TaskExecutor.runOnMainThread(new NotificationArrivedRunnable(this, item, itemCommand));

            return;
        }

        Logger2.error(messageTag, StringDecoder.decode("").intern());

        Logger2.verboseWithContext(this.context, StringDecoder.decode("").intern() + itemCommand.getExpireTime());

        // Unlike the earlier rejections, this uses ReportUtil's context-based overload rather than
        // sending a ParamsCommand.
        ReportUtil.report(this.context, itemCommand.getExpireTime(), 1027L);
    }

    /**
     * BigPictureCallback implements this and is passed to BigPictureLoader to receive the image
     * load outcome.
     */
    public interface ResultCallback
    {
        void onFailure();

        void onSuccess();
    }
}
