/*
 * Handles intents that announce a push message has arrived. canHandle accepts an intent only when
 * both its action and its message content equal fixed strings. parseIntent reads a MessageV3 from
 * a parcelable extra. onPreProcess reports that message's upload statistics. showNotification
 * passes it to handleMessage, which tells the callback, saves the notification and reports the
 * advertisement.
 */
package com.meizu.cloud.pushsdk.handler.dispatch;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.base.BaseIntentHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.StatisticsReporter;

public class ArrivedMessageHandler extends BaseIntentHandler {

    /**
     * Same context given to the base class; reportAdvertisement receives this copy, while other
     * calls use getContext().
     */
    private Context context;

    public ArrivedMessageHandler(Context ctx, HandlerCallback handlerCallback) {
        super(ctx, handlerCallback);
        context = ctx;
    }

    @Override
    public int getHandlerFlag() {
        // A single-bit value (2^7), like the 2^20 and 2^15 flags of the other handlers in this
        // package.
        return 128;
    }

    public void handleMessage(final MessageV3 message,
                              NotificationCallback notificationCallback) {
        // A null message ends here with no callback, no save and no report.
        if (message == null) {
            return;
        }

        // The callback is optional; saving and reporting still run when it is absent.
        if (getHandler() != null) {
            getHandler().onNotificationArrived(getContext(), MzPushMessage.fromMessageV3(message));
        }

        saveNotification(message);

        reportAdvertisement(context, message);
    }

    @Override
    public void showNotification(Object messageObject, NotificationCallback notificationCallback) {
        // A non-MessageV3 object throws ClassCastException; null passes the cast and is dropped by
        // handleMessage.
        handleMessage((MessageV3 )messageObject, notificationCallback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        // Calling equals on the constant keeps a null action from throwing.
        if (StringDecoder._se_v1("").intern().equals(action)) {
            String msgContent = getMessageContent(intent);
            if (StringDecoder._se_v1("").intern().equals(msgContent)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPreProcess(Object messageObject) {
        // The getters in reportMessageUpload dereference the message, so a null here throws.
        reportMessageUpload((MessageV3) messageObject);
    }

    @Override
    public Object parseIntent(Intent intent) {
        return getMessageFromIntent(intent);
    }

    /**
     * Reports the upload data of the given message.
     * @param messageV3
     */
    public void reportMessageUpload(MessageV3 messageV3){
        StatisticsReporter.reportUploadData(getContext(),
                messageV3.getUploadDataPackageName(),
                messageV3.getDeviceId(),
                messageV3.getTaskId(),
                messageV3.getSeqId(),
                messageV3.getPushTimestamp());
    }

    public MessageV3 getMessageFromIntent(Intent intent){
        // Returns null when the extra is absent.
        return intent.getParcelableExtra(StringDecoder._se_v1("").intern());
    }
}
