/*
 * Routes command-result messages from the push channel to the app's registered callbacks.
 * onMessage keeps only messages of type 4105, logs them, and queues them on TaskExecutor. The
 * queued task then calls handleResult off the caller's thread through the static dispatchResult
 * wrapper. handleResult reads the shared PushService singleton when the task runs, checks it and
 * its main callback, and picks a callback method by the result's code, passing its sub code and
 * content. Codes with no case are dropped silently; only missing inputs are logged.
 */
package com.heytap.mcssdk.dispatch;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.mode.CommandMode;
import com.heytap.mcssdk.utils.Logger2;
import com.heytap.mcssdk.utils.TaskExecutor;
import com.heytap.mcssdk.utils.Utils;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;
import com.heytap.msp.push.mode.BaseMode;

public class CommandResultHandler implements MessageHandler {
    /**
     * Static entry that lets the anonymous Runnable in onMessage reach the private handleResult;
     * it adds no checks of its own.
     */
    public static void dispatchResult(CommandResultHandler handler, CommandMode commandMode, PushService instance) {
        handler.handleResult(commandMode, instance);
    }

    @Override
    public void onMessage(Context context, BaseMode mode, IDataMessageCallBackService callback) {
        if (mode == null) {
            return;
        }
        // Only command results are handled here
        if (mode.getType() == 4105) {
            // The cast holds as long as messages of type 4105 are CommandMode objects.
            final CommandMode commandMode = (CommandMode) mode;
            Logger2.info(StringDecoder.decode("").intern() + commandMode.toString());
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // PushService.getInstance() is read when the task runs, not when the message
                    // arrives, so handleResult sees whatever callbacks are registered at that
                    // moment.
                    dispatchResult(CommandResultHandler.this, commandMode, PushService.getInstance());
                }
            });
        }
    }

    private void handleResult(CommandMode commandMode, PushService pushService) {
        // Set only by the three guard branches; every switch branch returns before the log call at
        // the end.
        String error;
        if (commandMode == null) {
            error = StringDecoder.decode("").intern();
        } else if (pushService == null) {
            error = StringDecoder.decode("").intern();
        } else if (pushService.getPushCallback() == null) {
            error = StringDecoder.decode("").intern();
        } else {
            switch (commandMode.getCode()) {
                case 12289:
                    // A sub code of 0 stores the content as the register ID before the app is
                    // told, so the ID is already set when onRegister runs; other sub codes leave
                    // the stored ID unchanged.
                    if (commandMode.getSubCode() == 0) {
                        pushService.setRegisterID(commandMode.getContent());
                    }
                    pushService.getPushCallback().onRegister(commandMode.getSubCode(), commandMode.getContent());
                    return;
                case 12290:
                    pushService.getPushCallback().onUnRegister(commandMode.getSubCode());
                    return;
                case 12298:
                    pushService.getPushCallback().onSetPushTime(commandMode.getSubCode(), commandMode.getContent());
                    return;
                case 12306:
                    pushService.getPushCallback().onGetPushStatus(commandMode.getSubCode(), Utils.parseInt(commandMode.getContent()));
                    return;
                case 12309:
                    pushService.getPushCallback().onGetNotificationStatus(commandMode.getSubCode(), Utils.parseInt(commandMode.getContent()));
                    return;
                case 12287:
                    ICallBackResultService pushCallback = pushService.getPushCallback();
                    if (pushCallback != null) {
                        pushCallback.onError(commandMode.getSubCode(), commandMode.getContent());
                        return;
                    }
                    return;
                case 12316:
                case 12317:
                    // Both codes report through the same set-switch callback. It is separate from
                    // the main callback checked above, so it may be null, and the result is then
                    // ignored.
                    ISetAppNotificationCallBackService pushSetAppNotificationCallBack = pushService.getPushSetAppNotificationCallBack();
                    if (pushSetAppNotificationCallBack != null) {
                        pushSetAppNotificationCallBack.onSetAppNotificationSwitch(commandMode.getSubCode());
                        return;
                    }
                    return;
                case 12318:
                    // Content that is null or not an integer leaves the switch at 0. For example,
                    // content "1" gives 1, while content "on" makes parseInt throw and the value
                    // stays 0.
                    int appSwitch = 0;
                    try {
                        appSwitch = Integer.parseInt(commandMode.getContent());
                    } catch (Exception e2) {
                    }
                    IGetAppNotificationCallBackService pushGetAppNotificationCallBack = pushService.getPushGetAppNotificationCallBack();
                    if (pushGetAppNotificationCallBack != null) {
                        pushGetAppNotificationCallBack.onGetAppNotificationSwitch(commandMode.getSubCode(), appSwitch);
                        return;
                    }
                    return;
                // Codes with no case are ignored without any log.
                default:
                    return;
            }
        }
        Logger2.e(error);
    }
}
