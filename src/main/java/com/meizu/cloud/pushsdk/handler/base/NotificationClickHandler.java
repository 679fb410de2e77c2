/*
 * Handles a notification-click intent. canHandle accepts the intent only when the permission check
 * for the target package passes and both the action and the message content match fixed values.
 * parseIntent then turns the serialized push-message extra into a MessageV3. onPreProcess reports
 * a click and onPostProcess reports an arrival, both through StatisticsReporter with the same
 * message fields. showNotification forwards the message first to the notification callback and
 * then to the handler callback.
 */
package com.meizu.cloud.pushsdk.handler.base;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.StatisticsReporter;

public class NotificationClickHandler extends ScheduledMessageHandler {

    public NotificationClickHandler(Context context, HandlerCallback handler) {
        super(context, handler);
    }

    @Override
    public int getHandlerFlag() {
        // Flag 2 tells this handler apart from the others in this package, which return 8, 16 and
        // 32.
        return 2;
    }

    @Override
    public void showNotification(MessageV3 messageV3, NotificationCallback callback) {
        //callback to handler
        if(callback != null) {
            // The handler callback is notified only when a notification callback is given, so a
            // null callback means nothing is reported.
            callback.onClick(messageV3);
            getHandler().onNotificationClicked(getContext(), MzPushMessage.fromMessageV3(messageV3));
        }
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String expectedPackageName = getTargetPackage(intent);
        // judge if permission is denied
        if (!checkPermission(0, expectedPackageName)) {
            // Permission type 0 is checked here, while the through-message handler checks type 1.
            return false;
        }
        String action = intent.getAction();
        if (StringDecoder._se_v1("").intern().equals(action)) {
            String messageContent = getMessageContent(intent);
            if (StringDecoder._se_v1("").intern().equals(messageContent)) {
                return true;
            }
        }
        return false;
    }

    @Override()
    public void onPreProcess(Object o) {
        reportClick((MessageV3) o);
    }

    @Override()
    public Object parseIntent(Intent intent) {
        return buildMessageFromIntent(intent);
    }

    @Override()
    public void onPostProcess(Object o) {
        reportArrival((MessageV3) o);
    }

    @Override
    public void reportClick(MessageV3 message) {
        StatisticsReporter.reportClick(getContext(), message.getUploadDataPackageName(),
                message.getDeviceId(), message.getTaskId(), message.getSeqId(), message.getPushTimestamp(), message.getDelayedReportMillis());
    }

    @Override
    public void reportArrival(MessageV3 message) {
        StatisticsReporter.reportArrival(getContext(), message.getUploadDataPackageName(),
                message.getDeviceId(), message.getTaskId(), message.getSeqId(), message.getPushTimestamp(), message.getDelayedReportMillis());
    }

    @Override
    public MessageV3 buildMessageFromIntent(Intent intent) {
        // The cast expects the extra to hold an MPushMessage; if the extra is absent, model is
        // null and model.getTaskId() throws.
        MPushMessage model = (MPushMessage) intent.getSerializableExtra(StringDecoder._se_v1("").intern());
        return MessageV3.parse(getTargetPackage(intent), getPackageFromIntent(intent),
                model.getTaskId(), model);
    }
}
