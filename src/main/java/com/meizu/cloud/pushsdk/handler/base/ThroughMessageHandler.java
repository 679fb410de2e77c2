/*
 * Handles pass-through data messages. After a type-1 permission check, canHandle accepts the
 * intent in three cases: the action and content match, or the content is empty but a named extra
 * holds a value that is not this app's own package, or the intent has a separate action.
 * parseIntent builds a MessageV3 from intent extras, except for one action that goes to
 * onRawIntent and yields null. onPreProcess reports receipt statistics, and showNotification
 * passes the message text plus its IDs to the handler callback.
 */
package com.meizu.cloud.pushsdk.handler.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.model.UrlParams;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.StatisticsReporter;

public class ThroughMessageHandler extends BaseIntentHandler {

    public ThroughMessageHandler(Context context, HandlerCallback handler) {
        super(context, handler);
    }

    @Override
    public int getHandlerFlag() {
        return 8;
    }

    public void reportThroughMessage(MessageV3 messageV3, NotificationCallback callback) {
        if (getHandler() != null && messageV3 != null && !TextUtils.isEmpty(messageV3.getThroughMessage())) {
            getHandler().onMessage(getContext(), messageV3.getThroughMessage());
            // The IDs are packed into UrlParams by position: task ID as content, seq ID as title,
            // push timestamp as subtitle and device ID as payload.
            getHandler().onMessageWithParams(getContext(), messageV3.getThroughMessage(),
                    UrlParams.newBuilder().
                            setContent(messageV3.getTaskId())
                            .setTitle(messageV3.getSeqId())
                            .setSubtitle(messageV3.getPushTimestamp())
                            .setPayload(messageV3.getDeviceId())
                            .build().toParams());
        }
    }

    @Override
    public void showNotification(Object object, NotificationCallback callback) {
        reportThroughMessage((MessageV3) object, callback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String expectedPackageName = getTargetPackage(intent);
        // judge if permission is denied
        if (!checkPermission(1, expectedPackageName)) {
            return false;
        }
        String action = intent.getAction();
        if (StringDecoder._se_v1("").intern().equals(action)) {
            String messageContent = getMessageContent(intent);
            String messageKey = StringDecoder._se_v1("").intern();
            if (messageKey.equals(messageContent)) {
                return true;
            } else if (TextUtils.isEmpty(getMessageContent(intent))) {
                messageContent = intent.getStringExtra(messageKey);
                if (!TextUtils.isEmpty(messageContent)
                        && !isSelfPackage(messageContent)) {
                    return true;
                }
            }
        }
        // This test is reached whenever the permission check passed, so this action is accepted
        // regardless of the message content.
        if(StringDecoder._se_v1("").intern().equals(intent.getAction())) {
            return true;
        }
        return false;
    }

    @Override
    public void onPreProcess(Object message) {
        reportMessageStatistics((MessageV3) message);
    }

    @Override
    public Object parseIntent(Intent intent) {
        return buildThroughMessage(intent);
    }

    public void reportMessageStatistics(MessageV3 message) {
        // Reporting needs both a device ID and a task ID, and a null message from the raw-intent
        // path is skipped.
        if(message != null && !TextUtils.isEmpty(message.getDeviceId()) && !TextUtils.isEmpty(message.getTaskId())) {
            // A package name found inside the through-message text takes precedence over the
            // stored upload package name.
            String uploadedPackageName = getInnerString(message.getThroughMessage());
            if (!TextUtils.isEmpty(uploadedPackageName)) {
                StatisticsReporter.reportMessageReceived(getContext(), uploadedPackageName,
                        message.getDeviceId(), message.getTaskId(), message.getSeqId(), message.getPushTimestamp());
            } else {
                StatisticsReporter.reportMessageReceived(getContext(), message.getUploadDataPackageName(), message.getDeviceId(),
                        message.getTaskId(), message.getSeqId(), message.getPushTimestamp());
            }
        }
    }

    public MessageV3 buildThroughMessage(Intent intent) {
        MessageV3 message = new MessageV3();
        String action = intent.getAction();
        if (StringDecoder._se_v1("").intern().equals(action)) {
            getHandler().onRawIntent(getContext(), intent);
            // Returning null makes showNotification receive null, so reportThroughMessage does
            // nothing for raw intents.
            return null;
        }
        message.setThroughMessage(intent.getStringExtra(StringDecoder._se_v1("").intern()));
        message.setTaskId(getTaskIdFromIntent(intent));
        // The device ID field is filled from getPackageFromIntent, not from a separate extra.
        message.setDeviceId(getPackageFromIntent(intent));
        message.setSeqId(getSeqIdFromIntent(intent));
        message.setPushTimestamp(getPushTimestampFromIntent(intent));
        message.setUploadDataPackageName(getTargetPackage(intent));
        return message;
    }
}
